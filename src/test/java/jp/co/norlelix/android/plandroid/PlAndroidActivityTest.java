/*
 * Checks PlAndroidActivity and PlAndroidLib together. It tests that GameSettings reach the engine
 * in a fixed order, how touches on the drum play sounds, and how results and pauses go back to
 * TaikoGPActivity. It also covers saving and restoring engine state, and how keys and touches
 * reach the sensor state. PlAndroidLib keeps its sound pool, drum parameters and current song in
 * statics, so each test sets what it relies on first. Game intents come from
 * TaikoGPActivity.startGame, so they carry the same extras a real start writes.
 */
package jp.co.norlelix.android.plandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.galnetra.taikogp.GameSettings;
import com.galnetra.taikogp.TaikoGPActivity;
import com.galnetra.taikogp.TestDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import jp.co.norlelix.android.taikocore_oglfw.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class PlAndroidActivityTest {
	// GameSettings' fields in the order PlAndroidActivity hands them to GameView.configure.
	private static final String[] ORDER = {"delay", "gameLevel", "taikoSize", "taikoAlphaFlag", "gameOption",
		"songVolume", "seVolume", "donKisekaePath", "taikoSkinPath", "seDonPath", "seKaPath", "songPath",
		"upperBgPath", "lowerBackPath", "feverPath", "dancerPath", "chibiPath", "ensyutuParam", "glFlushFlag",
		"filesize", "checksum", "justSync", "secSync", "autoRendaAdjust", "delayGame", "seOnDelay", "seOffDelay",
		"seOffFlag", "resumeReload", "resumeSeek", "userDelay", "collaboSPNum", "collaboSPType",
		"musicCurrentFlag", "ensyutuMode", "ensyutuInitParam", "firstGameFlag", "challengeModeFlag",
		"challengeModeJamming", "songShEndLongFlag", "shSeFix", "nokoriGamePlayNum"};

	/**
	 * Made on the first startGame and reused, so a later game in the same test starts from the
	 * same screen and reports back to it.
	 */
	private TaikoGPActivity taiko;

	private ShadowActivity.IntentForResult startGame(GameSettings settings) {
		if (taiko == null) {
			TestDevice.installGsf();
			taiko = Robolectric.buildActivity(TaikoGPActivity.class).setup().get();
		}
		taiko.startGame(settings, 1000);
		return shadowOf(taiko).getNextStartedActivityForResult();
	}

	/**
	 * The engine's state is saved under "savedData" as comma-separated text, so tests compare it
	 * as a string.
	 */
	private static byte[] saved(ActivityController<? extends Activity> controller) {
		Bundle bundle = new Bundle();
		controller.saveInstanceState(bundle);
		return bundle.getByteArray("savedData");
	}

	static GameView view(Activity activity) {
		// The GameView is the first child of the content view.
		return (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static boolean endSent() {
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.galnetra.taikogp.oya.end".equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void configureHandsEveryValueInOrderToTheEngine() throws Exception {
		GameSettings settings = new GameSettings();
		StringBuilder expected = new StringBuilder();
		// Each field gets a value unique to its position: ints get 100 + i, floats i + 0.5 and
		// strings "p" + i. A field at index 3 is 103, 3.5 or "p3", depending on its type.
		for (int i = 0; i < ORDER.length; i++) {
			Field field = GameSettings.class.getField(ORDER[i]);
			if (field.getType() == int.class) {
				field.setInt(settings, 100 + i);
				expected.append(100 + i);
			} else if (field.getType() == float.class) {
				field.setFloat(settings, i + 0.5f);
				expected.append(i + 0.5f);
			} else {
				field.set(settings, "p" + i);
				expected.append("p" + i);
			}
			expected.append(',');
		}
		// These two are not in ORDER. They are checked on PlAndroidLib's statics instead of in the
		// saved text.
		settings.songId = "song9";
		settings.uuumBonusTimeFlag = 1;
		ActivityController<PlAndroidActivity> play = Robolectric.buildActivity(PlAndroidActivity.class, startGame(settings).intent).setup();

		// The saved text must equal the values joined by commas, trailing comma included, so any
		// reordering or dropped value fails.
		assertEquals(expected.toString(), new String(saved(play)));
		assertEquals("song9", PlAndroidLib.NowSongId);
		assertEquals(1, PlAndroidLib.NowUuumBonusTimeFlag);
	}

	@Test
	public void touchesPlayDonInsideTheDrumAndKaElsewhereOnceACooldown() throws Exception {
		PlAndroidActivity activity = Robolectric.buildActivity(PlAndroidActivity.class).setup().get();
		PlAndroidLib.SoundLibInit();
		String[] paths = new String[2];
		for (int i = 0; i < 2; i++) {
			paths[i] = new File(activity.getFilesDir(), "se" + i + ".ogg").getPath();
			// Empty files are enough for SoundLoad to return ids the shadow pool tracks by path.
			new FileOutputStream(paths[i]).close();
		}
		int don = PlAndroidLib.SoundLoad(paths[0]);
		int ka = PlAndroidLib.SoundLoad(paths[1]);
		// One lane on an 800x480 screen with no offset, drum radius 100 around y 300. The lane
		// centre is (400, 300), and the whole screen is the hit area.
		PlAndroidLib.SetEnsouTaikoParam(0, 0, 800, 480, 300, 100, don, ka, 0, 0, 800, 480, 1, 0, 800, 480);
		PlAndroidLib.SetEnsouTaikoSwitch(1);
		ShadowSoundPool pool = soundPool();

		// (400, 300) is the drum's centre, so the don sound plays.
		assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 300, 0)));
		assertEquals(1, pool.getPathPlaybacks(paths[0]).size());
		// A second touch right after a hit plays nothing. Two drawn frames end the wait, and then
		// (100, 50), outside the drum, plays ka.
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
		assertFalse(pool.wasPathPlayed(paths[1]));
		view(activity).onDrawFrame(null);
		view(activity).onDrawFrame(null);
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
		assertEquals(1, pool.getPathPlaybacks(paths[1]).size());
		assertEquals(1, pool.getPathPlaybacks(paths[0]).size());
	}

	@Test
	public void resultGoesBackToTaikoGPActivityAndAPauseEndsTheGame() {
		ShadowActivity.IntentForResult started = startGame(new GameSettings());
		ActivityController<PlAndroidActivity> play = Robolectric.buildActivity(PlAndroidActivity.class, started.intent).setup();
		// The arguments follow the key order the result extras use. roll is 55, the tenth value,
		// 2, is the GameBackNum that getCode returns, and EnsyutuMode is 4.
		PlAndroidLib.setIntentEnd(12345, 1, 98, 300, 250, 40, 10, 55, 70, 2, 0, 0, 1, 3, 4, 0);
		// Finishing before the pause is a normal end, so no end broadcast is sent.
		play.get().finish();
		play.pause().stop().destroy();
		assertFalse(endSent());
		// Robolectric does not route the result by itself, so the game's code and intent are
		// passed across by hand.
		shadowOf(taiko).receiveResult(started.intent, shadowOf(play.get()).getResultCode(), shadowOf(play.get()).getResultIntent());
		assertTrue(taiko.isGameResultReady());
		assertEquals(12345, TaikoGPActivity.getGameResult().score);
		assertEquals(55, TaikoGPActivity.getGameResult().roll);
		assertEquals(4, TaikoGPActivity.getGameResult().ensyutuMode);
		assertEquals(2, taiko.getCode());

		play = Robolectric.buildActivity(PlAndroidActivity.class, startGame(new GameSettings()).intent).setup();
		// A pause while the game runs finishes it and sends the end broadcast exactly once. Once
		// the looper runs, TaikoGPActivity finishes too.
		play.pause().resume().pause();
		assertTrue(play.get().isFinishing());
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(intent -> "com.galnetra.taikogp.oya.end".equals(intent.getAction())).count());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(taiko.isFinishing());
	}

	@Test
	public void savedEngineStateComesBackToANewActivity() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlAndroidActivity.class).putExtra("SongPath", "song.ogg");
		byte[] state = saved(Robolectric.buildActivity(PlAndroidActivity.class, intent).setup());
		// The song path appears as one value between commas in the saved text.
		assertTrue(new String(state).contains(",song.ogg,"));

		Bundle bundle = new Bundle();
		bundle.putByteArray("savedData", state);
		ShadowLog.clear();
		Robolectric.buildActivity(PlAndroidActivity.class, intent).setup(bundle);
		// The new activity logs a restore with the exact byte count, which shows that it read the
		// bundle.
		assertTrue(ShadowLog.getLogsForTag("PlAndroid").stream().anyMatch(item -> item.msg.endsWith("restore state data: " + state.length + "bytes")));
	}

	@Test
	public void activityMainReachesTheEngine() {
		// With no extras, the saved state starts with the values shown, so ActivityMain reaches
		// the same engine.
		assertTrue(new String(saved(Robolectric.buildActivity(ActivityMain.class).setup())).startsWith("0,0,0,0,0,0.6,0.6,,"));
	}

	// The drum is an ellipse 0.88 as tall as wide around each lane's centre; touches count only while
	// touch is on, inside the hit area, with a sound id, for a finger going down, scaled to the design size.
	@Test
	public void drumRules() throws Exception {
		PlAndroidActivity activity = Robolectric.buildActivity(PlAndroidActivity.class).setup().get();
		PlAndroidLib.SoundLibInit();
		String path = new File(activity.getFilesDir(), "don.ogg").getPath();
		new FileOutputStream(path).close();
		int don = PlAndroidLib.SoundLoad(path);
		ShadowSoundPool pool = soundPool();
		// Two lanes at 250 and 550 (design units), radius 100 around y 300; screen 1920x960 with a 40, 20 offset.
		PlAndroidLib.SetEnsouTaikoParam(0, 100, 800, 380, 300, 100, don, -1, 40, 20, 1920, 960, 2, 150, 800, 480);
		// x scales by 1920/800 = 2.4 and y by 960/480 = 2 after removing the offset. (1000, 620)
		// is design (400, 300), between the lanes. (640, 444) is (250, 212), whose dy of 88 is not
		// inside 0.88 * 100. (640, 200) is y 90, above the hit area.
		float[][] misses = {{40 + 960, 20 + 600}, {40 + 600, 20 + 2 * 212}, {40 + 600, 20 + 2 * 90}};
		// (1360, 446) is design (550, 213), with dy 87 < 88. (640, 620) is (250, 300), the first
		// lane's centre.
		float[][] hits = {{40 + 1320, 20 + 2 * 213}, {40 + 600, 20 + 600}};
		// With the drum switch still off, even a centre touch plays nothing.
		assertFalse(playsDon(activity, pool, 40 + 600, 20 + 600, MotionEvent.ACTION_DOWN));
		PlAndroidLib.SetEnsouTaikoSwitch(1);
		for (float[] at : misses) {
			assertFalse(playsDon(activity, pool, at[0], at[1], MotionEvent.ACTION_DOWN));
		}
		// A move does not count as a hit, even at the centre.
		assertFalse(playsDon(activity, pool, 40 + 600, 20 + 600, MotionEvent.ACTION_MOVE));
		for (float[] at : hits) {
			assertTrue(playsDon(activity, pool, at[0], at[1], MotionEvent.ACTION_DOWN));
			// Two sensor updates end the wait after a hit, as two frames do, so the next hit can
			// sound.
			PlAndroidLib.UpdateSensorState();
			PlAndroidLib.UpdateSensorState();
		}
	}

	// The pool that PlAndroidLib.SoundLibInit made.
	static ShadowSoundPool soundPool() throws Exception {
		// The pool is a private static, so reflection is the only way to reach it.
		Field field = PlAndroidLib.class.getDeclaredField("mSoundPool");
		field.setAccessible(true);
		return shadowOf((SoundPool) field.get(null));
	}

	private static boolean playsDon(PlAndroidActivity activity, ShadowSoundPool pool, float x, float y, int action) {
		// Cleared first, so the result reflects only this one touch.
		pool.clearPlayed();
		assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0)));
		return pool.wasPathPlayed(new File(activity.getFilesDir(), "don.ogg").getPath());
	}

	// Keys in the handler's table are taken and reach the engine after a frame, with the touches;
	// others fall through; Back is the engine's while the view lives.
	@Test
	public void keysAndTouchesReachTheEngine() {
		ActivityController<PlAndroidActivity> controller = Robolectric.buildActivity(PlAndroidActivity.class).setup();
		PlAndroidActivity activity = controller.get();
		// The offset is subtracted from every touch, so (110, 70) reaches the engine as (100, 50).
		activity.getInput().setScreenOffset(10, 20);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// Back is taken and does not finish the activity while the game view lives.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 110, 70, 0));
		int[] state = new int[31];
		PlAndroidLib.GetSensorStateFunc(state);
		// Before a frame, index 6 is still 0: input reaches the engine's state only on the next
		// drawn frame.
		assertEquals(0, state[6]);
		view(activity).onDrawFrame(null);
		PlAndroidLib.GetSensorStateFunc(state);
		assertEquals(1, state[0]);
		assertEquals(1, state[6]);
		assertEquals(1, state[15]);
		// After the frame, indices 15 to 17 hold 1 and the offset-corrected position 100, 50.
		assertEquals(100, state[16]);
		assertEquals(50, state[17]);
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER)));
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 110, 70, 0));
		view(activity).onDrawFrame(null);
		PlAndroidLib.GetSensorStateFunc(state);
		// After the key up, the touch up and one more frame, those entries are back to 0.
		assertEquals(0, state[6]);
		assertEquals(0, state[15]);
	}
}
