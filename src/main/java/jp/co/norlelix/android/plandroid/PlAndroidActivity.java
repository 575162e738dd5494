/*
 * Full-screen activity that hosts a GameView, feeds it launch settings read from Intent extras,
 * and relays lifecycle, focus, key and touch events to the view and an InputHandler. Touches are
 * also tested against a configurable hit region and answered directly with one of two native
 * sounds, throttled by a tick-driven cooldown. The public setters configure, setTouchEnabled,
 * updateOffset and tickCooldown supply the geometry, sound ids and timing that this touch test
 * depends on. The finished and endSent flags are guarded by the activity's monitor, so that
 * finishing and the end broadcast each happen once per activity.
 */
package jp.co.norlelix.android.plandroid;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galnetra.taikogp.R;

public class PlAndroidActivity extends Activity {
    private GameView view;
    private InputHandler input;
    private boolean finished;
    private boolean endSent;
    private Bundle savedState;
    private final int pointerCount;
    /**
     * Lane and drum geometry in design coordinates, set by configure. onCreate resets these so
     * that no touch matches until configure runs.
     */
    private int laneCount;
    private int laneSpacing;
    private int hitY;
    private int hitRadius;
    private int donSoundId;
    private int kaSoundId;
    private int touchEnabled;
    private int hitX;
    private int hitTop;
    private int hitWidth;
    private int hitHeight;
    /**
     * Screen offset and size of the drawing area, used to map raw touch points into the
     * designWidth by designHeight space.
     */
    private int offsetX;
    private int offsetY;
    private int screenWidth;
    private int screenHeight;
    private int designWidth;
    private int designHeight;
    /**
     * Number of tickCooldown calls still needed before a touch may play a sound again; each played
     * sound sets it to 2.
     */
    private int touchCooldown;
    private final Handler handler;

    public PlAndroidActivity() {
        this.finished = false;
        this.endSent = false;
        this.pointerCount = 2;
        this.handler = new Handler();
    }

    public static void prepare() {
    }

    public static void cleanup() {
    }

    // Describes the calling frame, skipping synthetic accessor methods.
    private static String getCallerLocation() {
        // Index 0 is this method itself, so the scan starts at 1, the direct caller.
        StackTraceElement[] elements = new Exception().getStackTrace();
        int i = 1;
        while (elements[i].getMethodName().contains("$")) {
            i++;
        }
        // Produces text such as "PlAndroidActivity.java(225): onCreate()" for the log lines below.
        return elements[i].getFileName() + "(" + elements[i].getLineNumber() + "): " + elements[i].getMethodName() + "()";
    }

    /**
     * Synchronized like setFinished, so a value written on another thread is seen here.
     */
    private synchronized boolean getFinished() {
        return this.finished;
    }

    private synchronized boolean getEndSent() {
        return this.endSent;
    }

    public final InputHandler getInput() {
        return this.input;
    }

    public final void setTouchEnabled(final int value) {
        this.touchEnabled = value;
    }

    public final void updateOffset(final int offX, final int offY) {
        // Does nothing until onCreate has created the input handler; loc receives the view's
        // top-left corner in window coordinates.
        if (this.input != null) {
            this.input.setScreenOffset(offX, offY);
            final int[] loc = new int[2];
            this.view.getLocationInWindow(loc);
            this.input.setViewOrigin(loc[0], loc[1]);
        }
    }

    /**
     * Values are stored unchecked. screenWidth and screenHeight become divisors in onTouchEvent,
     * so they must be nonzero before touches are enabled.
     */
    public final void configure(final int hitX, final int hitTop, final int hitWidth, final int hitHeight, final int hitY, final int hitRadius, final int donSoundId, final int kaSoundId, final int offsetX, final int offsetY, final int screenWidth, final int screenHeight, final int laneCount, final int laneSpacing, final int designWidth, final int designHeight) {
        this.hitX = hitX;
        this.hitTop = hitTop;
        this.hitWidth = hitWidth;
        this.hitHeight = hitHeight;
        this.hitY = hitY;
        this.hitRadius = hitRadius;
        this.donSoundId = donSoundId;
        this.kaSoundId = kaSoundId;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.laneCount = laneCount;
        this.laneSpacing = laneSpacing;
        this.designWidth = designWidth;
        this.designHeight = designHeight;
    }

