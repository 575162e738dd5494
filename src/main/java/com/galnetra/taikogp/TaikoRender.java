/*
 * Game view that drives a TaikoGame through a frame-limited render loop and forwards input to it.
 * A background thread running run() calls requestRender about every t milliseconds. Each onFrame
 * lets TaikoGame update, then draws through ImageMatome only if the draw flag was set during that
 * update. onOpenWindow builds ImageMatome for an 800x480 logical canvas and starts the loop. The
 * pause methods stop the loop by clearing mRunnning and thread, and the resume methods start a new
 * thread. Touch and key methods pass straight through to the game.
 */
package com.galnetra.taikogp;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.FrameLayout;

import com.android.glpj.GLPJLib;
import com.android.glpj.GLPJView;
import com.galnetra.myqr.MyQRImageView;
import com.galnetra.util.AssetUtil;

public class TaikoRender extends GLPJView implements Runnable {
	private static final int CW = 800;
	private static final int CH = 480;
	MediaPlayer player_;
	public static boolean Kakin_Flag = false;
	private Context mContext;
	MyQRImageView songInfo_;

	private volatile Thread thread;
	private boolean mGameDrawFlag = false;
	private volatile boolean mRunnning = false;
	private boolean DrawFlag = true;
	/**
	 * Static, so NetResult and the other static entry points reach the game created by the most
	 * recent constructor.
	 */
	private static TaikoGame mTaikoGame = null;
	private ImageMatome mImageMatome;
	private boolean onPauseFlag = false;
	private boolean onDesFlag = false;

	Object lock = new Object();

	public TaikoRender(Context context, int red, int green, int blue, int alpha, int depth,
			int stencil, TaikoGPActivity activity, FrameLayout minimap) {
		super(context, red, green, blue, alpha, depth, stencil);
		this.mContext = context;
		setFocusable(true);
		mGameDrawFlag = false;

		mTaikoGame = new TaikoGame(mContext, activity, minimap);

		
		AssetUtil.setContext(context);

		setRenderMode(0);

	}

	public static void NetResult(int resultcode) {
		// Forwards the result only once a renderer has created the game.
		if (mTaikoGame != null)
			TaikoGame.NetResult(resultcode);
	}

	public static void SetKakinFlag(boolean kakin_flag) {
		Kakin_Flag = kakin_flag;
	}

	public static void SetReadMessage(String MessageStr) {
		TaikoGame.SetReadMessage(MessageStr);
	}

	private void loadScenes() {
	}

	public boolean KeyEvent(final int what, final int keycode) {
		return mTaikoGame.KeyEvent(what, keycode);
	}

	/**
	 * Frame period in milliseconds set through SetFrame; the loop copies it into t each pass, so a
	 * change takes effect on the next frame.
	 */
	long OldFrame = 17;

	public void SetFrame(int frame) {
		OldFrame = frame;
	}

	public void SetMainFrame() {
		t = OldFrame;
	}

	public void TouchEvent(int[] x, int[] y, int size, int id) {
		mTaikoGame.TouchEvent(x, y, size, id);
	}

	public void TouchEventUP_PointerUp(int x, int y, int id) {
		mTaikoGame.TouchEventUP_PointerUp(x, y, id);
	}

	public void TouchEventUP_SongSelect(int x, int y, int id) {
		mTaikoGame.TouchEventUP_SongSelect(x, y, id);
	}

	public void TouchEvent_Fling(final float velox, final float veloy,
			int[] x, int[] y, int size, int id) {
		mTaikoGame.TouchEvent_Fling(velox, veloy, x, y, size, id);

	}

	public void TouchEvent_LongPress(int type, int lnum, int[] x, int[] y,
			int size, int id) {
		mTaikoGame.TouchEvent_LongPress(type, lnum, x, y, size, id);
	}

	public void TouchEvent_MOVE(int[] x, int[] y, int size, int id) {
		mTaikoGame.TouchEvent_MOVE(x, y, size, id);
	}

	public void TouchEvent_Scroll(final int distanceX, final int disy,
			int[] x, int[] y, int size, int id) {
		mTaikoGame.TouchEvent_Scroll(distanceX, disy, x, y, size, id);
	}

	public void TouchEvent_Scroll2(final int distanceX, final int disy,
			int[] x, int[] y, int size, int id) {
		mTaikoGame.TouchEvent_Scroll2(distanceX, disy, x, y, size, id);
	}

