/*
 * Keeps one shared instance that records the SDK-configured flag, the current reward and
 * interstitial zones, their mediation listeners and one adapter reference. Adapters call
 * initialize before registering zones with setMediationReward or setMediationInterstitial. After
 * that, showVideo or showInterstitial plays the recorded zone. SDK events return through one
 * lazily built ad listener and one reward listener. These compare each event's zone id with the
 * recorded zones to decide whether the rewarded listener or the interstitial listener is notified.
 */
package com.veltanex.sdk.android.mediation;

import android.app.Activity;
import android.content.Context;

import com.veltanex.listener.VeltaNexAdListener;
import com.veltanex.listener.VeltaNexAdRewardListener;
import com.veltanex.sdk.VeltaNex;
import com.veltanex.sdk.VeltaNexAdReward;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

/**
 * Process-wide bridge between the VeltaNex SDK and the mediation listeners. It holds one reward
 * zone and one interstitial zone at a time, and each new registration replaces the previous zone,
 * listener and adapter.
 */
public class AdCorsaEventForwarder {

    /**
     * The holder class delays creating the instance until getInstance first runs, and JVM class
     * initialization creates it once even across threads.
     */
    private static class SingletonHolder {
        private static final AdCorsaEventForwarder sInstance = new AdCorsaEventForwarder();
    }

    public static AdCorsaEventForwarder getInstance() {
        return AdCorsaEventForwarder.SingletonHolder.sInstance;
    }

    /**
     * Set just before VeltaNex.configure runs and never cleared, so later initialize calls skip
     * configuration.
     */
    private boolean mIsInitialize = false;
    private String mRewardZoneId;
    private String mInterZoneId;
    /**
     * One slot shared by both registrations; whichever setMediation call ran last supplies the
     * adapter passed to rewarded callbacks.
     */
    private MediationRewardedVideoAdAdapter mAdAdapter;
    private MediationRewardedVideoAdListener mMediationRewardedVideoAdListener;
    private CustomEventInterstitialListener mCustomEventInterstitialListener;
    private VeltaNexAdListener mVeltaNexAdListener;
    private VeltaNexAdRewardListener mVeltaNexAdRewardListener;

