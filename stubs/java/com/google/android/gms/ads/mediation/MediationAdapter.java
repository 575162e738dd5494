// Stand-in for the Google Mobile Ads SDK: the lifecycle every mediation adapter gets.
package com.google.android.gms.ads.mediation;

public interface MediationAdapter {
    void onDestroy();

    void onPause();

    void onResume();
}
