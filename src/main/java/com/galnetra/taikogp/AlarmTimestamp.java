/*
 * Loads and saves a single long in the same "alarm" preferences that AlarmSettings uses. It reads
 * 0 when the value was never saved, and save commits synchronously.
 */
package com.galnetra.taikogp;

import android.content.Context;

/**
 * The time stamp of the last alarm launch TaikoGPActivity handled, kept in the app's private
 * preferences "alarm".
 */
public class AlarmTimestamp {
	public long timestamp = 0L;

	public void load(Context context) {
		timestamp = context.getSharedPreferences("alarm", Context.MODE_PRIVATE).getLong("timestamp", 0L);
	}

	public void save(Context context) {
		context.getSharedPreferences("alarm", Context.MODE_PRIVATE).edit()
				.putLong("timestamp", timestamp)
				.commit();
	}
}
