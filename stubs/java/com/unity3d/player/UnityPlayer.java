// Stand-in for the Unity engine host: the View the engine draws into. With no engine here,
// UnitySendMessage logs under the tag "Unity" what the named GameObject would receive.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + " " + message);
    }

    /**
     * Stops the player: it is no longer the host of any Activity.
     */
    public void quit() {
        currentActivity = null;
    }
}
