/*
 * Handles an alarm broadcast by waking the screen and briefly lifting the keyguard on a fixed list
 * of device models. It then brings TaikoGPActivity to the front with an alarm marker and a
 * timestamp.
 */
package com.galnetra.taikogp;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

/**
 * AlarmReceiver
 *	アラーム発行時の挙動を制御するクラスです。
 *	物理端末毎にwakeロックを制御する必要が有る場合は個別の対応をします。
 *
 */
public class AlarmReceiver extends BroadcastReceiver {
	private static PowerManager.WakeLock wakeLock;
	private static KeyguardManager.KeyguardLock keyguardLock;
	
	//キーガードを一時的に解除する端末を登録する。
	public String[] deviceModels = {
			"SH-01F",
			"KYL22",
			"SC-02E",
			"SOL21",
			"SHL24",
			"SC-02F",
	};
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		boolean searchflag = false;
		// Model names must match Build.MODEL exactly, including case.
		for (int cnt = 0;cnt < deviceModels.length;cnt++) {
			if (Build.MODEL.equals(deviceModels[cnt])) {
				searchflag = true;
			}
		}
		
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		// The wake lock turns the screen on and releases itself after the 5000 ms timeout, so no
		// release call is needed.
		wakeLock = pm.newWakeLock(
				PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE
				, "AlarmReceiver");

		//5秒間wakeロックを保持する
		wakeLock.acquire(5000L);
		
		if (searchflag) {
			//対象端末の場合は、キーガードを解除
			KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
			keyguardLock = km.newKeyguardLock("disableLock");
			keyguardLock.disableKeyguard();
		}
		//TaikoGPActivityを起ち上げる
		Intent intentSub = new Intent(context, TaikoGPActivity.class);
		// NEW_TASK is required when starting from a receiver context; SINGLE_TOP with CLEAR_TOP
		// reuses a running instance instead of stacking a new one.
		intentSub.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_SINGLE_TOP |
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentSub.putExtra("AlarmFlag", 1);
		intentSub.putExtra("TimeStamp", System.currentTimeMillis());

		context.startActivity(intentSub);
		if (searchflag) {
			// The keyguard is restored as soon as the start request returns, not once the activity
			// appears.
			keyguardLock.reenableKeyguard();
		}
	}
}
