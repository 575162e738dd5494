/*
 * Writes each broadcast's "message" extra to the info log under the tag GcmMessageReceiver and
 * does nothing else; a missing extra logs as the text null.
 */
package com.galnetra.taikogp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Takes the "com.google.android.gcm.demo.app.DISPLAY_MESSAGE" broadcasts while TaikoGPActivity
 * runs. The main screen has no place to show a message, so its "message" extra is logged.
 */
public class GcmMessageReceiver extends BroadcastReceiver {

	public GcmMessageReceiver(TaikoGPActivity taikoGPActivity) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("GcmMessageReceiver", "Message: " + intent.getStringExtra("message"));
	}
}
