/*
 * Builds an AdMob AdRequest carrying an extras bundle for AdMobAdapter whose "npa" key is "1" when
 * personalization is off and "0" when it is on.
 */
package com.galnetra.taikogp;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class AdvertisementConsentInterface
{
    public void RegisterAdNetworkExtras( boolean adPersonalizedFlag )
    {
        Bundle extras = new Bundle();  // Bundleクラスが必要
        // Only false selects "1"; true gives "0".
        if( adPersonalizedFlag == false )
            extras.putString("npa", "1");
        else
            extras.putString("npa", "0");

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        adRequestBuilder.build();
    }
}
