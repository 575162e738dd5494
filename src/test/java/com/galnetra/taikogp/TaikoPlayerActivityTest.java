/*
 * Checks what TaikoPlayerActivity sends to Unity and to Firebase messaging. An account-change
 * broadcast, a pause and resume, an orientation change and a push intent each produce their own
 * message or service start. Messages are read through PurchaseHandlerTest.unity() and compared as
 * exact lists after each step.
 */
package com.galnetra.taikogp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;

import com.google.firebase.messaging.MessageForwardingService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TaikoPlayerActivityTest {
	@Test
	public void accountChangeResumeResizeAndPushReachUnityAndFirebase() {
		ActivityController<TaikoPlayerActivity> controller = Robolectric.buildActivity(TaikoPlayerActivity.class).setup();
		TaikoPlayerActivity activity = controller.get();
		// Built only for its side effects on the running activity; the instance is not kept.
		new TaikoPlayerActivity(activity, new String[] {"monthly"}, "old");
		// The result is thrown away, so whatever setup sent is out of the way before the first
		// assert.
		PurchaseHandlerTest.unity();

		activity.sendBroadcast(new Intent("android.accounts.LOGIN_ACCOUNTS_CHANGED"));
		PurchaseHandlerTest.idle();
		assertEquals(Arrays.asList("PurchaseExecutor.SubscriptionTicketReconfirmation "), PurchaseHandlerTest.unity());
		controller.pause().resume();
		assertEquals(Arrays.asList("PurchaseExecutor.SubscriptionTicketReconfirmation ", "RootManager.OnEnterForeground "),
				PurchaseHandlerTest.unity());
		controller.pause().resume();
		assertEquals(Arrays.asList("RootManager.OnEnterForeground "), PurchaseHandlerTest.unity());

		Configuration config = new Configuration(activity.getResources().getConfiguration());
		// Flips whichever orientation is current, so the change is always a real one.
		config.orientation = config.orientation == Configuration.ORIENTATION_LANDSCAPE
				? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(config);
		assertEquals(Arrays.asList("RootManager.ResizeScreen "), PurchaseHandlerTest.unity());

		// An intent carrying a notification body is forwarded to the messaging service as a
		// receive action, with its extras kept.
		controller.newIntent(new Intent().putExtra("gcm.notification.body", "hello"));
		Intent forwarded = shadowOf(activity).getNextStartedService();
		assertEquals(MessageForwardingService.class.getName(), forwarded.getComponent().getClassName());
		assertEquals("com.google.android.c2dm.intent.RECEIVE", forwarded.getAction());
		assertEquals("hello", forwarded.getStringExtra("gcm.notification.body"));
	}
}
