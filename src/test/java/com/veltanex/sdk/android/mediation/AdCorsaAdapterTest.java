/*
 * Plays the ads SDK's side of AdCorsaAdapter, handing it server parameters as JSON with appId,
 * zoneId and allZones. Heard records every callback, of either kind, in order. The forwarder
 * singleton keeps process-wide state, such as whether it is configured, so each test resets that
 * first. Network events are posted to the main looper, and a zone that is not ready reports
 * failure 3 after two seconds.
 */
package com.veltanex.sdk.android.mediation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdCorsaAdapterTest {
    /**
     * %s is the requested zone. The app declares the two zones r and i, which the configure log
     * prints as [r, i].
     */
    private static final String ZONES = "{\"appId\":\"app\",\"zoneId\":\"%s\",\"allZones\":[\"r\",\"i\"]}";

    /** The ads SDK's side: records each callback it receives. */
    static class Heard implements MediationRewardedVideoAdListener, CustomEventInterstitialListener {
        /**
         * Both listener kinds write into one list, so the order across rewarded and interstitial
         * callbacks is visible.
         */
        final List<String> events = new ArrayList<>();

        public void onInitializationSucceeded(MediationRewardedVideoAdAdapter a) { events.add("initialized"); }
        public void onInitializationFailed(MediationRewardedVideoAdAdapter a, int e) { events.add("initialization failed " + e); }
        public void onAdLoaded(MediationRewardedVideoAdAdapter a) { events.add("loaded"); }
        public void onAdFailedToLoad(MediationRewardedVideoAdAdapter a, int e) { events.add("failed " + e); }
        public void onVideoStarted(MediationRewardedVideoAdAdapter a) { events.add("started"); }
        public void onAdClosed(MediationRewardedVideoAdAdapter a) { events.add("closed"); }
        public void onRewarded(MediationRewardedVideoAdAdapter a, RewardItem r) { events.add("rewarded " + r.getAmount() + " '" + r.getType() + "'"); }
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdFailedToLoad(int e) { events.add("failed " + e); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdClosed() { events.add("closed"); }
    }

    private final Heard heard = new Heard();
    private Activity activity;

    /**
     * The adapter reads its server parameter from the "parameter" key.
     */
    static Bundle parameter(String value) {
        Bundle bundle = new Bundle();
        bundle.putString("parameter", value);
        return bundle;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void freshProcess() {
        // The forwarder is configured once per process; each test starts as a new process would.
        ReflectionHelpers.setField(AdCorsaEventForwarder.getInstance(), "mIsInitialize", false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initializeConfiguresOnceForAnActivityOnly() {
        AdCorsaAdapter adapter = new AdCorsaAdapter();
        // An interstitial request with the Application context gets "failed 1", and initialize
        // with it gets "initialization failed 1". Both need an Activity.
        adapter.requestInterstitialAd(RuntimeEnvironment.getApplication(), heard, String.format(ZONES, "i"), null, null);
        adapter.initialize(RuntimeEnvironment.getApplication(), null, "u", heard, parameter(String.format(ZONES, "r")), new Bundle());
        adapter.initialize(activity, null, "u", heard, parameter(String.format(ZONES, "r")), new Bundle());
        // A second adapter with another appId still hears "initialized", but the forwarder is not
        // configured again.
        new AdCorsaAdapter().initialize(activity, null, "u", heard, parameter("{\"appId\":\"other\",\"zoneId\":\"r\"}"), new Bundle());
        // An empty parameter ends with "failed 1" rather than an initialization result.
        adapter.initialize(activity, null, "u", heard, parameter(""), new Bundle());
        assertEquals(Arrays.asList("failed 1", "initialization failed 1", "initialized", "initialized", "failed 1"), heard.events);
        // Three initializations succeed but only one configure line is logged: the first one with
        // an Activity.
        assertEquals(1, ShadowLog.getLogsForTag("VeltaNex").size());
        assertEquals("configure app [r, i]", ShadowLog.getLogsForTag("VeltaNex").get(0).msg);
    }

    @Test
    public void rewardedVideoLoadsPlaysAndRewardsOnlyItsOwnZone() {
        AdCorsaAdapter adapter = new AdCorsaAdapter();
        // Called before initialize, so there is no listener yet and nothing is heard; the list
        // starts at "initialized".
        adapter.loadAd(null, parameter(String.format(ZONES, "r")), new Bundle());
        adapter.initialize(activity, null, "u", heard, parameter(String.format(ZONES, "r")), new Bundle());
        adapter.loadAd(null, parameter(String.format(ZONES, "r")), new Bundle());
        adapter.showVideo();
        idle();
        // The reward has amount 1 and an empty type, as the quotes show.
        assertEquals(Arrays.asList("initialized", "loaded", "started", "closed", "rewarded 1 ''"), heard.events);

        // Zone r plays, but another zone is registered before its events arrive.
        adapter.showVideo();
        Heard next = new Heard();
        // Registering zone i before the looper runs means zone r's playback events reach neither
        // listener. heard stays at five events and next hears only its own initialization.
        new AdCorsaAdapter().initialize(activity, null, "u", next, parameter(String.format(ZONES, "i")), new Bundle());
        idle();
        assertEquals(5, heard.events.size());
        assertEquals(Arrays.asList("initialized"), next.events);

        adapter.loadAd(null, parameter("{\"appId\":\"app\",\"zoneId\":\"x\"}"), new Bundle());
        // Zone x is not ready, so after two seconds the load reports failure 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("failed 3", heard.events.get(5));

        // A request for another ready zone plays that zone to this adapter's listener.
        adapter.loadAd(null, parameter(String.format(ZONES, "i")), new Bundle());
        adapter.showVideo();
        idle();
        assertEquals(Arrays.asList("loaded", "started", "closed", "rewarded 1 ''"), heard.events.subList(6, heard.events.size()));
    }

    @Test
    public void interstitialLoadsOpensClosesAndAZoneNotReadyHasNoFill() {
        AdCorsaAdapter adapter = new AdCorsaAdapter();
        adapter.requestInterstitialAd(activity, heard, String.format(ZONES, "i"), null, null);
        adapter.showInterstitial();
        idle();
        assertEquals(Arrays.asList("loaded", "opened", "closed"), heard.events);

        adapter.requestInterstitialAd(activity, heard, "{\"appId\":\"app\",\"zoneId\":\"x\"}", null, null);
        // At 1999 ms nothing has been reported yet; the failure arrives exactly at the two-second
        // mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(3, heard.events.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("failed 3", heard.events.get(3));
    }

    @Test
    public void aParameterThatIsNoJsonIsTheAppId() {
        new AdCorsaAdapter().initialize(activity, null, "u", heard, parameter("app-1"), new Bundle());
        // Text that is not JSON is taken whole as the app id, with no zone list, hence "null" in
        // the log.
        assertEquals("configure app-1 null", ShadowLog.getLogsForTag("VeltaNex").get(0).msg);
    }
}
