// Stand-in for the Google+ API (com.google.android.gms.plus, not served): its API and login scope on
// the real play-services-base Api class, with the sign-in client of the Games stand-in, which never
// signs in.
package com.google.android.gms.plus;

import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;

public final class Plus {
    public static final Api<Api.ApiOptions.NoOptions> API =
            new Api<>("Plus.API", Games.CLIENT_BUILDER, new Api.ClientKey<Games.SignInClient>());
    public static final Scope SCOPE_PLUS_LOGIN = new Scope(Scopes.PLUS_LOGIN);

    private Plus() {
    }
}
