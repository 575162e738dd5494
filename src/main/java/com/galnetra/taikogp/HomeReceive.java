/*
 * Finishes the TaikoGPActivity given at construction whenever any broadcast it is registered for
 * arrives, without checking the intent.
 */
package com.galnetra.taikogp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HomeReceive extends BroadcastReceiver {

	TaikoGPActivity activity = null;
	
	public HomeReceive(TaikoGPActivity taikoGPActivity) {
		activity = taikoGPActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// アクティビティを終了する
		activity.finish();
	}
}
