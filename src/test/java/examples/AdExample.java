/*
 * Runs AdCorsaAdapter end to end as an example, printing each callback it receives. A rewarded
 * video goes through initialize, loadAd and showVideo; then an interstitial goes through
 * requestInterstitialAd and showInterstitial. Printer implements both listener kinds, so one
 * object takes every callback. Nothing is asserted; the printed lines are the output.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.veltanex.sdk.android.mediation.AdCorsaAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the ads SDK's part: hands AdCorsaAdapter the server parameter, loads and shows a rewarded
 * video and an interstitial from the VeltaNex network, and prints each callback it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {
    /**
     * onAdLoaded and onAdClosed exist in both interfaces with different parameters, so each line
     * is prefixed to show which flow it belongs to.
     */
    static class Printer implements MediationRewardedVideoAdListener, CustomEventInterstitialListener {
        public void onInitializationSucceeded(MediationRewardedVideoAdAdapter a) { System.out.println("rewarded: initialization succeeded"); }
        public void onInitializationFailed(MediationRewardedVideoAdAdapter a, int e) { System.out.println("rewarded: initialization failed " + e); }
        public void onAdLoaded(MediationRewardedVideoAdAdapter a) { System.out.println("rewarded: loaded"); }
        public void onAdFailedToLoad(MediationRewardedVideoAdAdapter a, int e) { System.out.println("rewarded: failed to load " + e); }
        public void onVideoStarted(MediationRewardedVideoAdAdapter a) { System.out.println("rewarded: video started"); }
        public void onAdClosed(MediationRewardedVideoAdAdapter a) { System.out.println("rewarded: closed"); }
        public void onRewarded(MediationRewardedVideoAdAdapter a, RewardItem r) { System.out.println("rewarded: reward amount " + r.getAmount()); }
        public void onAdLoaded() { System.out.println("interstitial: loaded"); }
        public void onAdFailedToLoad(int e) { System.out.println("interstitial: failed to load " + e); }
        public void onAdOpened() { System.out.println("interstitial: opened"); }
        public void onAdClosed() { System.out.println("interstitial: closed"); }
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Printer sdk = new Printer();
        Bundle server = new Bundle();
        // The same bundle serves both initialize and loadAd. allZones names both zones, so the
        // interstitial zone is part of the configuration too.
        server.putString("parameter", "{\"appId\":\"app-1\",\"zoneId\":\"reward-zone\",\"allZones\":[\"reward-zone\",\"inter-zone\"]}");

        AdCorsaAdapter rewarded = new AdCorsaAdapter();
        // An Activity is required here; with the Application context, initialization fails with
        // code 1.
        rewarded.initialize(activity, null, "user-1", sdk, server, new Bundle());
        rewarded.loadAd(null, server, new Bundle());
        rewarded.showVideo();
        // The video's callbacks are delivered through the main looper, and idling runs them.
        shadowOf(Looper.getMainLooper()).idle();

        AdCorsaAdapter interstitial = new AdCorsaAdapter();
        // The interstitial takes its parameter as a plain string, not a bundle, naming only the
        // app and the zone.
        interstitial.requestInterstitialAd(activity, sdk, "{\"appId\":\"app-1\",\"zoneId\":\"inter-zone\"}", null, new Bundle());
        interstitial.showInterstitial();
        // Two seconds also covers the no-fill wait, so a zone that is not ready still prints
        // "failed to load 3".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
