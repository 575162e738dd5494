/*
 * Keeps the alarm's hour, minute, activated value and on value in memory. load and save map each
 * field to an int of the same name in the preferences, and cancel drops the scheduled broadcast.
 * load replaces every field and uses 0 for keys never saved, so a first run reads as 00:00 and
 * off.
 */
package com.galnetra.taikogp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The wake-up alarm: its time, whether it is on and whether it was activated, kept in the app's
 * private preferences "alarm". The alarm is on when its on value is 1.
 */
public class AlarmSettings {
	public short hour = 0;
	public short minute = 0;
	public int activated = 0;
	private short alarmOn = 0;

	public void setAlarmOn(short value) {
		alarmOn = value;
	}

	public short getAlarmOn() {
		return alarmOn;
	}

	/**
	 * Any other stored value, such as 2 or -1, counts as off.
	 */
	public boolean isAlarmOn() {
		return alarmOn == 1;
	}

	public void load(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("alarm", Context.MODE_PRIVATE);
		// The preferences hold ints, so hour and minute are narrowed back to short.
		hour = (short) prefs.getInt("hour", 0);
		minute = (short) prefs.getInt("minute", 0);
		activated = prefs.getInt("activated", 0);
		alarmOn = (short) prefs.getInt("alarmOn", 0);
	}

	public void save(Context context) {
		// commit writes synchronously, so the four values are stored together by the time save
		// returns.
		context.getSharedPreferences("alarm", Context.MODE_PRIVATE).edit()
				.putInt("hour", hour)
				.putInt("minute", minute)
				.putInt("activated", activated)
				.putInt("alarmOn", alarmOn)
				.commit();
	}

	/**
	 * Drops the alarm TaikoGPActivity.onDestroy arms: the same broadcast to AlarmReceiver with
	 * request code 1003.
	 */
	public static void cancel(Context context) {
		// cancel finds the alarm only if request code and Intent target match the armed one; flag
		// 0 returns the matching PendingIntent or makes one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1003,
				new Intent(context, AlarmReceiver.class), 0);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
	}
}
