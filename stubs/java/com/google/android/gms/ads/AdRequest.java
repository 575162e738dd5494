// Stand-in for the Google Mobile Ads SDK's AdRequest: its error codes and a Builder for network
// extras. With no ads SDK here, build() logs under the tag "Ads" the extras the request carries.
package com.google.android.gms.ads;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.mediation.MediationAdapter;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        private final Bundle networkExtras = new Bundle();

        public Builder addNetworkExtrasBundle(Class<? extends MediationAdapter> adapterClass, Bundle extras) {
            networkExtras.putBundle(adapterClass.getName(), extras);
            return this;
        }

        public AdRequest build() {
            Log.i("Ads", "AdRequest " + networkExtras);
            // The request returned drops the extras; the SDK's request carries them to the named
            // adapter.
            return new AdRequest();
        }
    }
}
