/*
 * Drives TaikoGPActivity under Robolectric on a landscape screen by starting it and feeding it
 * taps, multi-finger touches and keys. It checks which screen each button starts, with which
 * request code and extras, and what is logged under "TaikoGame" when results come back. Results
 * and sign-in outcomes are reported from the render loop, so tests idle the main looper across
 * several frames before reading logs. The renderer, the screen size and GLPJScreen.clearColor are
 * static, so they carry over between steps.
 */
package com.galnetra.taikogp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.android.glpj.GLPJLib.GLPJScreen;
import com.galnetra.myqr.MyQRActivity;

import java.util.ArrayList;
import java.util.List;

import jp.co.norlelix.android.plandroid.PlAndroidActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

/**
 * The main screen as Android creates it on an 800x480 screen: its buttons are at (40, 360), (230, 360),
 * (420, 360) and (610, 360), 160x80 each, in design space, which this screen shows unscaled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TaikoGPActivityTest {
	/**
	 * Kept so a test can move the lifecycle after start, as the score test does with pause, stop
	 * and restart.
	 */
	private ActivityController<TaikoGPActivity> controller;

	private TaikoGPActivity start() {
		// Must run before setup, since onCreate refuses to start without that package.
		TestDevice.installGsf();
		controller = Robolectric.buildActivity(TaikoGPActivity.class).setup();
		return controller.get();
	}

	// Lets the render loop run frames on the main looper.
	private static void frames() throws InterruptedException {
		// Five rounds of a 20 ms sleep followed by a looper idle give the loop real time to post
		// and run several frames. Anything reported on a frame appears only after this.
		for (int i = 0; i < 5; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void tap(TaikoGPActivity activity, float x, float y) {
		// A down and then an up at the same point, 50 ms apart in event time, make up one button
		// press.
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static IntentForResult started(TaikoGPActivity activity, Class<?> type, int requestCode) {
		// Takes the oldest started activity not yet read, so each call consumes one. It asserts
		// both the class and the request code.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		return started;
	}

	private static List<String> logs() {
		List<String> messages = new ArrayList<>();
		// Only the "TaikoGame" tag is read, so output under other tags cannot upset the exact list
		// comparisons.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TaikoGame"))
			messages.add(item.msg);
		return messages;
	}

	@Test
	public void startsAndDrawsFrames() throws Exception {
		start();
		// Clearing the static first means any array seen later was written by this run's frames.
		// The loop counts changes of identity, so two different arrays prove two frames cleared
		// the screen within 100 tries of 10 ms.
		GLPJScreen.clearColor = null;
		float[] seen = null;
		int drawn = 0;
		for (int i = 0; i < 100 && drawn < 2; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			if (GLPJScreen.clearColor != seen) {
				seen = GLPJScreen.clearColor;
				drawn++;
			}
		}
		assertEquals(2, drawn);
	}

	@Test
	public void playStartsTheGameWithTheSavedOptions() {
		// Saved to the app before start, so the activity reads these values when it is created.
		Option option = new Option();
		option.TaikoSize = 3;
		option.GameNanndo = 2;
		option.TaikoToumei = 1;
		option.MusicVolume = 8;
		option.DataUpdate(RuntimeEnvironment.getApplication());
		TaikoGPActivity activity = start();
		// (120, 400) is the centre of the play button, which spans 40..200 by 360..440.
		tap(activity, 120, 400);
		Bundle extras = started(activity, PlAndroidActivity.class, 1000).intent.getExtras();
		assertEquals(3, extras.getInt("TaikoSize"));
		assertEquals(2, extras.getInt("GameLevel"));
		assertEquals(1, extras.getInt("TaikoAlphaFlag"));
		// MusicVolume 8 arrives as 0.8, so the saved volume is in tenths. The sound-effect volume
		// is left at its 0.5 default.
		assertEquals(0.8f, extras.getFloat("SongVolume"), 0);
		assertEquals(0.5f, extras.getFloat("SeVolume"), 0);
		// Values Option does not hold are PlAndroidActivity's defaults.
		assertEquals(1791, extras.getInt("EnsyutuParam"));
		assertEquals(-1, extras.getInt("NokoriGamePlayNum"));
		assertEquals(1, extras.getInt("JustSync"));
		assertNull(extras.getString("SongPath"));
	}

	@Test
	public void theOtherButtonsStartQrReadingTwitterAndGoogleSignIn() throws Exception {
		TaikoGPActivity activity = start();
		// 310, 500 and 690 are the centres of the second, third and fourth buttons. QR reading
		// starts with request code 100 and Twitter sign-in with request code 1.
		tap(activity, 310, 400);
		started(activity, MyQRActivity.class, 100);
		tap(activity, 500, 400);
		started(activity, OAuthActivity.class, 1);
		tap(activity, 690, 400);
		// The sign-in stand-in never signs in and has nothing to resolve: no screen, error 1.
		frames();
		// Sign-in starts no screen, so the queue stays empty and the only trace is the error line
		// in the log.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(List.of("Google sign-in ended with error code 1"), logs());
	}

	@Test
	public void aTapBetweenButtonsDoesNothing() throws Exception {
		TaikoGPActivity activity = start();
		// x 215 falls in the 200..230 gap between play and QR, and y 350 lies just above the
		// button row, which starts at 360.
		tap(activity, 215, 400);
		tap(activity, 120, 350);
		frames();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertFalse(activity.getSignInState().isSigningIn());
		assertTrue(logs().isEmpty());
	}

	private static MotionEvent touch(int action, float... xy) {
		// The coordinates come as x, y pairs, one pointer per pair, and each pointer's id equals
		// its index.
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void aLiftedSecondFingerAndACancelledTouchReachTheRenderer() {
		TaikoGPActivity activity = start();
		List<String> seen = new ArrayList<>();
		// Replacing the static renderer lets the test record exactly what the activity forwards.
		// The numbers passed to the constructor are not under test.
		TaikoGPActivity.renderer = new TaikoRender(activity, 8, 8, 8, 8, 0, 0, activity, new FrameLayout(activity)) {
			@Override
			public void TouchEvent(int[] x, int[] y, int size, int id) {
				seen.add("down " + x[0] + "," + y[0]);
			}

			@Override
			public void TouchEventUP_PointerUp(int x, int y, int id) {
				seen.add("up " + x + "," + y);
			}
		};
		activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// The pointer index shifted left by 8 bits in the action marks pointer 1 as the finger
		// going down, and on the next line going up.
		activity.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 100, 100, 300, 200));
		activity.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << 8, 100, 100, 300, 200));
		activity.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 100, 100));
		activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 60));
		// The second finger's down and up both carry pointer 1's coordinates, and the cancel adds
		// no entry. The down after the cancel still arrives, so a cancel leaves the activity
		// taking new touches.
		assertEquals(List.of("down 100,100", "down 300,200", "up 300,200", "down 50,60"), seen);
	}

	@Test
	public void backFinishes() {
		TaikoGPActivity activity = start();
		// The menu and volume keys pass without finishing the screen; only Back finishes it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theGamesScoreIsLoggedOnce() throws Exception {
		TaikoGPActivity activity = start();
		tap(activity, 120, 400);
		IntentForResult game = started(activity, PlAndroidActivity.class, 1000);
		// The game's screen pauses the main screen, which must stay to take the result.
		controller.pause().stop();
		assertFalse(activity.isFinishing());
		// The extras PlAndroidLib.setIntentEnd writes.
		Intent end = new Intent();
		// Each key gets a distinct value, i + 1, so the log shows which extras are read: clear 2,
		// combo 4, good 5, ok 6, ng 7 and roll 8. hit_rate and the later keys do not appear.
		String[] keys = { "score", "clear", "hit_rate", "combo", "good", "ok", "ng", "roll", "m_Meter",
				"GameBackNum", "SeOnDelay", "SeOffDelay", "DelayChangeFlag", "Delay", "EnsyutuMode",
				"FirstGameSkipEndFlag" };
		for (int i = 0; i < keys.length; i++)
			end.putExtra(keys[i], i + 1);
		// Overwrites score's 1 with a larger value, so the score is easy to tell apart in the log.
		end.putExtra("score", 123450);
		shadowOf(activity).receiveResult(game.intent, Activity.RESULT_OK, end);
		controller.restart().resume();
		// Two rounds of frames give the resumed loop time to report. The exact one-item list
		// proves the result is logged once and not on every frame.
		frames();
		frames();
		assertEquals(List.of("Game ended with code 10: score 123450, clear 2, combo 4, good 5, ok 6, ng 7, roll 8"), logs());
		// A game that ends without a result reports code 1 and an empty score.
		activity.onActivityResult(1000, Activity.RESULT_CANCELED, null);
		frames();
		assertEquals("Game ended with code 1: score 0, clear 0, combo 0, good 0, ok 0, ng 0, roll 0", logs().get(1));
		// QR and Twitter results are taken the same way.
		activity.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("Msg", "song 42"));
		activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
		frames();
		// subList(2, 4) holds the third and fourth log lines, one per result.
		assertEquals(List.of("QR code read: song 42", "Twitter sign-in ended without a token"), logs().subList(2, 4));
	}

	@Test
	@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
	public void tapsMapIntoDesignSpaceOnScaledScreens() {
		TaikoGPActivity activity = start();
		// 1280x720 shows the design screen at 1.5 times, centred: play's centre (120, 400) is at
		// (220, 600), and design x 215, between play and QR, at 362.
		tap(activity, 362, 600);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		tap(activity, 220, 600);
		started(activity, PlAndroidActivity.class, 1000);
		// A screen taller than 800:480 scales by its width: 960x640 at 1.2 times.
		TaikoGPActivity.setScreenSize(960, 640);
		tap(activity, 144, 512);
		started(activity, PlAndroidActivity.class, 1000);
	}
}
