package com.galnetra.taikogp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeadsetTest {
	@Test
	public void headsetPlugBroadcastsAreFollowed() {
		TestDevice.installGsf();
		TaikoGPActivity activity = Robolectric.buildActivity(TaikoGPActivity.class).setup().get();
		assertFalse(activity.isHeadsetPlugged());
		activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isHeadsetPlugged());
		activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isHeadsetPlugged());
	}
}
