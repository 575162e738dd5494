/*
 * The constructor builds a PlAndroidLib bound to the activity and its sensor input, then installs
 * the view as its own renderer, which starts the GL thread. configure passes every game setting to
 * the lib. The lifecycle methods forward to static PlAndroidLib calls. The surface size opens the
 * engine window, and each frame refreshes the sensor state before running the engine's frame.
 */
package jp.co.norlelix.android.plandroid;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL view of the drum-play screen: it drives the engine through PlAndroidLib. busy is true while
 * a frame runs on the GL thread.
 */
public class GameView extends GLSurfaceView implements GLSurfaceView.Renderer {
    public volatile boolean busy;
    private final PlAndroidLib lib;

    public GameView(final PlAndroidActivity activity) {
        super(activity);
        // lib is created and set up before setRenderer, because setRenderer starts the GL thread,
        // whose callbacks use lib.
        this.lib = new PlAndroidLib(activity);
        this.lib.setPLAndroidActivity(activity);
        this.lib.setSensorState(activity.getInput());
        // setRenderer may be called only once per view, and it comes last so every field is set
        // before the GL thread runs.
        this.setRenderer(this);
    }

    /**
     * Argument order must match setIntent exactly. It differs from GameSettings' field order, for
     * example delayGame, seOnDelay and seOffDelay come before seOffFlag, and a swapped pair of
     * ints still compiles.
     */
    public final void configure(final int delay, final int gameLevel, final int taikoSize, final int taikoAlphaFlag, final int gameOption, final float songVolume, final float seVolume, final String donKisekaePath, final String taikoSkinPath, final String seDonPath, final String seKaPath, final String songPath, final String upperBgPath, final String lowerBackPath, final String feverPath, final String dancerPath, final String chibiPath, final int ensyutuParam, final int glFlushFlag, final int fileSize, final int checksum, final int justSync, final int secSync, final int autoRendaAdjust, final int delayGame, final int seOnDelay, final int seOffDelay, final int seOffFlag, final int resumeReload, final int resumeSeek, final int userDelay, final int collaboSpNum, final int collaboSpType, final int musicCurrentFlag, final int ensyutuMode, final int ensyutuInitParam, final int firstGameFlag, final int challengeModeFlag, final int challengeModeJamming, final int songShEndLongFlag, final int shSeFix, final int nokoriGamePlayNum, final String songId, final int bonusTimeFlag) {
        this.lib.setIntent(delay, gameLevel, taikoSize, taikoAlphaFlag, gameOption, songVolume, seVolume, donKisekaePath, taikoSkinPath, seDonPath, seKaPath, songPath, upperBgPath, lowerBackPath, feverPath, dancerPath, chibiPath, ensyutuParam, glFlushFlag, fileSize, checksum, justSync, secSync, autoRendaAdjust, delayGame, seOnDelay, seOffDelay, seOffFlag, resumeReload, resumeSeek, userDelay, collaboSpNum, collaboSpType, musicCurrentFlag, ensyutuMode, ensyutuInitParam, firstGameFlag, challengeModeFlag, challengeModeJamming, songShEndLongFlag, shSeFix, nokoriGamePlayNum, songId, bonusTimeFlag);
    }

    public final void restoreState(final byte[] data, final int size) {
        // A static call, so the state does not pass through this view's lib.
        PlAndroidLib.OnLoadState(data, size);
    }

    // The engine answers by handing its state to PlAndroidLib.SaveStateFunc.
    public final void persist() {
        PlAndroidLib.OnSaveState();
    }

    public final void start() {
        PlAndroidLib.OnStart();
    }

    public final void stop() {
        PlAndroidLib.OnStop();
    }

    public final void restart() {
        PlAndroidLib.OnRestart();
    }

    public final void release() {
        // The window closes before the lib is disposed, and the lib must not be used after this.
        this.lib.CloseWindow();
        this.lib.dispose();
    }

    public final void setWindowFocus(final boolean hasFocus) {
        if (hasFocus) {
            this.lib.ResumeWindow();
        } else {
            this.lib.SuspendWindow();
        }
    }

    /**
     * Left empty: the window opens in onSurfaceChanged, which GLSurfaceView calls after creation.
     */
    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        // GLSurfaceView calls this again on every resize or surface recreation, so OpenWindow can
        // run several times with new sizes.
        this.lib.OpenWindow(width, height);
    }

    @Override
    public void onDrawFrame(final GL10 gl) {
        // busy is true exactly while one engine frame runs; it is volatile so another thread can
        // read it, but it does not stop a frame from starting.
        this.busy = true;
        // The sensor state is refreshed first, so OnFrame works from this frame's input.
        PlAndroidLib.UpdateSensorState();
        PlAndroidLib.OnFrame();
        this.busy = false;
    }
}
