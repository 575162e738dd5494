/*
 * Tests push notifications and GCM registration by sending the same broadcasts the device's GCM
 * service sends. deliver sends the broadcast, takes the service start the receiver asked for, runs
 * GCMIntentService on that intent and waits until it stops itself. That way its background work is
 * done before the test looks at notifications, the registration id or the main screen's static GCM
 * flags. The second test checks that a registration request goes out only while no id is stored.
 * It also checks that the on-server flag read by a newly created TaikoGPActivity follows register,
 * unregister and expiry.
 */
package com.galnetra.taikogp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Push messages and registration, delivered as the device's GCM service delivers them. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();

	// The device's broadcast reaches GCMBroadcastReceiver, which starts GCMIntentService with it.
	private void deliver(Intent intent) throws Exception {
		app.sendBroadcast(intent);
		// Runs the receiver on the main looper; Robolectric records the service start it makes
		// instead of running the service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent handed = shadowOf(app).getNextStartedService();
		// The recorded intent is handed to a service built by hand; startCommand with start id 1
		// begins its work.
		ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, handed).create().startCommand(0, 1);
		// Waits up to 200 times 10 ms, about two seconds, for the service's worker to finish and
		// stop itself.
		for (int i = 0; i < 200 && !shadowOf(service.get()).isStoppedBySelf(); i++)
			Thread.sleep(10);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
	}

	private static Intent message(String text) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", text);
	}

	private static Intent registration(String key, String value) {
		return new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra(key, value);
	}

	@Test
	public void messagesAndRegistration() throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// "Title,Body" splits at the comma into title and text; the next message, with no comma,
		// gets the app name as its title.
		deliver(message("Title,Body"));
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Body", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(TaikoGPActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		deliver(message("Body only"));
		// Both messages are posted under id 0, so the second replaces the first.
		notification = shadowOf(manager).getNotification(0);
		assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Body only", notification.extras.getString(Notification.EXTRA_TEXT));
		// Deleted messages go to a(int), which shows nothing.
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages")
				.putExtra("total_deleted", "3"));
		// The same object under id 0 shows that the deleted-messages delivery posted no new
		// notification.
		assertSame(notification, shadowOf(manager).getNotification(0));

		// The flags are static and outlive earlier deliveries, so they are reset before the
		// registration checks.
		TaikoGPActivity.resetGcmFlags();
		deliver(registration("registration_id", "reg-1"));
		assertTrue(TaikoGPActivity.hasGcmToken());
		assertEquals("reg-1", GCMRegistrar.getRegistrationId(app));
		// An "unregistered" broadcast sets the flag and clears the stored id to "".
		deliver(registration("unregistered", "com.galnetra.taikogp"));
		assertTrue(TaikoGPActivity.isGcmUnregistered());
		assertEquals("", GCMRegistrar.getRegistrationId(app));
	}

	private TaikoGPActivity create() {
		TestDevice.installGsf();
		return Robolectric.buildActivity(TaikoGPActivity.class).create().get();
	}

	@Test
	public void registrationIsAskedOnceAndTheServerFlagExpires() throws Exception {
		// With no registration id, the device's GCM service is asked for one.
		TaikoGPActivity activity = create();
		// With no id stored, this starts a REGISTER request to the device's GCM service, carrying
		// the sender extra.
		activity.ensureGcmRegistration();
		Intent asked = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", asked.getAction());
		assertEquals("YOUR_SENDER_ID", asked.getStringExtra("sender"));
		deliver(registration("registration_id", "reg-2"));
		// Once reg-2 is stored, a second call starts no service at all.
		activity.ensureGcmRegistration();
		assertNull(shadowOf(app).getNextStartedService());

		activity.registerGcmDevice(app);
		// Each create() builds a new activity, which reads the on-server flag during creation, so
		// gcmRegistered reflects the latest register or unregister.
		assertTrue(create().gcmRegistered);
		activity.unregisterGcmDevice(app);
		assertFalse(create().gcmRegistered);
		// The server flag counts only until its expiry.
		activity.registerGcmDevice(app);
		SharedPreferences prefs = app.getSharedPreferences("com.google.android.gcm", 0);
		// Setting the expiry 1 ms in the past makes the flag read as not registered, even though
		// registerGcmDevice was the last call.
		prefs.edit().putLong("onServerExpirationTime", System.currentTimeMillis() - 1).commit();
		assertFalse(create().gcmRegistered);
	}
}
