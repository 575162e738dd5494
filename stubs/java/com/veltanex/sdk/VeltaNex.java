// Stand-in for the VeltaNex ad network SDK: after configure it has an ad ready for each configured
// zone, and plays one when asked, on the main thread: start and close, then a successful reward
// for a rewarded video. With no network here, configure logs under the tag "VeltaNex" what it got.
package com.veltanex.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.veltanex.listener.VeltaNexAdListener;
import com.veltanex.listener.VeltaNexAdRewardListener;

import java.util.Arrays;

public class VeltaNex {
    private static String[] zones = new String[0];
    private static VeltaNexAdRewardListener rewardListener;

    public static void addTestDevice(String deviceId) {
    }

    public static void configure(Activity activity, Object options, String appId, String[] zoneIds) {
        Log.i("VeltaNex", "configure " + appId + " " + Arrays.toString(zoneIds));
        zones = zoneIds == null ? new String[0] : zoneIds;
    }

    public static boolean isReady(String zoneId) {
        return Arrays.asList(zones).contains(zoneId);
    }

    public static void showVideo(String zoneId, VeltaNexAdListener listener) {
        play(zoneId, listener, false);
    }

    public static void showRewardVideo(String zoneId, VeltaNexAdListener listener) {
        play(zoneId, listener, true);
    }

    public static void setSugarAdRewardListener(VeltaNexAdRewardListener listener) {
        rewardListener = listener;
    }

    private static void play(final String zoneId, final VeltaNexAdListener listener, final boolean rewarded) {
        if (!isReady(zoneId)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onVeltaNexVideoStart(zoneId);
            listener.onVeltaNexVideoClose(zoneId);
            if (rewarded && rewardListener != null) {
                rewardListener.onVeltaNexAdReward(new VeltaNexAdReward(zoneId, true));
            }
        });
    }
}
