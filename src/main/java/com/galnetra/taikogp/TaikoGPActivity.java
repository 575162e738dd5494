/*
 * Hosts the game's renderer in a full-screen FrameLayout and turns raw touch and key input into
 * design-resolution coordinates that it forwards to that renderer. It also launches child
 * activities for gameplay, OAuth and QR scanning by request code, and onActivityResult turns their
 * answers into synchronized flags and fields that callers read back through the accessors. Google
 * sign-in progress lives in SignInState and is driven by the GoogleApiClient callbacks, and GCM
 * registration is checked during onCreate. onCreate spots a fresh alarm launch, wakes the device
 * and switches the alarm off, and onDestroy re-arms it for the next day. onPause and onResume pick
 * matching pause and resume calls from the same flag order, with skipResume letting one pause
 * after a headset unplug pass without effect.
 */
package com.galnetra.taikogp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.galnetra.myqr.MyQRActivity;
import com.galnetra.taikogp.relay.ActivityResultRelay;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.UUID;

import jp.co.norlelix.android.plandroid.PlAndroidActivity;

/**
 * Implements both GoogleApiClient listener interfaces so that the client built at the end of
 * onCreate reports to onConnected, onConnectionSuspended and onConnectionFailed on this instance.
 */
public class TaikoGPActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
    /**
     * Static and replaced on every onCreate, so it refers to the renderer of the most recently
     * created instance. It is null until the first onCreate runs, which is why onPause and
     * onDestroy test it before calling dispose.
     */
    static TaikoRender renderer;
    /**
     * Created in onCreate and set to null in onDestroy. The 1000 and 1002 branches of
     * onActivityResult reset and fill it, and getGameResult returns it.
     */
    public static GameResult gameResult = null;
    private static final UUID myUUID = UUID.fromString("2f91d764-4052-45f9-b51b-ea9f4441f844");
    AlarmTimestamp alarmTimestamp;
    AlarmSettings alarmSettings;
    LifecycleHelper lifecycleHelper;
    private GoogleApiClient googleApiClient;
    /**
     * Holds the signing-in, resolving and complete flags together with errorCode. The connection
     * callbacks, connectGoogle and the 9001 and 5001 result branches read and update it.
     */
    public SignInState signInState;
    /**
     * Makes disconnectGoogle run only once. It is read and written only through the synchronized
     * isFinished and markFinished.
     */
    public boolean finished;
    /**
     * When true, onCreate clears the registration state and skips all GCM setup, and onDestroy
     * skips unregistering gcmReceiver.
     */
    public boolean gcmDisabled;
    public int counter;
    private Handler uiHandler;
    private IyahonReceiver headsetReceiver;
    private HomeReceive homeReceiver;
    public boolean homeReceiverRegistered;
    /**
     * Handles the 1001 result and is then disposed. While it is null, a 1001 result returns from
     * onActivityResult before anything else runs, including super.
     */
    ActivityResultRelay callbackRelay;
    String callbackUrl;
    String consumerKey;
    private String accessToken;
    private String accessTokenSecret;
    /**
     * Cleared by startOAuth and set again by the OAuth result branch for RESULT_OK,
     * RESULT_CANCELED and RESULT_FIRST_USER. Any other result code leaves it false.
     */
    private boolean canResume;
    /**
     * Set after a relayed 1001 result and by resumeCommon. Callers read it through
     * isResumeRequested.
     */
    private boolean resumeRequested;
    private boolean reservedFlag1;
    /**
     * Set to true by any of the three handled QR result codes. pendingMessage then holds the
     * scanned text, or "" when the scan did not succeed.
     */
    private boolean qrResultReady;
    private String pendingMessage;
    /**
     * Cleared by startGame before launching and set by the 1000 and 1002 result branches once
     * gameResult and code are filled in.
     */
    private boolean gameResultReady;
    private boolean reservedFlag2;
    private Button[] buttons;
    private String pendingValue;
    /**
     * Starts true and is cleared when KEYCODE_HOME reaches dispatchKeyEvent. Once it is false,
     * onPause skips the headset check and no longer returns early on skipResume.
     */
    public boolean running;
    public int keyCode;
    public boolean keyHandled;
    public int pointerCount;
    public MotionEvent[] pointerEvents;
    public int[] pointerIds;
    public String[] pointerNames;
    /**
     * Bounds every per-pointer array. In onTouchEvent, pointer ids of 15 or more stay in touchMap
     * but are never reported or given a slot.
     */
    public final int maxPointers;
    public int keyAction;
    /**
     * Output buffers reused on every touch event. Only touchXs and touchYs are filled, and only
     * the first touchCount entries are meaningful.
     */
    int[] touchXs;
    int[] touchYs;
    int[] touchIds;
    int[] touchStates;
    /**
     * Buffers for TouchEvent_Scroll2, zeroed in full before each use so entries beyond the current
     * pointer count read 0.
     */
    private int[] scrollXs;
    private int[] scrollYs;
    private int[] slotA;
    private int[] slotB;
    /**
     * Indexed by pointer id. A 1 means that pointer was already reported to renderer.TouchEvent
     * since it went down. Up, pointer-up and cancel reset it to 0.
     */
    private int[] slotUsed;
    /**
     * When true, onPause calls kakin_pause instead of finishing, and onResume calls kakin_resume
     * and clears it.
     */
    public boolean kakinPaused;
    public boolean twitterFlagX;
    public boolean twitterFlagY;
    public boolean twitterFlagZ;
    /**
     * Maps a boxed pointer id to its latest TouchPoint. It is created in onCreate, so it is null
     * for any touch that arrives before onCreate has run.
     */
    Hashtable touchMap;
    /**
     * Assigned as the constructor's last step. It is passed to TaikoRender and HomeReceive and
     * used in onResume to set scoreFlag.
     */
    public TaikoGPActivity self;
    public boolean extraFlag;
    public boolean kakinFlag;
    public boolean commonFlag;
    public boolean scoreFlag;
    public String registrationId;
    public boolean gcmRegistered;
    private Handler m_Handler;
    /**
     * alarmLaunched marks a start caused by the alarm, or a start while the stored alarm reports
     * on. alarmBooted marks only the second case. Together they decide the cancel at the end of
     * onCreate and the cleanup in onDestroy.
     */
    public boolean alarmLaunched;
    public boolean alarmBooted;
    private FrameLayout rootLayout;
    View overlayView;
    /**
     * Each is true only if this instance acquired the wake lock or disabled the keyguard, so
     * onDestroy undoes only what this instance did.
     */
    private boolean wakeLockHeld;
    private boolean keyguardDisabled;
    /**
     * Build.MODEL values for which an alarm launch also disables the keyguard through a
     * KeyguardLock, on top of the window flags.
     */
    public String[] modelsWithKeyguardIssue;
    /**
     * Both are static and so are shared across instances. The instance flags wakeLockHeld and
     * keyguardDisabled guard their release in onDestroy.
     */
    private static PowerManager.WakeLock wakeLock;
    private static KeyguardManager.KeyguardLock m_KeyguardLock;
    /**
     * The outcome code of the last game run, read through getCode. It comes from GameBackNum on
     * RESULT_OK, and is 3 for a failed 1002 run or 1 for a failed 1000 run.
     */
    int code;
    /**
     * Set in onPause when the pause follows a headset unplug on a listed model. That pause then
     * returns early, onResume skips its work, and the flag is cleared at the end of onResume.
     */
    boolean skipResume;
    /**
     * When true, the kakinFlag branch of onResume also registers the headset receiver.
     */
    public boolean headsetCheckEnabled;
    /**
     * When true, dispatchKeyEvent passes only BACK key-downs to the renderer and hands every other
     * event to the default dispatch.
     */
    public boolean backKeyOnly;
    private GestureDetector gestureDetector;
    /**
     * Loop counters and per-event scratch values kept as fields. Because recordPointers and
     * onTouchEvent share them, those methods are not reentrant.
     */
    int pointerLoop;
    int pointerTotal;
    int pointerIdTemp;
    int touchCount;
    int touchHandled;
    int actionCode;
    int actionIndex;
    int spareCounter;
    int scrollIndex;
    private final GestureDetector.SimpleOnGestureListener gestureListener;
    private Set scoreSet;
    private String pendingSetting;
    /**
     * Values for resultState. They are not final, so any code can overwrite them. hasResultState
     * compares against STATE_NONE.
     */
    public static int STATE_NONE = 0;
    public static int STATE_ONE = 1;
    public static int STATE_TWO = 2;
    public static int STATE_THREE = 3;
    public static int STATE_FOUR = 4;
    public int resultState;
    public boolean resultFlag;
    public boolean resultExtraFlag;
    HashMap extras;
    /**
     * Registered in onCreate for the GCM display-message action and unregistered in onDestroy,
     * both only when gcmDisabled is false.
     */
    private final BroadcastReceiver gcmReceiver;

    /**
     * Set by setScreenSize and read by the static unscale helpers, so every instance shares one
     * scaling state. Until setScreenSize runs, scaleFactor is 0.
     */
    private static int screenWidth;
    private static int screenHeight;
    private static int designWidth;
    private static int designHeight;
    static int offsetX;
    static int offsetY;
    private static float scaleFactor;
    /**
     * Defaults to 1. A value of 0 turns off unscaling, and any other value enables it.
     */
    private static int scaleMode = 1;

    private static final ScoreItem[] emptyScoreItems = new ScoreItem[0];

    /**
     * Sets up state in an order the fields depend on. maxPointers must be assigned before the
     * pointer arrays sized by it, and gestureListener and gcmReceiver receive this before the
     * constructor ends.
     */
    public TaikoGPActivity()
    {
        alarmTimestamp = new AlarmTimestamp();
        alarmSettings = new AlarmSettings();
        lifecycleHelper = new LifecycleHelper();
        modelsWithKeyguardIssue = new String[] {"SH-01F", "KYL22", "SC-02E", "SOL21", "SHL24", "SC-02F"};
        googleApiClient = null;
        signInState = new SignInState();
        finished = false;
        gcmDisabled = false;
        counter = 0;
        headsetReceiver = null;
        homeReceiver = null;
        homeReceiverRegistered = false;
        callbackUrl = "";
        consumerKey = "";
        canResume = false;
        resumeRequested = false;
        reservedFlag1 = false;
        qrResultReady = false;
        pendingMessage = "";
        gameResultReady = false;
        reservedFlag2 = false;
        buttons = new Button[4];
        pendingValue = null;
        running = true;
        keyHandled = false;
        pointerCount = 0;
        pointerEvents = new MotionEvent[100];
        pointerIds = new int[100];
        pointerNames = new String[100];
        maxPointers = 15;
        touchXs = new int[maxPointers];
        touchYs = new int[maxPointers];
        touchIds = new int[maxPointers];
        touchStates = new int[maxPointers];
        scrollXs = new int[maxPointers];
        scrollYs = new int[maxPointers];
        slotA = new int[maxPointers];
        slotB = new int[maxPointers];
        slotUsed = new int[maxPointers];
        kakinPaused = false;
        twitterFlagX = false;
        twitterFlagY = false;
        twitterFlagZ = false;
        extraFlag = false;
        kakinFlag = false;
        commonFlag = false;
        scoreFlag = false;
        registrationId = "";
        gcmRegistered = false;
        m_Handler = new Handler();
        alarmLaunched = false;
        alarmBooted = false;
        overlayView = null;
        wakeLockHeld = false;
        keyguardDisabled = false;
        code = 0;
        skipResume = false;
        headsetCheckEnabled = false;
        backKeyOnly = false;
        pointerLoop = 0;
        pointerTotal = 0;
        pointerIdTemp = 0;
        touchCount = 0;
        touchHandled = 0;
        actionCode = 0;
        actionIndex = 0;
        spareCounter = 0;
        scrollIndex = 0;
        gestureListener = new TaikoGestureListener(this);
        scoreSet = new HashSet<>();
        pendingSetting = null;
        resultState = STATE_NONE;
        resultFlag = false;
        resultExtraFlag = false;
        extras = new HashMap<>();
        gcmReceiver = new GcmMessageReceiver(this);
        self = this;
    }

    // Stores the raw position of every pointer of the event, keyed by pointer id.
    private void recordPointers(MotionEvent event)
    {
        // A later event for the same pointer id replaces its entry, so MOVE updates a position
        // without adding a duplicate. Pressure is truncated to int, so any pressure below 1.0 is
        // stored as 0.
        pointerTotal = event.getPointerCount();
        pointerLoop = 0;

        while (pointerLoop < pointerTotal)
        {
            pointerIdTemp = event.getPointerId(pointerLoop);

            int x = (int)event.getX(pointerLoop);
            int y = (int)event.getY(pointerLoop);
            int pressure = (int)event.getPressure(pointerLoop);

            TouchPoint entry = new TouchPoint(this, x, y, pressure);
            touchMap.put(pointerIdTemp, entry);
            ++pointerLoop;
        }
    }

    /**
     * Synchronized on the activity, together with isFinished, so the once-only test in
     * disconnectGoogle reads a consistent value.
     */
    private synchronized void markFinished()
    {
        finished = true;
    }

    private synchronized boolean isFinished()
    {
        return finished;
    }

    public static void reserveB()
    {
    }

    public static void reserveC()
    {
    }

    /**
     * Affects every instance at once because scaleMode is static.
     */
    public static void setScaleMode(int mode)
    {
        scaleMode = mode;
    }

    public static int getScaleMode()
    {
        return scaleMode;
    }

    // Maps a screen x coordinate back to the design resolution around the screen centre.
    private static float unscaleX(float x)
    {
        if (scaleMode == 0)
            return x;
        // The half-width is an integer division done before the float arithmetic. For example,
        // with screenWidth 1600 and scaleFactor 2, x = 1600 maps to (1600 - 800) / 2 + 800 = 1200.
        return (x - screenWidth / 2) / scaleFactor + screenWidth / 2;
    }

    // Maps a screen y coordinate back to the design resolution around the screen centre.
    private static float unscaleY(float y)
    {
        if (scaleMode == 0)
            return y;
        return (y - screenHeight / 2) / scaleFactor + screenHeight / 2;
    }

    public static void resetGcmFlags()
    {
        GCMIntentService.reset();
    }

    /**
     * Returns true only if the resolution activity was started with request code 9001, which the
     * first branch of onActivityResult handles. If starting it throws, the client reconnects and
     * the method returns false. With no resolution it also returns false, and the caller then
     * marks sign-in complete with errorCode 1.
     */
    private static boolean resolveConnectionError(Activity activity, GoogleApiClient apiClient, ConnectionResult connectionResult)
    {
        boolean resolved = false;
        if (connectionResult.hasResolution())
        {
            try
            {
                connectionResult.startResolutionForResult(activity, 9001);
                resolved = true;
            }
            catch (IntentSender.SendIntentException ex)
            {
                apiClient.connect();
            }
        }
        else
        {
            connectionResult.getErrorCode();
        }
        return resolved;
    }

    public static boolean hasGcmToken()
    {
        return GCMIntentService.isRegistered();
    }

    public static boolean isGcmUnregistered()
    {
        return GCMIntentService.isUnregistered();
    }

    /**
     * Called from onPause on the finishing path and again from onDestroy. The finished flag turns
     * the second call into a no-op, and the client is disconnected only if it is connected.
     */
    private void disconnectGoogle()
    {
        if (!isFinished())
        {
            markFinished();

            if (googleApiClient.isConnected())
            {
                googleApiClient.disconnect();
            }
        }
    }

    public static void unregisterGcm(Context context)
    {
        GCMRegistrar.b(context);
    }

    /**
     * Needs googleApiClient, which is null until onCreate builds it.
     */
    public final void unlockAchievement(String achievementId)
    {
        Games.Achievements.unlock(googleApiClient, achievementId);
    }

    /**
     * Marks the device as registered on the server and then empties registrationId, so
     * hasRegistrationId returns false until loadRegistrationId runs again.
     */
    public final void registerGcmDevice(Context context)
    {
        GCMRegistrar.setRegisteredOnServer(context, true);
        gcmRegistered = true;
        registrationId = "";
    }

    public final void unregisterGcmDevice(Context context)
    {
        GCMRegistrar.setRegisteredOnServer(context, false);
        gcmRegistered = false;
        registrationId = "";
    }

    /**
     * The alarm is switched off in memory, its scheduled broadcast is cancelled, and only then is
     * the setting saved, so the stored state matches what was cancelled.
     */
    public final void cancelAlarm(Context context)
    {
        alarmSettings.setAlarmOn((short) 0);
        AlarmSettings.cancel(context);
        alarmSettings.save(context);
        String.valueOf(alarmSettings.getAlarmOn());
    }

    public final boolean hasRegistrationId()
    {
        // A null id and an empty id both count as no registration.
        return registrationId != null && !registrationId.equals("");
    }

    public final void loadRegistrationId()
    {
        registrationId = GCMRegistrar.getRegistrationId(this);
    }

    /**
     * Asks for a registration only when GCMRegistrar reports no stored id. It does not update the
     * registrationId field.
     */
    public final void ensureGcmRegistration()
    {
        String registrationId = GCMRegistrar.getRegistrationId(this);
        if (registrationId.equals(""))
        {
            GCMRegistrar.register(this, "YOUR_SENDER_ID");
        }
    }

    private synchronized void setPendingMessage(String message)
    {
        pendingMessage = message;
    }

    /**
     * Integer.valueOf throws NumberFormatException on text that is not a number. The callers pass
     * either String.valueOf of an int or a numeric literal.
     */
    private synchronized void setCode(String codeString)
    {
        code = Integer.valueOf(codeString);
    }

    /**
     * Registers homeReceiver for the end action before launching. The 1000 and 1002 result
     * branches and onDestroy unregister it, guarded by the homeReceiverRegistered flag. The
     * requestCode also picks the parser: 1000 reads full score extras, and 1002 reads GameBackNum
     * and the two SE delays.
     */
    public final void startGame(GameSettings settings, int requestCode)
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galnetra.taikogp.oya.end");
        registerReceiver(homeReceiver, filter);
        setHomeReceiverRegistered(true);

        Intent intent = new Intent(this, PlAndroidActivity.class);
        // Clearing the ready flag before launching means a reader cannot mistake the previous
        // run's result for this one.
        setGameResultReady(false);
        intent.putExtra("delay", settings.delay);
        intent.putExtra("GameLevel", settings.gameLevel);
        intent.putExtra("TaikoSize", settings.taikoSize);
        intent.putExtra("TaikoAlphaFlag", settings.taikoAlphaFlag);
        intent.putExtra("GameOption", settings.gameOption);
        intent.putExtra("SongVolume", settings.songVolume);
        intent.putExtra("SeVolume", settings.seVolume);
        intent.putExtra("DonKisekaePath", settings.donKisekaePath);
        intent.putExtra("TaikoSkinPath", settings.taikoSkinPath);
        intent.putExtra("SeDonPath", settings.seDonPath);
        intent.putExtra("SeKaPath", settings.seKaPath);
        intent.putExtra("SongPath", settings.songPath);
        intent.putExtra("UpperBgPath", settings.upperBgPath);
        intent.putExtra("LowerBackPath", settings.lowerBackPath);
        intent.putExtra("FeverPath", settings.feverPath);
        intent.putExtra("DancerPath", settings.dancerPath);
        intent.putExtra("ChibiPath", settings.chibiPath);
        intent.putExtra("EnsyutuParam", settings.ensyutuParam);
        intent.putExtra("glFlushFlag", settings.glFlushFlag);
        intent.putExtra("filesize", settings.filesize);
        intent.putExtra("checksum", settings.checksum);
        intent.putExtra("JustSync", settings.justSync);
        intent.putExtra("SecSync", settings.secSync);
        intent.putExtra("AutoRendaAdjust", settings.autoRendaAdjust);
        intent.putExtra("SeOffFlag", settings.seOffFlag);
        intent.putExtra("DelayGame", settings.delayGame);
        intent.putExtra("SeOnDelay", settings.seOnDelay);
        intent.putExtra("SeOffDelay", settings.seOffDelay);
        intent.putExtra("ResumeReload", settings.resumeReload);
        intent.putExtra("ResumeSeek", settings.resumeSeek);
        intent.putExtra("UserDelay", settings.userDelay);
        intent.putExtra("CollaboSPNum", settings.collaboSPNum);
        intent.putExtra("CollaboSPType", settings.collaboSPType);
        intent.putExtra("MusicCurrentFlag", settings.musicCurrentFlag);
        intent.putExtra("EnsyutuMode", settings.ensyutuMode);
        intent.putExtra("EnsyutuInitParam", settings.ensyutuInitParam);
        intent.putExtra("FirstGameFlag", settings.firstGameFlag);
        intent.putExtra("ChallengeModeFlag", settings.challengeModeFlag);
        intent.putExtra("ChallengeModeJamming", settings.challengeModeJamming);
        intent.putExtra("SongShEndLongFlag", settings.songShEndLongFlag);
        intent.putExtra("ShSeFix", settings.shSeFix);
        intent.putExtra("NokoriGamePlayNum", settings.nokoriGamePlayNum);
        intent.putExtra("SongId", settings.songId);
        intent.putExtra("UuumBonusTimeFlag", settings.uuumBonusTimeFlag);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Uses request code 1. canResume stays false until the OAuth result branch sets it for a
     * success, cancel or first-user result.
     */
    public final void startOAuth()
    {
        Intent intent = new Intent(this, OAuthActivity.class);
        intent.putExtra("callback", "myapp://call");
        intent.putExtra("consumer_key", "YOUR_CONSUMER_KEY");
        intent.putExtra("consumer_secret", "YOUR_CONSUMER_SECRET");
        setCanResume(false);
        startActivityForResult(intent, 1);
    }

    public final void openQrCode()
    {
        // Request code 100. The result branch sets qrResultReady and pendingMessage.
        startActivityForResult(new Intent(this, MyQRActivity.class), 100);
    }

    public final void clearToken()
    {
        // Uses the same "token" preferences file and keys that onCreate reads and the OAuth result
        // writes. commit writes synchronously, and the in-memory copies are cleared afterwards.
        SharedPreferences.Editor editor = getSharedPreferences("token", MODE_PRIVATE).edit();
        editor.putString("token", "");
        editor.putString("tokenSecret", "");
        editor.commit();
        accessToken = "";
        accessTokenSecret = "";
    }

    public static GameResult getGameResult()
    {
        return gameResult;
    }

    public final boolean hasResultState()
    {
        return resultState != STATE_NONE;
    }

    public final int getResultState()
    {
        return resultState;
    }

    public final boolean isResultFlag()
    {
        return resultFlag;
    }

    public final void setAutoSignIn(boolean flag)
    {
        signInState.autoSignIn = flag;
    }

    public final void setSignInEnabled(boolean flag)
    {
        signInState.signInEnabled = flag;
    }

    public final SignInState getSignInState()
    {
        return signInState;
    }

    /**
     * Sets signing-in and clears errorCode before connecting, because onConnectionFailed ignores
     * failures unless signing-in is set.
     */
    public final void connectGoogle()
    {
        signInState.setSigningIn(true);
        signInState.errorCode = 0;
        googleApiClient.connect();
    }

    public final boolean isGoogleConnected()
    {
        // Also reports false when sign-in is disabled in signInState, even if the client itself is
        // connected.
        return signInState.signInEnabled && googleApiClient != null && googleApiClient.isConnected();
    }

    public final void disconnectPlus()
    {
        signInState.setSigningIn(false);

        if (googleApiClient.isConnected())
        {
            googleApiClient.disconnect();
        }
    }

    /**
     * Differs from disconnectPlus only in calling Games.signOut before disconnecting.
     */
    public final void signOutGoogle()
    {
        signInState.setSigningIn(false);
        Games.signOut(googleApiClient);

        if (googleApiClient.isConnected())
        {
            googleApiClient.disconnect();
        }
    }

    public final short getAlarmHour()
    {
        return alarmSettings.hour;
    }

    public final short getAlarmMinute()
    {
        return alarmSettings.minute;
    }

    public final String getAccessToken()
    {
        return accessToken;
    }

    /**
     * Changes only the in-memory setting. Nothing is saved here.
     */
    public final void enableAlarm()
    {
        alarmSettings.activated = 1;
    }

    public final boolean isAlarmEnabled()
    {
        return alarmSettings.activated == 1;
    }

    public final String getAccessTokenSecret()
    {
        return accessTokenSecret;
    }

    public final View getOverlayView()
    {
        return overlayView;
    }

    private synchronized boolean isHomeReceiverRegistered()
    {
        return homeReceiverRegistered;
    }

    private synchronized void setHomeReceiverRegistered(boolean value)
    {
        homeReceiverRegistered = value;
    }

    /**
     * These synchronized accessors lock on the activity, so a flag written on one thread is seen
     * by a reader on another.
     */
    public final synchronized void setCanResume(boolean value)
    {
        canResume = value;
    }

    public final synchronized boolean isCanResume()
    {
        return canResume;
    }

    public final synchronized void setResumeRequested(boolean value)
    {
        resumeRequested = value;
    }

    public final synchronized void setQrResultReady(boolean value)
    {
        qrResultReady = value;
    }

    public final synchronized boolean isQrResultReady()
    {
        return qrResultReady;
    }

    public final synchronized void setGameResultReady(boolean value)
    {
        gameResultReady = value;
    }

    public final synchronized boolean isGameResultReady()
    {
        return gameResultReady;
    }

    public final void setCommonFlag(boolean value)
    {
        commonFlag = value;
    }

    public final synchronized void setScoreFlag(boolean value)
    {
        scoreFlag = value;
    }

    public final synchronized boolean isScoreFlag()
    {
        return scoreFlag;
    }

    public final synchronized void resetGoogleSignIn()
    {
        signInState.setComplete(false);
    }

    public final synchronized boolean isSignedIn()
    {
        return signInState.isComplete();
    }

    public final synchronized String getPendingMessage()
    {
        return pendingMessage;
    }

    public final synchronized int getCode()
    {
        return code;
    }

    public final synchronized boolean isResumeRequested()
    {
        return resumeRequested;
    }

    public final void enableKakin()
    {
        kakinFlag = true;
    }

    /**
     * Clears kakinFlag so onPause and onResume stop taking the kakin branch, then flags the resume
     * for pollers and resumes the renderer.
     */
    public final void resumeCommon()
    {
        kakinFlag = false;
        setResumeRequested(true);
        renderer.common_resume();
    }

    public final String getCallbackUrl()
    {
        return callbackUrl;
    }

    public final String getConsumerKey()
    {
        return consumerKey;
    }

    /**
     * If any of the X, Y or Z flags is true, onPause and onResume use twitter_pause and
     * twitter_resume ahead of every other branch.
     */
    public final void setXFlag(boolean value)
    {
        twitterFlagX = value;
    }

    public final void setYFlag(boolean value)
    {
        twitterFlagY = value;
    }

    public final void setZFlag(boolean value)
    {
        twitterFlagZ = value;
    }

    private synchronized void stopRunning()
    {
        running = false;
    }

    private synchronized boolean isRunning()
    {
        return running;
    }

    private synchronized boolean isHeadsetCheckEnabled()
    {
        return headsetCheckEnabled;
    }

    public final synchronized void setHeadsetCheckEnabled(boolean value)
    {
        headsetCheckEnabled = value;
    }

    private synchronized boolean isBackKeyOnly()
    {
        return backKeyOnly;
    }

    public final synchronized void setBackKeyOnly(boolean value)
    {
        backKeyOnly = value;
    }

    /**
     * headsetReceiver is created in onCreate, so this works only after onCreate has run.
     */
    public final boolean isHeadsetPlugged()
    {
        return headsetReceiver.isHeadsetPlugged();
    }

    // Centres the 800x480 design area on the screen and picks the scale that fits it.
    public static void setScreenSize(int width, int height)
    {
        screenWidth = width;
        screenHeight = height;
        designWidth = 800;
        designHeight = 480;
        // Negative when the screen is larger than the design area. For a 1280x720 screen, offsetX
        // = -(1280 - 800) / 2 = -240 and offsetY = -(720 - 480) / 2 = -120.
        offsetX = -(screenWidth - designWidth) / 2;
        offsetY = -(screenHeight - designHeight) / 2;

        scaleFactor = (float) screenHeight / designHeight;

        // Compares aspect ratios by cross-multiplying and keeps the smaller of the two ratios, so
        // the whole design area fits on screen. For 1280x720, 576000 < 614400, so the scale stays
        // at 720 / 480 = 1.5. For 1024x768, 614400 >= 491520, so it becomes 1024 / 800 = 1.28.
        if (designWidth * screenHeight >= designHeight * screenWidth)
        {
            scaleFactor = (float) screenWidth / designWidth;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // 9001 is the resolution started by resolveConnectionError. Both flags are cleared first.
        // On success signing-in is set again and the client reconnects, and on any other result
        // sign-in is marked complete with errorCode 1.
        if (requestCode == 9001)
        {
            signInState.setSigningIn(false);
            signInState.setResolving(false);

            if (resultCode == RESULT_OK)
            {
                signInState.setSigningIn(true);
                googleApiClient.connect();
            }
            else
            {
                signInState.setComplete(true);
                signInState.errorCode = 1;
            }
        }
        else if (requestCode == 5001)
        {
            // Any result for 5001 marks sign-in complete, whatever resultCode it carries.
            signInState.setComplete(true);
        }

        // None of the branches for 1001, 1002, 1000 and 100 returns except the null-relay case, so
        // those results also reach super.onActivityResult at the end.
        if (requestCode == 1001)
        {
            if (callbackRelay == null)
            {
                return;
            }

            callbackRelay.handleActivityResult(resultCode, intent);
            callbackRelay.dispose();
            setResumeRequested(true);
        }

        if (requestCode == 1002)
        {
            // Checking the registration flag first means the receiver is unregistered only once,
            // even though onDestroy also tries.
            if (isHomeReceiverRegistered())
            {
                setHomeReceiverRegistered(false);
                unregisterReceiver(homeReceiver);
            }

            if (resultCode == RESULT_OK)
            {
                int gameBackNum = intent.getIntExtra("GameBackNum", 0);
                int seOnDelay = intent.getIntExtra("SeOnDelay", 0);
                int seOffDelay = intent.getIntExtra("SeOffDelay", 0);

                TaikoGPActivity.gameResult.reset();
                TaikoGPActivity.gameResult.resultCode = resultCode;
                TaikoGPActivity.gameResult.seOnDelay = seOnDelay;
                TaikoGPActivity.gameResult.seOffDelay = seOffDelay;
                TaikoGPActivity.gameResult.gameBackNum = gameBackNum;

                setCode(String.valueOf(gameBackNum));
                setGameResultReady(true);
            }
            else
            {
                TaikoGPActivity.gameResult.reset();
                TaikoGPActivity.gameResult.resultCode = resultCode;
                // Any result other than RESULT_OK is reported as code 3, and gameResult keeps only
                // that resultCode.
                setCode("3");
                setGameResultReady(true);
            }
        }

        if (requestCode == 1000)
        {
            if (isHomeReceiverRegistered())
            {
                setHomeReceiverRegistered(false);
                unregisterReceiver(homeReceiver);
            }

            // The extras are read with defaults, so a missing key gives 0, or -1 for EnsyutuMode.
            if (resultCode == RESULT_OK)
            {
                int score = intent.getIntExtra("score", 0);
                int clear = intent.getIntExtra("clear", 0);
                int hitRate = intent.getIntExtra("hit_rate", 0);
                int combo = intent.getIntExtra("combo", 0);
                int good = intent.getIntExtra("good", 0);
                int ok = intent.getIntExtra("ok", 0);
                int ng = intent.getIntExtra("ng", 0);
                int roll = intent.getIntExtra("roll", 0);
                int meter = intent.getIntExtra("m_Meter", 0);
                int gameBackNum = intent.getIntExtra("GameBackNum", 0);
                int delayChangeFlag = intent.getIntExtra("DelayChangeFlag", 0);
                int delay = intent.getIntExtra("Delay", 0);
                int ensyutuMode = intent.getIntExtra("EnsyutuMode", -1);
                int firstGameSkipEndFlag = intent.getIntExtra("FirstGameSkipEndFlag", 0);

                setCode(String.valueOf(gameBackNum));
                TaikoGPActivity.gameResult.reset();
                TaikoGPActivity.gameResult.setResult(score, clear, hitRate, combo, good, ok, ng, roll, meter, gameBackNum, delayChangeFlag, delay, ensyutuMode, firstGameSkipEndFlag);
                setGameResultReady(true);
            }
            else
            {
                TaikoGPActivity.gameResult.reset();

                // A failed or cancelled 1000 run is reported as code 1 with an emptied gameResult.
                setCode("1");
                setGameResultReady(true);
            }
        }

        // Only RESULT_OK, RESULT_CANCELED and RESULT_FIRST_USER set the ready flag. getStringExtra
        // returns null when "Msg" is absent, so pendingMessage can become null on success.
        if (requestCode == 100)
        {
            if (resultCode == RESULT_OK)
            {
                setQrResultReady(true);
                setPendingMessage(intent.getStringExtra("Msg"));
            }

            if (resultCode == RESULT_CANCELED)
            {
                setQrResultReady(true);
                setPendingMessage("");
            }

            if (resultCode == RESULT_FIRST_USER)
            {
                setQrResultReady(true);
                setPendingMessage("");
            }
        }

        // The OAuth result keeps the token pair in memory and in the "token" preferences. It
        // returns before super, unlike most other branches.
        if (requestCode == 1)
        {
            if (resultCode == RESULT_OK)
            {
                accessToken = intent.getStringExtra("token");
                accessTokenSecret = intent.getStringExtra("token_secret");

                SharedPreferences.Editor tokenEditor = getSharedPreferences("token", MODE_PRIVATE).edit();
                tokenEditor.putString("token", accessToken);
                tokenEditor.putString("tokenSecret", accessTokenSecret);
                tokenEditor.commit();
                setCanResume(true);
            }

            if (resultCode == RESULT_CANCELED)
            {
                setCanResume(true);
            }
            else if (resultCode == RESULT_FIRST_USER)
            {
                setCanResume(true);
            }

            return;
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onConnected(Bundle bundle)
    {
        signInState.setComplete(true);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        // Failures are ignored while a resolution is in progress, or when no sign-in was
        // requested. A reconnect from onConnectionSuspended therefore gets no error handling
        // unless signing-in is still set.
        if (signInState.isResolving() || !signInState.isSigningIn())
            return;

        signInState.setSigningIn(false);
        signInState.setResolving(true);

        getString(R.string.signin_other_error);

        // Resolving stays true while the resolution activity runs. The 9001 result branch clears
        // it.
        if (resolveConnectionError(this, googleApiClient, connectionResult))
            return;

        signInState.setResolving(false);
        signInState.setComplete(true);
        signInState.errorCode = 1;
    }

    @Override
    public void onConnectionSuspended(int cause)
    {
        // Reconnects at once whatever the cause, without changing signInState.
        googleApiClient.connect();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Makes the volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        gameResult = new GameResult();
        Intent intent = getIntent();
        alarmSettings.load(getApplicationContext());
        Window window = getWindow();
        // requestFeature has to come before setContentView, which is why the content view is set
        // only near the end of onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        alarmBooted = false;

        if (intent != null)
        {
            int alarmFlag = intent.getIntExtra("AlarmFlag", 0);
            long timestamp = intent.getLongExtra("TimeStamp", 0L);
            alarmTimestamp.load(getApplicationContext());

            // This branch runs for a normal launch, or for an alarm launch whose TimeStamp matches
            // the saved one and so was already handled. Only a fresh alarm launch, with AlarmFlag
            // 1 and a new timestamp, goes to the else branch.
            if (alarmFlag != 1 || alarmTimestamp.timestamp == timestamp)
            {
                if (alarmFlag == 1)
                {
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    try
                    {
                        Thread.sleep(500L);
                    }
                    catch (Exception ex)
                    {
                    }
                }
                else
                {
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
            else
            {
                // Launched by a new alarm: wake the device and show over the lock screen.
                StringBuilder sb = new StringBuilder();
                sb.append(String.valueOf(System.currentTimeMillis()));
                sb.append(",");

                // The loop does not stop at a match. keyguardDisabled ends up true if Build.MODEL
                // equals any listed entry.
                for (int i = 0; i < modelsWithKeyguardIssue.length; ++i)
                {
                    if (Build.MODEL.equals(modelsWithKeyguardIssue[i]))
                    {
                        keyguardDisabled = true;
                    }
                }

                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, "AlarmReceiver");
                // Acquired with no timeout. onDestroy releases it only when alarmLaunched and
                // wakeLockHeld are both set.
                wakeLock.acquire();
                wakeLockHeld = true;

                if (keyguardDisabled)
                {
                    KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                    m_KeyguardLock = km.newKeyguardLock("disableLock");
                    m_KeyguardLock.disableKeyguard();
                }

                // Saving this launch's timestamp sends a later onCreate with the same intent down
                // the first branch, so the wake-up work is not repeated.
                alarmTimestamp.timestamp = timestamp;
                alarmTimestamp.save(getApplicationContext());
                alarmLaunched = true;
                // onDestroy clears the show-when-locked, dismiss-keyguard and turn-screen-on flags
                // again, but only on the alarmLaunched path.
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                try
                {
                    Thread.sleep(500L);
                }
                catch (Exception ex)
                {
                }

                // cancelAlarm switches the stored alarm off, cancels the pending one and saves,
                // so each arming fires once. onDestroy re-arms only while isAlarmOn reports the
                // alarm as on.
                cancelAlarm(getApplicationContext());
            }
        }
        else
        {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // If the loaded setting reports the alarm on, the start counts as both alarm-launched and
        // alarm-booted, and onDestroy will re-arm it.
        if (alarmSettings.isAlarmOn())
        {
            alarmLaunched = true;
            alarmBooted = true;
        }

        // The pending alarm is cancelled unless the start was a fresh alarm launch while the alarm
        // was reported off. That combination is the only one in which both tests fail.
        if (!alarmLaunched)
        {
            AlarmSettings.cancel(getApplicationContext());
        }
        else if (alarmBooted)
        {
            AlarmSettings.cancel(getApplicationContext());
        }

        if (gcmDisabled)
        {
            registrationId = "";
            gcmRegistered = false;
        }
        else
        {
            int apiLevel = Build.VERSION.SDK_INT;
            // Throws below API level 8, so onCreate fails on such devices unless gcmDisabled is
            // set.
            if (apiLevel < Build.VERSION_CODES.FROYO)
            {
                throw new UnsupportedOperationException(
                    "Device must be at least API Level 8 (instead of " + apiLevel + ")");
            }

            PackageManager pm = getPackageManager();
            try
            {
                // Also throws when the com.google.android.gsf package is missing.
                pm.getPackageInfo("com.google.android.gsf", 0);
            }
            catch (PackageManager.NameNotFoundException ex)
            {
                throw new UnsupportedOperationException(
                    "Device does not have package com.google.android.gsf");
            }

            GCMRegistrar.a(this);

            IntentFilter filter = new IntentFilter("com.google.android.gcm.demo.app.DISPLAY_MESSAGE");
            // onDestroy unregisters this receiver inside a try, so a failure there does not stop
            // the rest of the teardown.
            registerReceiver(gcmReceiver, filter);

            registrationId = GCMRegistrar.getRegistrationId(this);

            if (!registrationId.equals(""))
            {
                SharedPreferences prefs = getSharedPreferences("com.google.android.gcm", MODE_PRIVATE);
                boolean onServer = prefs.getBoolean("onServer", false);
                Log.v("GCMRegistrar", "Is registered on server: " + onServer);

                if (onServer)
                {
                    // Without a stored expiration the default is -1, and the current time is
                    // greater than that. An onServer flag with no expiry is therefore treated as
                    // expired.
                    long expirationTime = prefs.getLong("onServerExpirationTime", -1L);
                    if (System.currentTimeMillis() > expirationTime)
                    {
                        Log.v("GCMRegistrar", "flag expired on: " + new Timestamp(expirationTime));
                        onServer = false;
                    }
                }

                if (!onServer)
                {
                    gcmRegistered = false;
                }
                else
                {
                    gcmRegistered = true;
                }
            }
            else
            {
                gcmRegistered = false;
            }
        }

        touchMap = new Hashtable<>();

        // Starts every slot unreported, matching the cleared touchMap.
        for (int i = 0; i < maxPointers; ++i)
        {
            slotUsed[i] = 0;
        }

        Context context = getApplicationContext();
        // Every touch event is also passed to this detector at the end of onTouchEvent.
        gestureDetector = new GestureDetector(context, gestureListener);
        rootLayout = new FrameLayout(this);

        // Some models need a render surface without an alpha channel.
        if (Build.MODEL.equals("ISW11F"))
        {
            renderer = new TaikoRender(this, 8, 8, 8, 0, 0, 0, self, rootLayout);
        }
        else if (Build.MODEL.equals("IS11LG") || Build.MODEL.equals("IS12M"))
        {
            // Only the first character of the release string is parsed. A two-digit major version
            // reads as its first digit, and a non-digit first character throws
            // NumberFormatException.
            int androidMajorVersion = Integer.valueOf(Build.VERSION.RELEASE.substring(0, 1));
            if (androidMajorVersion < 4)
            {
                renderer = new TaikoRender(this, 8, 8, 8, 0, 0, 0, self, rootLayout);
            }
            else
            {
                renderer = new TaikoRender(this, 8, 8, 8, 8, 0, 0, self, rootLayout);
            }
        }
        else if (Build.MODEL.equals("IS12S"))
        {
            // The version test here is the reverse of the IS11LG and IS12M case.
            int androidMajorVersion = Integer.valueOf(Build.VERSION.RELEASE.substring(0, 1));
            if (androidMajorVersion < 4)
            {
                renderer = new TaikoRender(this, 8, 8, 8, 8, 0, 0, self, rootLayout);
            }
            else
            {
                renderer = new TaikoRender(this, 8, 8, 8, 0, 0, 0, self, rootLayout);
            }
        }
        else
        {
            renderer = new TaikoRender(this, 8, 8, 8, 8, 0, 0, self, rootLayout);
        }

        // The renderer is the only child of rootLayout, and rootLayout becomes the content view.
        rootLayout.addView(renderer);
        setTheme(R.style.AppTheme);
        setContentView(rootLayout);
        uiHandler = new Handler();

        SharedPreferences tokenPrefs = getSharedPreferences("token", MODE_PRIVATE);
        // Restores the token pair stored by the OAuth result, using "" when none is stored.
        accessToken = tokenPrefs.getString("token", "");
        accessTokenSecret = tokenPrefs.getString("tokenSecret", "");

        headsetReceiver = new IyahonReceiver();
        // headsetReceiver is registered in onResume and homeReceiver in startGame. Each is created
        // here first, before either can be registered.
        homeReceiver = new HomeReceive(self);

        // Built but not connected here. connectGoogle starts the connection, and
        // onConnectionSuspended reconnects.
        googleApiClient = new GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
            .addApi(Games.API).addScope(Games.SCOPE_GAMES)
            .build();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Does nothing if onPause already disconnected on its finishing path.
        disconnectGoogle();

        Window window;
        AlarmManager alarmManager;

        if (alarmSettings != null)
        {
            if (alarmLaunched)
            {
                window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                window.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

                // wakeLockHeld keeps this instance from releasing a static wake lock it did not
                // acquire, and isHeld avoids releasing one that is already released.
                if (wakeLockHeld && wakeLock.isHeld())
                {
                    wakeLock.release();
                }

                if (keyguardDisabled)
                {
                    m_KeyguardLock.reenableKeyguard();
                }
            }

            // Re-arm the alarm for the next occurrence of the configured time.
            if (alarmSettings.isAlarmOn())
            {
                Context context = getApplicationContext();
                Intent alarmIntent = new Intent(context, AlarmReceiver.class);
                // FLAG_CANCEL_CURRENT replaces any pending broadcast with request code 1003, so
                // repeated onDestroy calls leave one alarm scheduled.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1003, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                Calendar now = Calendar.getInstance();
                Calendar alarmTime = Calendar.getInstance();

                now.setTimeInMillis(System.currentTimeMillis());
                alarmTime.setTimeInMillis(System.currentTimeMillis());

                alarmTime.set(Calendar.HOUR_OF_DAY, alarmSettings.hour);
                alarmTime.set(Calendar.MINUTE, alarmSettings.minute);
                alarmTime.set(Calendar.SECOND, 0);
                alarmTime.set(Calendar.MILLISECOND, 0);

                // If the configured time has already passed today, the alarm moves to tomorrow.
                // For example, at 07:30 an alarm set for 07:00 is scheduled for 07:00 the next
                // day, while at exactly 07:00:00.000 it stays today.
                if (now.getTimeInMillis() > alarmTime.getTimeInMillis())
                {
                    alarmTime.add(Calendar.DATE, 1);
                }

                String.valueOf(alarmTime.getTimeInMillis());
                alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);

                // From KitKat, set may deliver late, so setExact is used there to fire at the
                // configured minute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
                }
                else
                {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
                }
            }
        }

        if (renderer != null)
        {
            renderer.dispose();
        }

        if (gameResult != null)
        {
            gameResult = null;
        }

        if (!gcmDisabled)
        {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, and this catch keeps that from stopping the rest of the teardown.
            try
            {
                unregisterReceiver(gcmReceiver);
                GCMRegistrar.c(this);
            }
            catch (IllegalArgumentException ex)
            {
            }
        }

        unregisterReceiver(headsetReceiver);

        if (isHomeReceiverRegistered())
        {
            setHomeReceiverRegistered(false);
            unregisterReceiver(homeReceiver);
        }

        // When the helper asks for exit, the whole process ends here. Otherwise its state is reset
        // for the next instance.
        if (lifecycleHelper.shouldExit())
        {
            System.exit(0);
        }
        else
        {
            lifecycleHelper.reset();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        // A pause caused right after a headset unplug on listed models is ignored.
        if (isRunning() && !skipResume)
        {
            String model = Build.MODEL;

            boolean found = false;
            int i = 0;

            while (true)
            {
                // Each row of headsetReceiver.rows holds a model name in column 0 and a delay in
                // column 1. The delay is compared with elapsed wall-clock milliseconds.
                if (i >= headsetReceiver.rows.length)
                    break;

                if (model.equals(headsetReceiver.rows[i][0]))
                {
                    headsetReceiver.selectedIndex = i;
                    found = true;
                    break;
                }

                ++i;
            }

            if (found)
            {
                long elapsed = System.currentTimeMillis() - headsetReceiver.getTimestamp();

                // The fallback of 100 applies only while selectedIndex is -1. For example, with a
                // row delay of "300" and an unplug 200 ms ago, 200 <= 300 and the receiver is
                // ready, so the pause is skipped.
                int delay = headsetReceiver.selectedIndex == -1
                    ? 100
                    : Integer.valueOf(headsetReceiver.rows[headsetReceiver.selectedIndex][1]);

                if (elapsed <= delay && headsetReceiver.isReady())
                {
                    skipResume = true;
                    // Clearing ready means each unplug can skip only one pause.
                    headsetReceiver.setReady(false);
                }
            }
        }

        // This leaves the renderer running. The onResume that follows skips its own work and
        // clears skipResume.
        if (skipResume && isRunning())
        {
            return;
        }

        // Branches are checked in this order: the X, Y and Z flags, then commonFlag, then
        // kakinFlag, then kakinPaused. onResume uses the same order.
        if (twitterFlagX || twitterFlagY || twitterFlagZ)
        {
            renderer.twitter_pause();
        }
        else if (commonFlag)
        {
            renderer.common_pause();
        }
        else if (kakinFlag)
        {
            renderer.common_pause();
        }
        else if (!kakinPaused)
        {
            // With no special mode active, leaving the activity ends it: Google is disconnected,
            // the renderer is disposed and the activity finishes.
            disconnectGoogle();

            if (renderer != null)
            {
                renderer.dispose();
            }

            finish();
        }
        else
        {
            renderer.kakin_pause();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        // A pause that was skipped is matched by a resume that is skipped too.
        if (!skipResume)
        {
            IntentFilter intentFilter;

            if (twitterFlagX || twitterFlagY || twitterFlagZ)
            {
                renderer.twitter_resume();
            }
            else if (commonFlag)
            {
                renderer.common_resume();
                // Resuming from the common mode also raises scoreFlag for readers of isScoreFlag.
                self.setScoreFlag(true);
            }
            else if (kakinFlag)
            {
                renderer.common_resume();

                if (isHeadsetCheckEnabled())
                {
                    intentFilter = new IntentFilter();
                    intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
                    registerReceiver(headsetReceiver, intentFilter);
                }
            }
            else
            {
                if (!kakinPaused)
                {
                    renderer.resume();
                }
                else
                {
                    renderer.kakin_resume();
                    kakinPaused = false;
                }

                // The default path registers the headset receiver on every resume, and onDestroy
                // unregisters it.
                intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
                registerReceiver(headsetReceiver, intentFilter);
            }
        }

        skipResume = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        keyAction = event.getAction();
        keyCode = event.getKeyCode();
        boolean handled = true;

        // Clearing running switches off the headset-pause check in onPause.
        if (keyCode == KeyEvent.KEYCODE_HOME)
        {
            stopRunning();
        }

        // Menu and search keys are consumed here and never reach the renderer or the default
        // dispatch.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH)
        {
            return handled;
        }

        if (!isBackKeyOnly())
        {
            // Only key-downs reach the renderer. A key-up returns whatever the renderer answered
            // for the last key-down, and the default dispatch is never called on this path.
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                keyHandled = renderer.KeyEvent(keyAction, keyCode);
            }

            handled = keyHandled;
            return handled;
        }

        // In back-only mode, only a BACK key-down goes to the renderer. Every other event goes to
        // the default dispatch.
        if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_BACK)
        {
            handled = false;
        }
        else
        {
            keyHandled = renderer.KeyEvent(keyAction, keyCode);
        }

        if (handled)
        {
            handled = keyHandled;
        }
        else
        {
            handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        touchCount = 0;
        touchHandled = 0;
        actionIndex = 0;
        actionCode = event.getAction();

        // The pointer index in the upper bits is masked off, so pointer-down and pointer-up events
        // match whatever finger caused them.
        switch (actionCode & MotionEvent.ACTION_MASK)
        {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_POINTER_DOWN:
            recordPointers(event);
            break;

        case MotionEvent.ACTION_UP:
            // Reports the lift of the last finger to the renderer at its design coordinates, then
            // drops it from the map and frees its slot.
            renderer.TouchEventUP_SongSelect(
                (int) unscaleX(event.getX()) + offsetX,
                (int) unscaleY(event.getY()) + offsetY, 1);
            touchMap.remove(event.getPointerId(0));

            if (event.getPointerId(0) < maxPointers)
            {
                slotUsed[event.getPointerId(0)] = 0;
            }

            break;

        case MotionEvent.ACTION_POINTER_UP:
            renderer.TouchEventUP_PointerUp(
                (int) unscaleX(event.getX(event.getActionIndex())) + offsetX,
                (int) unscaleY(event.getY(event.getActionIndex())) + offsetY, 1);

            // The map is refreshed with every pointer's current position before the lifted pointer
            // is removed.
            recordPointers(event);
            // Extracts the index of the pointer going up, the same value getActionIndex returns.
            actionIndex = (actionCode & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

            if (event.getPointerId(actionIndex) < maxPointers)
            {
                slotUsed[event.getPointerId(actionIndex)] = 0;
            }

            touchMap.remove(event.getPointerId(actionIndex));
            break;

        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture ends every pointer without an up, so all of them are dropped and
            // their slots cleared.
            touchMap.clear();

            for (int i = 0; i < maxPointers; ++i)
            {
                slotUsed[i] = 0;
            }

            break;

        default:
            break;
        }

        // Report each pointer that has not been reported since it went down.
        touchCount = 0;

        for (Integer pointerId : (Set<Integer>) touchMap.keySet())
        {
            // A pointer is reported only the first time it is seen after going down. For example,
            // id 0 goes down, is reported and its slot becomes 1, and its later MOVE events update
            // the map but are not reported again.
            if (pointerId < maxPointers && slotUsed[pointerId] == 0)
            {
                TouchPoint point = (TouchPoint) touchMap.get(pointerId);

                touchXs[touchCount] = (int) (unscaleX(point.x) + offsetX);
                touchYs[touchCount] = (int) (unscaleY(point.y) + offsetY);
                slotUsed[pointerId] = 1;
                touchCount += 1;
            }
        }

        if (touchCount > 0)
        {
            // Sent only when at least one new pointer appeared in this event.
            renderer.TouchEvent(touchXs, touchYs, touchCount, 0);
            touchHandled = 1;
        }

        // Tests bit 1 of the action, which is set for ACTION_MOVE (2), ACTION_CANCEL (3) and
        // ACTION_POINTER_UP (6) among others. The pointer-index bits lie above the low byte and do
        // not affect this test.
        if ((actionCode & 0x2) != 0)
        {
            touchCount = event.getPointerCount();
            scrollIndex = 0;
            while (scrollIndex < maxPointers)
            {
                scrollXs[scrollIndex] = 0;
                scrollYs[scrollIndex] = 0;
                scrollIndex += 1;
            }

            // Caps the count at maxPointers so the scroll buffers cannot overflow when more than
            // 15 pointers are down.
            if (touchCount > maxPointers)
            {
                touchCount = maxPointers;
            }

            scrollIndex = 0;
            while (scrollIndex < touchCount)
            {
                scrollXs[scrollIndex] = (int) (unscaleX(event.getX(scrollIndex)) + offsetX);
                scrollYs[scrollIndex] = (int) (unscaleY(event.getY(scrollIndex)) + offsetY);

                scrollIndex = scrollIndex + 1;
            }

            // Sends every current pointer position, in index order, as one scroll update.
            renderer.TouchEvent_Scroll2(0, 0, scrollXs, scrollYs, touchCount, 2);
            touchHandled = 1;
        }
        gestureDetector.onTouchEvent(event);
        // Returns true unless a touch or scroll was sent to the renderer. In that case the result
        // of the default handling is returned instead.
        boolean result = true;
        if (touchHandled == 1)
        {
            result = super.onTouchEvent(event);
        }
        return result;
    }
}
