package com.galnetra.taikogp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

/** The wake-up alarm: armed when the main screen is destroyed, and what its firing launches. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	// Stores the alarm on at hour:minute, then creates and destroys the main screen.
	private ScheduledAlarm armedFor(int hour, int minute) {
		AlarmSettings settings = new AlarmSettings();
		settings.hour = (short) hour;
		settings.minute = (short) minute;
		settings.setAlarmOn((short) 1);
		settings.save(app);
		TestDevice.installGsf();
		Robolectric.buildActivity(TaikoGPActivity.class).setup().pause().stop().destroy();
		assertEquals(1, alarms.getScheduledAlarms().size());
		return alarms.getNextScheduledAlarm();
	}

	// The alarm is set for the next hour:minute from now: in the future, within a day.
	private static void assertNext(int hour, int minute, long time) {
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(time);
		assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(minute, at.get(Calendar.MINUTE));
		assertEquals(0, at.get(Calendar.SECOND));
		long ahead = time - System.currentTimeMillis();
		assertTrue(ahead > 0 && ahead <= 24 * 60 * 60 * 1000L);
	}

	@Test
	public void alarmWakesTheDeviceOnce() throws Exception {
		ScheduledAlarm alarm = armedFor(7, 0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertNext(7, 0, alarm.triggerAtTime);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver's lock turns the screen on, which a partial lock cannot.
		int flags = ReflectionHelpers.getField(ShadowPowerManager.getLatestWakeLock(), "mFlags");
		assertEquals(PowerManager.FULL_WAKE_LOCK, flags & PowerManager.WAKE_LOCK_LEVEL_MASK);
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(TaikoGPActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals(1, launch.getIntExtra("AlarmFlag", 0));
		long timestamp = launch.getLongExtra("TimeStamp", 0);
		assertTrue(timestamp > 0);

		ShadowPowerManager.clearWakeLocks();
		Robolectric.buildActivity(TaikoGPActivity.class, launch).create();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		AlarmTimestamp saved = new AlarmTimestamp();
		saved.load(app);
		assertEquals(timestamp, saved.timestamp);
		AlarmSettings settings = new AlarmSettings();
		settings.load(app);
		assertFalse(settings.isAlarmOn());
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		ShadowPowerManager.clearWakeLocks();
		Robolectric.buildActivity(TaikoGPActivity.class, launch).create();
		assertNull(ShadowPowerManager.getLatestWakeLock());
	}

	@Test
	public void alarmIsArmedForTheNextOccurrenceAndDroppedWhileRunning() {
		// 00:00 has always passed today, so it is armed for tomorrow; 23:59 is still to come (but in
		// its own minute).
		assertNext(0, 0, armedFor(0, 0).triggerAtTime);
		assertNext(23, 59, armedFor(23, 59).triggerAtTime);
		// Creating the main screen again drops the armed alarm; it is armed again on destroy.
		Robolectric.buildActivity(TaikoGPActivity.class).create();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
