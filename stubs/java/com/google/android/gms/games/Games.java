// Stand-in for the Google Play games services API (com.google.android.gms.games, not served): its API
// and scope on the real play-services-base Api class, and the sign-in client that Plus.API shares.
// The client never signs in: each connect reports API_UNAVAILABLE with no resolution, so a
// GoogleApiClient over it never connects, and nothing is unlocked or signed out.
package com.google.android.gms.games;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

public final class Games {
    public static final Api.AbstractClientBuilder<SignInClient, Api.ApiOptions.NoOptions> CLIENT_BUILDER =
            new Api.AbstractClientBuilder<SignInClient, Api.ApiOptions.NoOptions>() {
                @Override
                public SignInClient buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener listener) {
                    // Ignores the settings, options and both listeners it is given; answers reach
                    // GoogleApiClient only through the callbacks passed to connect.
                    return new SignInClient(looper);
                }
            };
    public static final Api<Api.ApiOptions.NoOptions> API =
            new Api<>("Games.API", CLIENT_BUILDER, new Api.ClientKey<SignInClient>());
    public static final Scope SCOPE_GAMES = new Scope(Scopes.GAMES);

    private Games() {
    }

    // No player is ever signed in, so there is no one to sign out.
    public static void signOut(GoogleApiClient apiClient) {
    }

    public static final class Achievements {
        private Achievements() {
        }

        // No player is ever signed in, so there is no one to unlock the achievement for.
        public static void unlock(GoogleApiClient apiClient, String id) {
        }
    }

    /**
     * The client GoogleApiClient builds for each API. GoogleApiClient calls connect from a worker
     * thread and takes the answer only on its own looper, so the answer is posted there.
     */
    public static final class SignInClient implements Api.Client {
        private final Handler handler;

        SignInClient(Looper looper) {
            handler = new Handler(looper);
        }

        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
                }
            });
        }

        @Override
        public void disconnect() {
        }

        @Override
        public void disconnect(String reason) {
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public boolean isConnecting() {
            // Stays false even while the posted answer is pending, where a Play services client
            // reports connecting until it answers.
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            // Returns false, where BaseGmsClient, which Play services clients extend, returns true
            // by default.
            return false;
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public android.content.Intent getSignInIntent() {
            return null;
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public String getEndpointPackageName() {
            return null;
        }

        @Override
        public String getLastDisconnectMessage() {
            return null;
        }

        @Override
        public Set<Scope> getScopesForConnectionlessNonSignIn() {
            return Collections.emptySet();
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }
    }
}