	// 指が離された
	public void TouchEvent_UP(int[] x, int[] y, int size, int id) {
		mTaikoGame.TouchEvent_UP(x, y, size, id);
	}

	public void common_pause() {
		mRunnning = false;
		// Clearing thread too makes the running loop exit at its next check, even if a new thread
		// sets mRunnning true again. It also lets the resume methods see that no loop is running.
		thread = null;
	}

	public void common_resume() {
		if (thread == null) {

			this.mRunnning = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	@Override
	public void dispose() {
		onDesFlag = true;
		if (mTaikoGame != null)
			mTaikoGame.dispose();
		if (mImageMatome != null)
			mImageMatome.dispose();
		super.dispose();
	}

	public void kakin_pause() {
		mRunnning = false;
		thread = null;

		mTaikoGame.kakin_pause();
	}

	public void kakin_resume() {
		mTaikoGame.kakin_resume();
		if (thread == null) {

			this.mRunnning = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	@Override
	public void onCloseWindow() {
		mTaikoGame.surfaceDestroyed();
		mImageMatome.dispose();
	}

	@Override
	public void onFrame() {
		// Reset each frame; drawing happens only if the flag becomes true during Syori, for
		// example through setGameDrawFlag.
		mGameDrawFlag = false;

		if (mImageMatome != null) {
			mTaikoGame.Syori(this, mImageMatome);
		} else {

			// Frames that arrive before onOpenWindow has built ImageMatome do nothing.
			return;
		}

		if (mGameDrawFlag == true) {
			if (mImageMatome != null) {
				// In scale mode 2, drawing is wrapped in GLPJLib's virtual screen calls.
				if(TaikoGPActivity.getScaleMode() == 2)
				{
					GLPJLib.StartVirtualScreen();
					mImageMatome.MyOnDraw(mTaikoGame);
					GLPJLib.EndVirtualScreen();
				}
				else
				{
					mImageMatome.MyOnDraw(mTaikoGame);
				}
				
			}

		}

	}

	@Override
	public void onOpenWindow(int width, int height) {

		// While Kakin_Flag is set, a surface open neither rebuilds resources nor restarts the
		// loop.
		if (Kakin_Flag == true)
			return;

		// Resources are rebuilt on the first open (no pause yet) or after dispose; after a plain
		// pause the existing ImageMatome is kept.
		if ((onPauseFlag == false) || (onDesFlag == true)) {
			TaikoGPActivity.setScreenSize(width, height);

			// CW x CH is the logical canvas.
			mImageMatome = new ImageMatome(this.mContext, width, height, CW, CH);
			mTaikoGame.surfaceCreated();

			mTaikoGame.surfaceChanged(width, height, CW, CH);

		}
		// Starts the frame loop only if no loop is marked as running.
		if (this.mRunnning == false) {
			this.mRunnning = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	public void pause() {
		onDesFlag = false;
		mRunnning = false;
		thread = null;
		if (mTaikoGame != null)
			mTaikoGame.pause();
		onPauseFlag = true;

	}

	public void resume() {
		mTaikoGame.resume();
		// A new loop starts only if no dispose has happened since the last pause and no loop
		// thread is recorded.
		if ((onDesFlag == false) && (thread == null)) {
			this.mRunnning = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	long t1;
	long t2;
	long t = 17;

	@Override
	public void run() {
		t1 = System.currentTimeMillis();

		// Each pass refreshes t from OldFrame, requests a render and sleeps out the rest of the
		// period. For example, with t = 17 and 5 ms elapsed since t1, it sleeps 12 ms.
		while (mRunnning && thread == Thread.currentThread()) {
			SetMainFrame();
			requestRender();
			t2 = System.currentTimeMillis();
			if (t2 - t1 < t) {

				try {
					Thread.sleep(t
							- (t2 - t1));
					// t1 is taken after the sleep so the next period is measured from the current
					// time.
					t1 = System.currentTimeMillis();
				} catch (InterruptedException e) {
				}
			} else {
				// a late frame restarts the timing so the limiter keeps working
				t1 = System.currentTimeMillis();
			}

		}
	}

	public void setGameDrawFlag(boolean flag) {
		mGameDrawFlag = flag;
	}

	public void twitter_pause() {
		mRunnning = false;
		thread = null;
		mTaikoGame.twitter_pause();
	}

	public void twitter_resume() {
		mTaikoGame.twitter_resume();
		if (thread == null) {

			this.mRunnning = true;
			thread = new Thread(this);
			thread.start();
		}
	}

}
