package com.galnetra.taikogp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Google sign-in of the main screen, created as Android creates it (no frames run, so nothing takes
 * the result before the test reads it).
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {
	private static TaikoGPActivity create() {
		TestDevice.installGsf();
		return Robolectric.buildActivity(TaikoGPActivity.class).create().get();
	}

	@Test
	public void signInNeverSignsIn() throws Exception {
		TaikoGPActivity activity = create();
		activity.setSignInEnabled(true);
		activity.connectGoogle();
		// GoogleApiClient connects from a worker thread and answers on the main looper.
		for (int i = 0; i < 200 && !activity.isSignedIn(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.isSignedIn());
		assertEquals(1, activity.getSignInState().errorCode);
		assertFalse(activity.isGoogleConnected());
		activity.unlockAchievement("achievement");
		activity.signOutGoogle();
		activity.disconnectPlus();
		assertFalse(activity.getSignInState().isSigningIn());
	}

	@Test
	public void failuresResolutionsAndLateAnswers() {
		TaikoGPActivity activity = create();
		SignInState state = activity.getSignInState();
		activity.connectGoogle();
		// A failure with a resolution starts it (request 9001) and waits; failures meanwhile are ignored.
		PendingIntent resolution = PendingIntent.getActivity(activity, 0, new Intent(activity, OAuthActivity.class), 0);
		activity.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, resolution));
		assertEquals(9001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		assertTrue(state.isResolving());
		activity.onConnectionFailed(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
		assertFalse(state.isComplete());
		// A cancelled resolution ends sign-in with error 1.
		activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
		assertTrue(state.isComplete());
		assertEquals(1, state.errorCode);
		assertFalse(state.isResolving());
		// After disconnectPlus a late failure is not taken; a success is.
		activity.resetGoogleSignIn();
		activity.connectGoogle();
		assertEquals(0, state.errorCode);
		activity.disconnectPlus();
		activity.onConnectionFailed(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
		assertFalse(activity.isSignedIn());
		activity.onConnected(null);
		assertTrue(activity.isSignedIn());
	}
}
