/*
 * Adapts the VeltaNex SDK to Google Mobile Ads mediation, serving both rewarded video and
 * custom-event interstitials from one class. Each request parses a JSON server parameter into an
 * app id, a zone id and a zone list. If the SDK has not been configured yet in the process,
 * AdCorsaEventForwarder configures it with those values. The zone and listener are then registered
 * with the forwarder, which later routes SDK playback and reward events back to them. A load
 * succeeds when the SDK reports the zone ready, either at once or after one delayed recheck.
 * Showing is delegated to the forwarder, which plays whichever zone was registered last.
 */
package com.veltanex.sdk.android.mediation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.veltanex.sdk.VeltaNex;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdCorsaAdapter implements MediationRewardedVideoAdAdapter, CustomEventInterstitial {

    private static final String LOG_TAG = "AdCorsaAdapter";

    /**
     * Listeners are kept so that registration and the delayed readiness checks can report back;
     * each initialize or request call replaces the stored one.
     */
    private MediationRewardedVideoAdListener mMediationRewardedVideoAdListener;
    private CustomEventInterstitialListener mCustomEventInterstitialListener;

    /**
     * Filled by initializeParameters. The reward and interstitial zones are stored separately,
     * while mAppId and mAllZones are overwritten by whichever call parsed last.
     */
    private String mAppId;
    private String mRewardZoneId;
    private String mInterZoneId;
    private String[] mAllZones;

    /**
     * Lifecycle hooks do nothing here; SDK state lives in the process-wide forwarder.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * An empty or missing parameter reports onAdFailedToLoad with an invalid-request code and
     * stops without any initialization callback. Otherwise the parameter is parsed as a reward
     * request. A first-time setup fails only when the forwarder rejects the context, since it
     * requires an Activity. Success is reported both for a fresh setup and when the SDK was
     * already configured.
     */
    @Override
    public void initialize(Context context, MediationAdRequest mediationAdRequest, String userId, MediationRewardedVideoAdListener mediationRewardedVideoAdListener, Bundle serverParameters, Bundle networkExtras) {
        mMediationRewardedVideoAdListener = mediationRewardedVideoAdListener;
        VeltaNex.addTestDevice("YOUR_TEST_DEVICE_ID");
        String parameters = serverParameters.getString("parameter");
        if (TextUtils.isEmpty(parameters)) {
            mMediationRewardedVideoAdListener.onAdFailedToLoad(this, AdRequest.ERROR_CODE_INVALID_REQUEST);
        } else {
            initializeParameters(parameters, true);
            // An already-configured SDK keeps its original app id and zone list; the newly parsed
            // values only update this adapter's fields.
            if (!isInitialized()) {
                boolean result = AdCorsaEventForwarder.initialize(context, mAppId, mAllZones);
                if (!result) {
                    mMediationRewardedVideoAdListener.onInitializationFailed(this, AdRequest.ERROR_CODE_INVALID_REQUEST);
                    return;
                } else {
                    mMediationRewardedVideoAdListener.onInitializationSucceeded(this);
                }
            } else {
                mMediationRewardedVideoAdListener.onInitializationSucceeded(this);
            }
            // Reached only after success, so a failed setup leaves the forwarder's previous reward
            // zone in place.
            AdCorsaEventForwarder.setMediationReward(mRewardZoneId, this, mMediationRewardedVideoAdListener);
        }
    }

    /**
     * Mirrors loadAd's readiness logic for interstitials. The string parameter is parsed as a
     * non-reward request, so it fills mInterZoneId. If the SDK cannot be configured because the
     * context is not an Activity, the request ends with an invalid-request error.
     */
    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener customEventInterstitialListener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle bundle) {
        mCustomEventInterstitialListener = customEventInterstitialListener;
        initializeParameters(serverParameter, false);
        boolean initialized = true;
        if (!isInitialized()) {
            initialized = AdCorsaEventForwarder.initialize(context, mAppId, mAllZones);
        }
        if (initialized) {
            // Passes this adapter into the forwarder's single adapter slot, replacing any adapter
            // registered by a rewarded request.
            AdCorsaEventForwarder.setMediationInterstitial(mInterZoneId, this, mCustomEventInterstitialListener);
            if (mCustomEventInterstitialListener != null) {
                if (VeltaNex.isReady(mInterZoneId)) {
                    mCustomEventInterstitialListener.onAdLoaded();
                } else {
                    // Check readiness once more after a short delay
                    Handler handler = new Handler();
                    // new Handler() binds to the calling thread's Looper, so the recheck runs on
                    // that thread 2000 ms later. If the zone is still not ready, the load ends
                    // with a no-fill error.
                    handler.postDelayed(new Runnable(){
                        @Override
                        public void run(){
                            if (VeltaNex.isReady(mInterZoneId)) {
                                mCustomEventInterstitialListener.onAdLoaded();
                            } else {
                                mCustomEventInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                            }
                        }
                    }, 2000);
                }
            }
        } else if (mCustomEventInterstitialListener != null) {
            mCustomEventInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
    }


    /**
     * Plays the interstitial zone last registered with the forwarder, which may come from a later
     * request than this adapter's own.
     */
    @Override
    public void showInterstitial() {
        AdCorsaEventForwarder.showInterstitial();
    }

    @Override
    public void loadAd(MediationAdRequest adRequest, Bundle serverParameters, Bundle networkExtras) {
        // Does nothing until initialize has configured the SDK. After that, this request's zone
        // replaces mRewardZoneId and is registered for show and reward callbacks.
        if (isInitialized()) {
            // Parsing also updates mAppId and mAllZones, but the SDK is not reconfigured here, so
            // only the new zone id takes effect.
            String parameters = serverParameters.getString("parameter");
            initializeParameters(parameters, true);
            if (mMediationRewardedVideoAdListener != null) {
                AdCorsaEventForwarder.setMediationReward(mRewardZoneId, this, mMediationRewardedVideoAdListener);
                if (VeltaNex.isReady(mRewardZoneId)) {
                    mMediationRewardedVideoAdListener.onAdLoaded(this);
                } else {
                    // Check readiness once more after a short delay
                    Handler handler = new Handler();
                    // Runs 2000 ms later on the calling thread's Looper; a zone that is still not
                    // ready then yields a no-fill failure.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (VeltaNex.isReady(mRewardZoneId)) {
                                mMediationRewardedVideoAdListener.onAdLoaded(AdCorsaAdapter.this);
                            } else {
                                mMediationRewardedVideoAdListener.onAdFailedToLoad(AdCorsaAdapter.this, AdRequest.ERROR_CODE_NO_FILL);
                            }
                        }
                    }, 2000);
                }
            }
        }
    }

    @Override
    public void showVideo() {
        AdCorsaEventForwarder.showVideo();
    }

    /**
     * Reads the forwarder's process-wide flag, so once any adapter instance configures the SDK,
     * every instance reports initialized.
     */
    @Override
    public boolean isInitialized() {
        return AdCorsaEventForwarder.isInitialize();
    }

    /**
     * Expects JSON such as {"appId":"a","zoneId":"z"}; optString turns missing keys into empty
     * strings. With no allZones or an empty one, the zone list becomes just {"z"}; with allZones
     * ["z","y"] it becomes {"z","y"}. If the string is not valid JSON, the whole string becomes
     * the app id, and the zone ids and zone list keep their previous values.
     */
    private void initializeParameters(String parameters, boolean isReward) {
        try {
            JSONObject jsonObject = new JSONObject(parameters);
            mAppId = jsonObject.optString("appId");
            String zoneId = jsonObject.optString("zoneId");
            if (isReward) {
                mRewardZoneId = zoneId;
            } else {
                mInterZoneId = zoneId;
            }
            JSONArray zoneJsonArray = jsonObject.optJSONArray("allZones");
            if (zoneJsonArray != null && zoneJsonArray.length() != 0) {
                mAllZones = new String[zoneJsonArray.length()];
                for (int i = 0; i < zoneJsonArray.length(); i++) {
                    mAllZones[i] = zoneJsonArray.optString(i);
                }
            } else {
                mAllZones = new String[] {zoneId};
            }
        } catch (JSONException e) {
            Log.w(LOG_TAG, "Unable to get appId or zoneId");
            mAppId = parameters;
        }
    }

}
