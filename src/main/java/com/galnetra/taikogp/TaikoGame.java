/*
 * Syori runs once a frame. It checks four result flags on TaikoGPActivity and, for each job that
 * has ended, clears that job's flags and logs its outcome; then it asks the renderer to draw.
 * TouchEventUP_SongSelect hit-tests a released tap against the four buttons, sets the pause flag
 * that job needs and starts it. KeyEvent finishes the activity on Back. The two static setters
 * store values shared by every instance.
 */
package com.galnetra.taikogp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * The main screen's game, advanced by TaikoRender once a frame on the UI thread. A tap released on
 * one of the four buttons of the 800x480 design screen starts one of TaikoGPActivity's jobs; each
 * frame takes the results the activity has received, once each.
 */
public class TaikoGame {
	private static final String TAG = "TaikoGame";

	/** x, y, width and height of the play, QR code, Twitter and Google buttons. */
	private static final int[][] BUTTONS = { { 40, 360, 160, 80 }, { 230, 360, 160, 80 },
			{ 420, 360, 160, 80 }, { 610, 360, 160, 80 } };

	/**
	 * Static, so the values survive a new TaikoGame and any caller can set them without an
	 * instance.
	 */
	private static int mNetResult;
	private static String mReadMessage;

	private Context mContext;
	private TaikoGPActivity mActivity;

	/**
	 * The context is kept for reading saved options in loadSettings, and the activity for every
	 * job and result flag.
	 */
	public TaikoGame(Context context, TaikoGPActivity activity, FrameLayout minimap) {
		mContext = context;
		mActivity = activity;
	}

	public static void NetResult(int resultcode) {
		mNetResult = resultcode;
	}

	public static void SetReadMessage(String MessageStr) {
		mReadMessage = MessageStr;
	}

	public void Syori(TaikoRender renderer, ImageMatome image) {
		// Each flag is cleared before its result is logged, so a result is taken once. The
		// activity's pause flag is cleared with it: the job it was set for is over.
		if (mActivity.isGameResultReady()) {
			mActivity.setGameResultReady(false);
			mActivity.setCommonFlag(false);
			// getGameResult is static on TaikoGPActivity, so the result is read class-wide rather
			// than from mActivity.
			GameResult result = TaikoGPActivity.getGameResult();
			Log.i(TAG, "Game ended with code " + mActivity.getCode() + ": score " + result.score
					+ ", clear " + result.clear + ", combo " + result.combo + ", good " + result.good
					+ ", ok " + result.ok + ", ng " + result.ng + ", roll " + result.roll);
		}
		if (mActivity.isQrResultReady()) {
			mActivity.setQrResultReady(false);
			mActivity.setCommonFlag(false);
			Log.i(TAG, "QR code read: " + mActivity.getPendingMessage());
		}
		// The Twitter job uses the X flag, not the common flag, so here only the X flag is
		// cleared.
		if (mActivity.isCanResume()) {
			mActivity.setCanResume(false);
			mActivity.setXFlag(false);
			Log.i(TAG, "Twitter sign-in ended "
					+ (TextUtils.isEmpty(mActivity.getAccessToken()) ? "without" : "with") + " a token");
		}
		// Unlike the others, this result is cleared through resetGoogleSignIn rather than a
		// setter, while errorCode is read after that call.
		if (mActivity.isSignedIn()) {
			mActivity.resetGoogleSignIn();
			mActivity.setCommonFlag(false);
			Log.i(TAG, "Google sign-in ended with error code " + mActivity.getSignInState().errorCode);
		}
		// Set on every frame, whether or not a result came in.
		renderer.setGameDrawFlag(true);
	}

	public boolean KeyEvent(int what, int keycode) {
		// 4 is Android's KEYCODE_BACK. Returning true marks it handled, and every other key
		// returns false for the caller to handle.
		if (keycode == 4) {
			mActivity.finish();
			return true;
		}
		return false;
	}

	public void TouchEventUP_SongSelect(int x, int y, int id) {
		// The loop stops at the first rectangle that contains the point, and i ends at 4 when none
		// does, which the switch ignores. Edges are half-open: play covers x 40..199 and y
		// 360..439, so (100, 400) gives i = 0 and x = 200 misses it.
		int i = 0;
		while (i < BUTTONS.length && !(x >= BUTTONS[i][0] && x < BUTTONS[i][0] + BUTTONS[i][2]
				&& y >= BUTTONS[i][1] && y < BUTTONS[i][1] + BUTTONS[i][3])) {
			i++;
		}
		// The flags keep TaikoGPActivity.onPause from finishing while the job's screen is shown.
		switch (i) {
		case 0:
			mActivity.setCommonFlag(true);
			mActivity.startGame(loadSettings(), 1000);
			break;
		case 1:
			mActivity.setCommonFlag(true);
			mActivity.openQrCode();
			break;
		case 2:
			mActivity.setXFlag(true);
			// Syori clears this X flag once isCanResume turns true.
			mActivity.startOAuth();
			break;
		case 3:
			mActivity.setCommonFlag(true);
			mActivity.connectGoogle();
			break;
		}
	}

	// The saved options PlAndroidActivity takes; everything else keeps its default.
	private GameSettings loadSettings() {
		// DataLoad fills the Option fields from the saved options before they are copied below.
		Option option = new Option();
		option.DataLoad(mContext);
		GameSettings settings = new GameSettings();
		settings.gameLevel = option.GameNanndo;
		settings.taikoSize = option.TaikoSize;
		settings.taikoAlphaFlag = option.TaikoToumei;
		// Option keeps volumes in steps of 0 to 10, PlAndroidActivity takes 0 to 1.
		settings.songVolume = option.MusicVolume / 10f;
		settings.seVolume = option.SeVolume / 10f;
		return settings;
	}

	// The main screen answers released taps only (TouchEventUP_SongSelect).

	public void TouchEvent(int[] x, int[] y, int size, int id) {
	}

	public void TouchEventUP_PointerUp(int x, int y, int id) {
	}

	public void TouchEvent_Fling(float velox, float veloy, int[] x, int[] y, int size, int id) {
	}

	public void TouchEvent_LongPress(int type, int lnum, int[] x, int[] y, int size, int id) {
	}

	public void TouchEvent_MOVE(int[] x, int[] y, int size, int id) {
	}

	public void TouchEvent_Scroll(int distanceX, int disy, int[] x, int[] y, int size, int id) {
	}

	public void TouchEvent_Scroll2(int distanceX, int disy, int[] x, int[] y, int size, int id) {
	}

	public void TouchEvent_UP(int[] x, int[] y, int size, int id) {
	}

	// Nothing of the screen lives outside a frame, so the loop keeps no state across these.

	public void surfaceCreated() {
	}

	public void surfaceChanged(int width, int height, int orgWidth, int orgHeight) {
	}

	public void surfaceDestroyed() {
	}

	/**
	 * Leaving pause and resume empty keeps any pending result flag set on the activity, so Syori
	 * still takes it on a later frame.
	 */
	public void pause() {
	}

	public void resume() {
	}

	public void kakin_pause() {
	}

	public void kakin_resume() {
	}

	public void twitter_pause() {
	}

	public void twitter_resume() {
	}

	/**
	 * Nothing to release: the instance holds only its context and activity references.
	 */
	public void dispose() {
	}
}