    public final synchronized void setFinished(final boolean finished) {
        this.finished = finished;
    }

    /**
     * savedState is assigned only in onSaveInstanceState, so this must run while that bundle is
     * held; the bytes go under the "savedData" key that onCreate reads back. It always returns
     * true.
     */
    public final boolean saveState(final byte[] data) {
        this.savedState.putByteArray("savedData", data);
        Log.w("PlAndroid", getCallerLocation() + ": end: " + String.format("save state data: %dbytes", data.length));
        return true;
    }

    /**
     * Decrements and clamps at zero: starting from 2, two calls reach 0 and allow sound again, and
     * further calls leave it at 0.
     */
    public final void tickCooldown() {
        --this.touchCooldown;
        if (this.touchCooldown <= 0) {
            this.touchCooldown = 0;
        }
    }

    public final synchronized void setEndSent(final boolean endSent) {
        this.endSent = endSent;
    }

    public final void hideSystemUi() {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Sticky immersive mode with a hidden navigation bar where supported
        int systemUiFlags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            // Older platforms get only the layout flag and rely on FLAG_FULLSCREEN above to hide
            // the status bar.
            systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        this.getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
    }

    @Override
    public synchronized void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.hideSystemUi();
        this.setFinished(false);
        this.setEndSent(false);
        // Input and view must exist before the restore and configure steps below, both of which
        // call into the view.
        this.input = new InputHandler();
        this.view = new GameView(this);
        if (savedInstanceState != null) {
            // Restore path: the bytes that saveState stored are handed back to the view together
            // with their length.
            final byte[] savedData = savedInstanceState.getByteArray("savedData");
            final int size = savedData.length;
            Log.w("PlAndroid", getCallerLocation() + ": " + String.format("restore state data: %dbytes", size));
            this.view.restoreState(savedData, size);
        }
        final Intent intent = this.getIntent();
        // Each missing extra falls back to the default given here, for example 0.6 for both
        // volumes and -1 for NokoriGamePlayNum.
        final int delay = intent.getIntExtra("delay", 0);
        final int gameLevel = intent.getIntExtra("GameLevel", 0);
        final int taikoSize = intent.getIntExtra("TaikoSize", 0);
        final int taikoAlphaFlag = intent.getIntExtra("TaikoAlphaFlag", 0);
        final int gameOption = intent.getIntExtra("GameOption", 0);
        final float songVolume = intent.getFloatExtra("SongVolume", 0.6f);
        final float seVolume = intent.getFloatExtra("SeVolume", 0.6f);
        final String donKisekaePath = intent.getStringExtra("DonKisekaePath");
        final String taikoSkinPath = intent.getStringExtra("TaikoSkinPath");
        final String seDonPath = intent.getStringExtra("SeDonPath");
        final String seKaPath = intent.getStringExtra("SeKaPath");
        final String songPath = intent.getStringExtra("SongPath");
        final String upperBgPath = intent.getStringExtra("UpperBgPath");
        final String lowerBackPath = intent.getStringExtra("LowerBackPath");
        final String feverPath = intent.getStringExtra("FeverPath");
        final String dancerPath = intent.getStringExtra("DancerPath");
        final String chibiPath = intent.getStringExtra("ChibiPath");
        final int ensyutuParam = intent.getIntExtra("EnsyutuParam", 1791);
        final int glFlushFlag = intent.getIntExtra("glFlushFlag", 0);
        final int fileSize = intent.getIntExtra("filesize", 0);
        final int checksum = intent.getIntExtra("checksum", 0);
        intent.getStringExtra("Kisyu");
        final int justSync = intent.getIntExtra("JustSync", 1);
        final int secSync = intent.getIntExtra("SecSync", 1);
        final int autoRendaAdjust = intent.getIntExtra("AutoRendaAdjust", 0);
        final int delayGame = intent.getIntExtra("DelayGame", 0);
        final int seOnDelay = intent.getIntExtra("SeOnDelay", 0);
        final int seOffDelay = intent.getIntExtra("SeOffDelay", 0);
        final int seOffFlag = intent.getIntExtra("SeOffFlag", 0);
        final int resumeReload = intent.getIntExtra("ResumeReload", 0);
        final int resumeSeek = intent.getIntExtra("ResumeSeek", 0);
        final int userDelay = intent.getIntExtra("UserDelay", 0);
        final int collaboSpNum = intent.getIntExtra("CollaboSPNum", 0);
        final int collaboSpType = intent.getIntExtra("CollaboSPType", 0);
        final int musicCurrentFlag = intent.getIntExtra("MusicCurrentFlag", 1);
        final int ensyutuMode = intent.getIntExtra("EnsyutuMode", 0);
        final int ensyutuInitParam = intent.getIntExtra("EnsyutuInitParam", 0);
        final int firstGameFlag = intent.getIntExtra("FirstGameFlag", 0);
        final int challengeModeFlag = intent.getIntExtra("ChallengeModeFlag", 0);
        final int challengeModeJamming = intent.getIntExtra("ChallengeModeJamming", 0);
        final int songShEndLongFlag = intent.getIntExtra("SongShEndLongFlag", 0);
        final int shSeFix = intent.getIntExtra("ShSeFix", 0);
        final int nokoriGamePlayNum = intent.getIntExtra("NokoriGamePlayNum", -1);
        final String songId = intent.getStringExtra("SongId");
        final int bonusTimeFlag = intent.getIntExtra("UuumBonusTimeFlag", 0);
        // Arguments are positional and mostly int, so their order must match GameView.configure
        // exactly or values land in the wrong setting without any error.
        this.view.configure(delay, gameLevel, taikoSize, taikoAlphaFlag, gameOption, songVolume, seVolume, donKisekaePath, taikoSkinPath, seDonPath, seKaPath, songPath, upperBgPath, lowerBackPath, feverPath, dancerPath, chibiPath, ensyutuParam, glFlushFlag, fileSize, checksum, justSync, secSync, autoRendaAdjust, delayGame, seOnDelay, seOffDelay, seOffFlag, resumeReload, resumeSeek, userDelay, collaboSpNum, collaboSpType, musicCurrentFlag, ensyutuMode, ensyutuInitParam, firstGameFlag, challengeModeFlag, challengeModeJamming, songShEndLongFlag, shSeFix, nokoriGamePlayNum, songId, bonusTimeFlag);
        this.setTheme(R.style.AppTheme);
        this.setContentView(this.view);
        // Touch state is reset after the view is installed: hitX and hitTop of 9999 lie outside
        // the 800x480 design area and the zero size makes the rectangle empty, negative ids
        // disable both sounds, and touchEnabled 0 blocks the touch test until the setters run.
        this.laneCount = 1;
        this.laneSpacing = 0;
        this.hitY = 9999;
        this.hitRadius = 0;
        this.donSoundId = -1;
        this.kaSoundId = -1;
        this.hitX = 9999;
        this.hitTop = 9999;
        this.hitWidth = 0;
        this.hitHeight = 0;
        this.touchEnabled = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.screenWidth = 0;
        this.screenHeight = 0;
        this.designWidth = 800;
        this.designHeight = 480;
        this.touchCooldown = 0;
    }

    @Override
    protected void onDestroy() {
        // The view is released once and nulled, so later Back presses take the branch that
        // finishes the activity.
        if (this.view != null) {
            this.view.release();
            this.view = null;
        }
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean handled = true;
        // Back key: while the view exists the event goes to the input handler and is reported as
        // handled whatever onKey returns; otherwise default handling runs and the activity
        // finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.view != null) {
                this.input.onKey(event);
            } else {
                super.onKeyDown(keyCode, event);
                Log.w("PlAndroid", getCallerLocation() + ": " + "end: finish by [Back] button");
                this.finish();
            }
        } else if (this.input == null || this.input.onKey(event) < 0) {
            super.onKeyDown(keyCode, event);
            handled = false;
        }
        return handled;
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        boolean handled = true;
        // Same rule as for other keys in onKeyDown: negative onKey result or no handler falls
        // through to the superclass.
        if (this.input == null || this.input.onKey(event) < 0) {
            super.onKeyUp(keyCode, event);
            handled = false;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        if (this.view != null) {
            this.view.onPause();
        }
        // The activity finishes on its first pause instead of staying in the background; the flag
        // keeps finish from being requested again.
        if (!this.getFinished()) {
            this.setFinished(true);
            this.finish();
        }
        // The end broadcast goes out once per activity, since endSent stays true afterwards.
        if (!this.getEndSent()) {
            this.setEndSent(true);
            this.sendBroadcast(new Intent("com.galnetra.taikogp.oya.end"));
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        this.view.restart();
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.view != null) {
            this.view.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps outState so that saveState can write into it; it is stored before view.persist()
        // is called.
        this.savedState = outState;
        this.view.persist();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.view.start();
    }

    @Override
    public void onStop() {
        // The view is stopped before the superclass handles onStop.
        this.view.stop();
        super.onStop();
    }

    // Maps a new touch into design coordinates and plays the don sound inside a drum
    // (a vertically squashed circle per lane) or the ka sound elsewhere in the hit area.
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean handled = false;
        if (this.input != null) {
            // Every event reaches the input handler first, whatever the sound test below decides.
            this.input.onTouch(event);
            // While cooling down or while touch is disabled, the event is consumed without sound.
            if (this.touchCooldown > 0 || this.touchEnabled == 0) {
                handled = true;
            } else {
                final int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
                // Only a new finger going down, first or additional, can trigger a sound; moves
                // and lifts are consumed.
                if (actionMasked != MotionEvent.ACTION_DOWN && actionMasked != MotionEvent.ACTION_POINTER_DOWN) {
                    handled = true;
                } else {
                    final int pointerIndex = event.getActionIndex();
                    // getActionIndex picks the pointer that just went down, which is not always
                    // index 0.
                    final int screenX = (int)event.getX(pointerIndex) - this.offsetX;
                    final int screenY = (int)event.getY(pointerIndex) - this.offsetY;
                    // Example: offsetX 0, screenWidth 1600, designWidth 800 and raw x 900 give tx
                    // 450. Integer division truncates toward zero.
                    final int tx = screenX * this.designWidth / this.screenWidth;
                    final int ty = this.designHeight * screenY / this.screenHeight;
                    // A touch outside the hit rectangle is consumed silently.
                    if (tx < this.hitX || tx >= this.hitX + this.hitWidth || ty < this.hitTop || ty >= this.hitTop + this.hitHeight) {
                        handled = true;
                    } else {
                        int cx;
                        // Centres start at hitWidth/2, moved left by laneSpacing when there are
                        // two lanes, and step by 2*laneSpacing; with hitWidth 400, laneSpacing 100
                        // and two lanes they are 100 and 300. cx is compared with tx directly.
                        if (this.laneCount == 2) {
                            cx = this.hitWidth / 2 - this.laneSpacing;
                        } else {
                            cx = this.hitWidth / 2;
                        }
                        int i = 0;
                        boolean hitCircle = false;
                        while (i < this.laneCount) {
                            final int dx = cx - tx;
                            // Dividing by 0.88 stretches vertical distance: a point 44 units from
                            // hitY counts as 50, which lies exactly on a radius of 50.
                            final int dy = (int)((this.hitY - ty) / 0.88f);
                            // The strict test puts a point exactly on the radius outside the drum,
                            // so it plays ka instead.
                            if (dx * dx + dy * dy < this.hitRadius * this.hitRadius) {
                                hitCircle = true;
                                break;
                            }
                            cx += this.laneSpacing * 2;
                            ++i;
                        }
                        if (hitCircle) {
                            // A negative sound id consumes the touch without sound and without
                            // starting the cooldown.
                            if (this.donSoundId < 0) {
                                handled = true;
                            } else {
                                PlAndroidLib.SoundPlay(this.donSoundId, 0);
                                handled = true;
                                // After a played sound, two tickCooldown calls are needed before
                                // the next touch can sound.
                                this.touchCooldown = 2;
                            }
                        } else if (this.kaSoundId < 0) {
                            handled = true;
                        } else {
                            PlAndroidLib.SoundPlay(this.kaSoundId, 0);
                            handled = true;
                            this.touchCooldown = 2;
                        }
                    }
                }
            }
        }
        // Returns false only when no input handler exists.
        return handled;
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        if (this.view != null) {
            // Waits on the calling thread with 1 ms sleeps until view.busy clears; any exception
            // from sleep, including interruption, is ignored and the wait continues.
            while (this.view.busy) {
                try {
                    Thread.sleep(1L);
                }
                catch (Exception ex) {}
            }
            this.view.setWindowFocus(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