    /**
     * Returns true for any Activity context, including when the SDK is already configured, in
     * which case appId and allZoneId are ignored. Any other context, such as an Application,
     * returns false without configuring.
     */
    public static boolean initialize(Context context, String appId, String[] allZoneId) {
        boolean result;
        if (context instanceof Activity) {
            if (!isInitialize()) {
                getInstance().mIsInitialize = true;
                VeltaNex.configure((Activity) context, null, appId, allZoneId);
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public static boolean isInitialize() {
        return getInstance().mIsInitialize;
    }

    public static void showVideo() {
        AdCorsaEventForwarder adCorsaEventForwarder = getInstance();
        // Plays the last registered reward zone, then installs the shared reward listener so
        // reward results pass through isReward.
        VeltaNex.showRewardVideo(adCorsaEventForwarder.mRewardZoneId, adCorsaEventForwarder.getVeltaNexAdListener());
        VeltaNex.setSugarAdRewardListener(adCorsaEventForwarder.getVeltaNexAdRewardListener());
    }

    public static void showInterstitial() {
        AdCorsaEventForwarder adCorsaEventForwarder = getInstance();
        // Interstitials also play through VeltaNex.showVideo and share the same ad listener; only
        // the zone id tells them apart in callbacks.
        VeltaNex.showVideo(adCorsaEventForwarder.mInterZoneId, adCorsaEventForwarder.getVeltaNexAdListener());
    }

    public static void setMediationReward(String zoneId, MediationRewardedVideoAdAdapter adapter, MediationRewardedVideoAdListener mediationRewardedVideoAdListener) {
        AdCorsaEventForwarder adCorsaEventForwarder = getInstance();
        // Overwrites the previous reward zone and listener; nothing is kept per request.
        adCorsaEventForwarder.mRewardZoneId = zoneId;
        adCorsaEventForwarder.mAdAdapter = adapter;
        adCorsaEventForwarder.mMediationRewardedVideoAdListener = mediationRewardedVideoAdListener;
    }

    public static void setMediationInterstitial(String zoneId, MediationRewardedVideoAdAdapter adapter, CustomEventInterstitialListener customEventInterstitialListener) {
        AdCorsaEventForwarder adCorsaEventForwarder = getInstance();
        adCorsaEventForwarder.mInterZoneId = zoneId;
        adCorsaEventForwarder.mAdAdapter = adapter;
        adCorsaEventForwarder.mCustomEventInterstitialListener = customEventInterstitialListener;
    }

    /**
     * A zone matches only while its listener is set. Callbacks test isReward first, so when both
     * zones share an id the reward path wins: with reward "z" and interstitial "z", a start event
     * calls onVideoStarted rather than onAdOpened.
     */
    private boolean isReward(String zoneId) {
        return mMediationRewardedVideoAdListener != null && mRewardZoneId != null && mRewardZoneId.equals(zoneId);
    }

    private boolean isInterstitial(String zoneId) {
        return mCustomEventInterstitialListener != null && mInterZoneId != null && mInterZoneId.equals(zoneId);
    }

    /**
     * Built once and reused for every show call. Only start and close events are forwarded; pause,
     * resume, finish, skip and click events are dropped here.
     */
    private VeltaNexAdListener getVeltaNexAdListener() {
        if (mVeltaNexAdListener == null) {
            mVeltaNexAdListener = new VeltaNexAdListener() {
                @Override
                public void onVeltaNexVideoStart(String zoneId) {
                    // Events whose zone matches neither registered zone are ignored.
                    if (isReward(zoneId)) {
                        mMediationRewardedVideoAdListener.onVideoStarted(mAdAdapter);
                    } else if (isInterstitial(zoneId)) {
                        mCustomEventInterstitialListener.onAdOpened();
                    }
                }
                @Override
                public void onVeltaNexVideoPause(String zoneId) {
                }
                @Override
                public void onVeltaNexVideoResume(String zoneId) {
                }
                @Override
                public void onVeltaNexVideoFinish(String zoneId, boolean isComplete) {
                }
                @Override
                public void onVeltaNexVideoClose(String zoneId) {
                    if (isReward(zoneId)) {
                        mMediationRewardedVideoAdListener.onAdClosed(mAdAdapter);
                    } else if (isInterstitial(zoneId)) {
                        mCustomEventInterstitialListener.onAdClosed();
                    }
                }
                @Override
                public void onVeltaNexVideoSkip(String zoneId) {
                }
                @Override
                public void onVeltaNexVideoClick(String zoneId) {
                }
            };
        }
        return mVeltaNexAdListener;
    }

    private VeltaNexAdRewardListener getVeltaNexAdRewardListener() {
        if (mVeltaNexAdRewardListener == null) {
            mVeltaNexAdRewardListener = new VeltaNexAdRewardListener() {
                @Override
                public void onVeltaNexAdReward(VeltaNexAdReward veltaNexAdReward) {
                    // A reward event is forwarded only for the registered reward zone. onRewarded
                    // fires for both outcomes, with an empty type and an amount of 1 when
                    // success() is true or 0 otherwise.
                    if (isReward(veltaNexAdReward.getZoneId())) {
                        RewardItem rewardItem;
                        if (veltaNexAdReward.success()) {
                            rewardItem = new AdCorsaReward("", 1);
                        } else {
                            rewardItem = new AdCorsaReward("", 0);
                        }
                        mMediationRewardedVideoAdListener.onRewarded(mAdAdapter, rewardItem);
                    }
                }
            };
        }
        return mVeltaNexAdRewardListener;
    }

    /**
     * Inner non-static class holding a fixed type and amount; both constructions here pass an
     * empty type.
     */
    private class AdCorsaReward implements RewardItem {

        private final String type;
        private final int amount;

        public AdCorsaReward(String type, int amount) {
            this.type = type;
            this.amount = amount;
        }

        @Override
        public int getAmount() {
            return amount;
        }

        @Override
        public String getType() {
            return type;
        }
    }

}
