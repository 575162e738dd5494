/*
 * Connects a native game library to Android. The constructor loads the library, creates the HTTP
 * and dialog helpers and a Handler, then passes the activity, package name and assets to native
 * code. After that, native code calls the static methods here to play sound effects through one
 * SoundPool and music through MediaPlayer instances keyed by small integer ids. It also calls them
 * to render text into pixel buffers, copy input state, save files, run play-count and bonus-time
 * requests, and post dialogs. The dialog results are polled later through isDialogNormalEnd,
 * isDialogSentakuEnd and GetLoadDialogFlag. All state lives in static fields shared by every call.
 * The constructor and setPLAndroidActivity must therefore run before methods that use me or me2,
 * and SoundLibInit must run before any Sound* or Music* method.
 */
package jp.co.norlelix.android.plandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;

import com.galnetra.taikogp.NormalDialog;
import com.galnetra.taikogp.SentakuDialog;
import com.galnetra.taikogp.LoadDialog;
import com.galnetra.taikogp.Option;
import com.galnetra.taikogp.PlayCountStore;
import com.galnetra.taikogp.TaikoHttpNet;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class PlAndroidLib {

	private static final String TAG = "PlAndroid";
	private static final String SUBTAG = "PlAndroidLib";
	private static final String LIBNAME = "plandroid";
	private static final String ANDROIDSONAME = "/system/lib/libandroid.so";
	private static final boolean DEBUG = false;
	private static final boolean VERBOSE = false;
	private static final boolean VERY_VERBOSE = false;
	@SuppressWarnings("unused")
	private static final boolean INFO = false;
	/**
	 * Every PlayCountStore gets this key before load or save, so the stored play counts are read
	 * and written with the same key.
	 */
	private static String SoundKey = "ynsmclahswmmmnmn";
	
	/**
	 * Values returned by GetLanguage.
	 */
	public static final int ELANG_JP = 0;
	public static final int ELANG_EN = 1;


	/**
	 * ネイティブ側からHttp通信周りに使用するインスタンス
	 */
	private static TaikoHttpNet cTaikoHttpNet = null;

	/**
	 * ネイティブ側からダイアログの使用を行うインスタンス
	 */
   static SentakuDialog cDialogSentaku = null;
   static NormalDialog cDialogNormal = null;

   /**
    * UIスレッドへ要求を通過させるためのハンドラ
    */
   private static Handler mHandler = null;
   
   /**
    * エラー時に使用するエラーコード
    */
   private static int ErrorCode = 0;
   /**
    * Set before a dialog task is posted. The DialogDrawHttp methods clear all four first, so when
    * they are given a nonzero nError the dialog text is empty.
    */
   static String ErrorTitle = "";
   static String ErrorMsg = "";
   static String ErrorButtonYes = "";
   static String ErrorButtonNo = "";
   
   /**
    * ロードダイアログ
    */
	public static LoadDialog cLoadDialog = new LoadDialog();

   /**
    * 通信で取得したプレイ回数
    */
   public static int HttpGamePlayNum = 0;

	/**
	 * me is the activity given to the constructor. me2 stays null until setPLAndroidActivity runs,
	 * and file access, state saving, touch setup and result delivery all go through it.
	 */
	static Activity me;
	static PlAndroidActivity me2;
	private static SoundPool mSoundPool;
	private static AssetManager mAssets;
	private static Runtime runtime;
	private static InputHandler mSensor;
	private static int mWidth;
	private static int mHeight;
	private static int mIsRetina;
	
	
	/**
	 * Maps a SoundPool sample id to the stream id of its most recent play. The entry is removed
	 * when that stream is stopped, so a present key means the sample is treated as playing.
	 */
	private static final HashMap mSoundPoolIdTable
		= new HashMap();
	private static final HashMap mSoundPoolFdTable
		= new HashMap();
	/**
	 * Per-sample volumes, set to 1.0 on load, so that SoundPlay starts each new stream at the
	 * volume last set for that sample.
	 */
	private static final HashMap mSoundLeftVolumeTable
		= new HashMap();
	private static final HashMap mSoundRightVolumeTable
		= new HashMap();
	/**
	 * Maps a music file name to its id, so loading the same file again returns the same id. The
	 * new player then replaces the old one under that id.
	 */
	private static final HashMap mMusicFileIdTable
	= new HashMap();
	/**
	 * Maps a music id to its prepared MediaPlayer. Every Music* method ignores ids that are
	 * missing here.
	 */
	private static final HashMap mMediaPlayerIdTable
	= new HashMap();
	/**
	 * Holds the asset descriptor of players loaded from assets so that MusicRelease can close it.
	 * Players read from internal storage have no entry.
	 */
	private static final HashMap mMediaPlayerFdTable
	= new HashMap();
	/**
	 * Music ids started and not stopped since; only these are paused and resumed by SoundLibPause.
	 */
	private static final HashSet mMusicStartedIdSet
	= new HashSet();
	
	/**
	 * Next music id to hand out. SoundLibInit resets it to 1, which lets MusicLoad use 0 to signal
	 * failure.
	 */
	private static int mMusicFileId;
	private static boolean mBGMLoaded;
	/**
	 * Cleared before each SoundPool load and set by the load-complete listener. SoundLoad
	 * busy-waits on it.
	 */
	static boolean mSoundLoaded;
	/**
	 * When nonzero, replaying a sample mutes its previous stream instead of stopping it.
	 */
	private static int mAutoRendaAdjust;
	/**
	 * A new listener that ignores focus changes is created on each MusicPlay. It is kept so
	 * MusicStop can abandon focus with the same object.
	 */
	private static AudioManager.OnAudioFocusChangeListener afChangeListener = null;
	/**
	 * Set by setIntent. It is the song key for the stored play count and for the play request.
	 */
	public static String NowSongId = "";
	/**
	 * A value of 1 makes DialogBonusError describe a bonus-time failure; any other value describes
	 * a remaining-count failure.
	 */
	public static int NowUuumBonusTimeFlag = 0;

	/**
	 * Order matters: me must be set before InitHttpNet reads it. The Handler binds to the looper
	 * of the constructing thread, which is where every posted dialog task runs.
	 */
	public PlAndroidLib(Activity activity) {
		me = activity;

		// Http通信インスタンス生成
		InitHttpNet();

		// ダイアログインスタンス生成
		cDialogSentaku = new SentakuDialog();
		cDialogNormal = new NormalDialog();
		
		// UIスレッドに要求処理を送るためのハンドラ生成
		mHandler = new Handler();

		// ネイティブロード
		try {
			// A load failure is only logged and the constructor continues, but the native
			// Construct call below needs this library.
			System.loadLibrary(LIBNAME);
		} catch (UnsatisfiedLinkError e) {
			Log.e(TAG, getCallerLocation() + ": cannot load [lib" + LIBNAME + ".so]");
		} catch (Exception e) {
			Log.e(TAG, getCallerLocation() + ": cannot load [lib" + LIBNAME + ".so]");
		}

		runtime = Runtime.getRuntime();
		mIsRetina = 0;
		{
			Display display = me.getWindowManager().getDefaultDisplay();
			// 1 << 30 is 1,073,741,824 bytes, so ONEGIGA / 8 below is 134,217,728 bytes of
			// available memory.
			final int ONEGIGA = 1 << 30;
			if (display.getWidth() >= 480) {
				display.getHeight();
			}
			ActivityManager am = (ActivityManager)me.getSystemService(Activity.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(memoryInfo);

			// 空きメモリが少ない端末では通常解像度を使う
			if (memoryInfo.availMem < ONEGIGA / 8) {
				mIsRetina = 0;
			}
		}

		mAssets = me.getAssets();
		// mAssets is stored first because Java-side loaders also read assets through the same
		// manager that native code receives here.
		Construct(me, me.getPackageName(), mAssets);
	}

	/**
	 * Paired with OpenLoadingDialog: one calls the activity class's static cleanup, the other its
	 * prepare.
	 */
	public static void CloseLoadingDialog() {
		PlAndroidActivity.cleanup();
		return;
	}

	public static native void Construct(Activity act, String packageName, AssetManager assetManager);
	/**
	 * Writes all of SaveBuf to a file of that name in the app's files directory, replacing any old
	 * contents. It returns 1 on success and 0 if any exception is thrown.
	 */
	public static int DataSaveToJava(String FileName, byte[] SaveBuf , int BufSize) {
		
		int RetVal = 0;
		String filepath = me2.getFilesDir().getPath() + "/" + FileName;
		File file = new File(filepath);
		try (OutputStream os = new FileOutputStream(file)) {
			OutputStream bos = new BufferedOutputStream(os);
			bos.write(SaveBuf);
			bos.flush();
			bos.close();
			RetVal = 1;
		} catch(Exception e) {
			RetVal =0;
		}
		return RetVal;
	}
	
	public native static void Destruct();
	
	// ボーナスタイム取得でエラーが発生したときの処理
	public static int DialogBonusError()
	{
		String ErrorDetail = "";
		if(NowUuumBonusTimeFlag == 1)
		{
			ErrorDetail = "ボーナスタイムを確認出来ませんでした。\n\n";
		}else{
			ErrorDetail = "残り回数を確認できませんでした。\n\n";
		}
		
		int nRet = 1;	// 再実行キーが必要かどうか
		if(cTaikoHttpNet.resultCode.equals("100") ||
		   cTaikoHttpNet.resultCode.equals("101") ||
		   cTaikoHttpNet.resultCode.equals("102") ||
		   cTaikoHttpNet.resultCode.equals("900"))
		{
			nRet = 0;
			SetDialogError(0, "エラー　" + cTaikoHttpNet.resultCode, ErrorDetail + "アプリケーションエラーが発生しました。\nエラー番号をサポートまでご連絡ください。");
		}else if(cTaikoHttpNet.resultCode.equals("999")){
			nRet = 0;
			SetDialogError(0, "サーバーメンテナンス中", ErrorDetail + "現在サーバメンテナンス中のため、\nメンテナンス終了後に再度お試しください。");
		}else{
			
			// エラー
			if (!cTaikoHttpNet.getErrorMessage().equals("")) {
				if (!cTaikoHttpNet.getErrorTitle().equals("")) {
					SetDialogError(0, cTaikoHttpNet.getErrorTitle(), ErrorDetail + cTaikoHttpNet.getErrorMessage());
				}else {
					SetDialogError(0, "太鼓の達人プラス", ErrorDetail + cTaikoHttpNet.getErrorMessage());
				}
			} else {
				SetDialogError(0, "太鼓の達人プラス", ErrorDetail + "通信エラーが発生しました。 通信環境をご確認ください。");
			}
		}
		
		
		// The chosen dialog is initialised on this thread before its task is posted, so polling
		// through isDialog*End follows this request.
		if(nRet == 0)
		{
			cDialogNormal.init();
			mHandler.post(new BonusErrorNormalTask());
		}else{
			cDialogSentaku.init();
			mHandler.post(new BonusErrorSentakuTask());
		}
		
		return nRet;
	}
	
	
	/**
	 * Http通信で発生した失敗を再通信無しのOKダイアログで表示する
	 */
	public static void DialogDrawHttpNormal(int nError)
	{
		ErrorTitle = "";
		ErrorMsg = "";
		ErrorButtonYes = "";
		ErrorButtonNo = "";
		
		if (nError == 0) {
			ErrorTitle = cTaikoHttpNet.getErrorTitle();
			ErrorMsg = cTaikoHttpNet.getErrorMessage();
			ErrorButtonYes = "とじる";
		}
		mHandler.post(new HttpNormalDialogTask());

	}
	
	/**
	 * Http通信で発生した失敗を再通信できるダイアログで表示する
	 */
	public static void DialogDrawHttpSentaku(int nError)
	{
		ErrorTitle = "";
		ErrorMsg = "";
		ErrorButtonYes = "";
		ErrorButtonNo = "";
		
		if (nError == 0) {
			if(ErrorCode < 0) {
				ErrorTitle = "太鼓の達人プラス";
				ErrorMsg = "通信が出来ませんでした。再試行しますか？";
				ErrorButtonYes = "はい";
				ErrorButtonNo = "いいえ";
			} else {
				ErrorTitle = cTaikoHttpNet.getErrorTitle();
				ErrorMsg = cTaikoHttpNet.getErrorMessage();
				ErrorButtonYes = "リトライ";
				ErrorButtonNo = "いいえ";
			}
		}
		
		mHandler.post(new HttpSentakuDialogTask());
		
	}
   
	/**
	 * Only posts the given texts. Dialog state is not reset here; InitDialogNormal and
	 * InitDialogSentaku do that.
	 */
	public static void DialogDrawNormal(String title, String strmsg , String YesBtn)
	{
		mHandler.post(new NormalDialogDrawTask(title, strmsg, YesBtn));

	}
	public static void DialogDrawSentaku(String title,String strmsg, String YesBtn, String NoBtn)
	{
		mHandler.post(new SentakuDialogDrawTask(title, strmsg, YesBtn, NoBtn));
	}
	
	// 残り回数を取得中にエラーが出た
	public static int DialogNokoriPlayError()
	{
		int nRet = 1;	// 再実行キーが必要かどうか
		if(cTaikoHttpNet.resultCode.equals("100") ||
		   cTaikoHttpNet.resultCode.equals("101") ||
		   cTaikoHttpNet.resultCode.equals("102") ||
		   cTaikoHttpNet.resultCode.equals("900"))
		{
			nRet = 0;
			SetDialogError(0, "エラー　" + cTaikoHttpNet.resultCode, "残り回数を確認できませんでした。\n\n" + "アプリケーションエラーが発生しました。\nエラー番号をサポートまでご連絡ください。");
		}else if(cTaikoHttpNet.resultCode.equals("999")) {
			nRet = 0;
			SetDialogError(0, "サーバーメンテナンス中", "残り回数を確認できませんでした。\n\n" + "現在サーバメンテナンス中のため、\nメンテナンス終了後に再度お試しください。");
		}else{
			// エラー
			if (!cTaikoHttpNet.getErrorMessage().equals("")) {
				if (!cTaikoHttpNet.getErrorTitle().equals("")) {
					SetDialogError(0, cTaikoHttpNet.getErrorTitle(), "残り回数を確認できませんでした。\n\n" + cTaikoHttpNet.getErrorMessage());
				}else {
					SetDialogError(0, "太鼓の達人プラス", "残り回数を確認できませんでした。\n\n" + cTaikoHttpNet.getErrorMessage());
				}
			} else {
				SetDialogError(0, "太鼓の達人プラス", "残り回数を確認できませんでした。\n\n" + "通信エラーが発生しました。 通信環境をご確認ください。");
			}
		}
		
		
		if(nRet == 0)
		{
			cDialogNormal.init();
			mHandler.post(new NokoriPlayErrorNormalTask());
		}else{
			cDialogSentaku.init();
			mHandler.post(new NokoriPlayErrorSentakuTask());
		}
		
		return nRet;
	}
	

	/**
	 * Renders at textSize into a strip textSize + 2 rows tall, which matches FontHeightFunc, then
	 * copies it into imgbyte at (x1, y1), clipped to the buffer's right and bottom edges. Example:
	 * textSize = 20 gives 22 rows, but with height = 30 and y1 = 10 only 20 rows are copied. The
	 * measured width is rounded up here, while FontWidthFunc truncates.
	 */
	public static void FontDrawStringToImageFunc(int imgbyte[] , int width, int height, int x2, int textSize, int x1, int y1, int r, int g, int b, int a, String str ) {
		// The bitmap spans the whole target size, but only its top y rows are read back below.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		int x = 0;
		int y = textSize +2;
		paint.setTextSize(textSize);
		Paint.FontMetrics fontmetrics = paint.getFontMetrics();
		paint.setAntiAlias(true);
		paint.setARGB(a, r, g, b);
		// A baseline at textSize minus descent puts the glyph bottoms, descenders included, at row
		// textSize, inside the strip.
		canvas.drawText(str, x, textSize -fontmetrics.descent, paint);
		int textWidth = (int)Math.ceil(paint.measureText(str));
		int timgbyte[] = new int[width * y];
		// Copies the strip into a packed array whose row stride equals width, the same stride as
		// imgbyte.
		bitmap.getPixels(timgbyte, 0, width, 0, 0, width, y);
		bitmap.recycle();
		if (textWidth > width -x1) {
			textWidth = width -x1;
		}
		if (y > height -y1) {
			y = height -y1;
		}
		// 文字のアルファ値だけを使い、色は指定色で塗る
		final int scolor = r << 16 | g << 8 | b << 0;
		for (int iy = 0; iy < y; iy++) {
			// Example: width 100, x1 5, y1 10 and iy 2 read from source index 200 and write from
			// target index 1205.
			int tidx = iy * width;
			int idx = (iy +y1) * width + x1;
			for (int ix = 0; ix < textWidth; ix++) {
				imgbyte[idx] = (timgbyte[tidx] & 0xff000000) | scolor;
				tidx++;
				idx++;
			}
		}
	}
	

	/**
	 * Ignores the text. The height is the strip height used by FontDrawStringToImageFunc.
	 */
	public static int FontHeightFunc(int x2, int textSize, String str ) {
		return textSize + 2;
	}
	

	/**
	 * Same size and antialias settings as the drawing path. A measured 37.6 returns 37 here, while
	 * drawing copies 38 columns.
	 */
	public static int FontWidthFunc(int x2, int textSize, String str ) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		return (int)paint.measureText(str);
	}

	public native static int GetFrameRate();

	public static String GetKisyuName() {
   	  // 端末名取得
		return Build.MODEL;
	}

	public static int GetLanguage() {
		// Only the exact Japan locale, language ja with country JP, maps to ELANG_JP. A default of
		// plain ja without a country gives ELANG_EN.
		return Locale.JAPAN.equals(Locale.getDefault()) ? ELANG_JP : ELANG_EN;
	}

	public static int GetLoadDialogFlag()
	{
		// Returns 1 only after LoadDialog set requested and the dialog reports ready;
		// InitLoadDialog alone never leads to 1.
		if(cLoadDialog.isReady() && cLoadDialog.requested == true)
		{
			return 1;
		}
		return 0;
	}
	/**
	 * センサー状態をネイティブ側の配列に書き出す
	 */
	public static void GetSensorStateFunc(int parambuf[])
	{
		if (mSensor == null)
			return;
		parambuf[ 0] = mSensor.state0;
		parambuf[ 1] = mSensor.state1;
		parambuf[ 2] = mSensor.state2;
		parambuf[ 3] = mSensor.state3;
		parambuf[ 4] = mSensor.state4;
		parambuf[ 5] = mSensor.state5;
		parambuf[ 6] = mSensor.state6;
		parambuf[ 7] = mSensor.state7;
		parambuf[ 8] = mSensor.state8;
		parambuf[ 9] = mSensor.state9;
		parambuf[10] = mSensor.state10;
		parambuf[11] = mSensor.state11;
		parambuf[12] = mSensor.state12;
		parambuf[13] = mSensor.state13;
		parambuf[14] = mSensor.state14;
		parambuf[15] = mSensor.stateBlock0[0];
		parambuf[16] = mSensor.stateBlock0[1];
		parambuf[17] = mSensor.stateBlock0[2];
		parambuf[18] = mSensor.stateBlock0[3];
		parambuf[19] = mSensor.stateBlock1[0];
		parambuf[20] = mSensor.stateBlock1[1];
		parambuf[21] = mSensor.stateBlock1[2];
		parambuf[22] = mSensor.stateBlock1[3];
		parambuf[23] = mSensor.stateBlock2[0];
		parambuf[24] = mSensor.stateBlock2[1];
		parambuf[25] = mSensor.stateBlock2[2];
		parambuf[26] = mSensor.stateBlock2[3];
		parambuf[27] = mSensor.stateBlock3[0];
		parambuf[28] = mSensor.stateBlock3[1];
		parambuf[29] = mSensor.stateBlock3[2];
		parambuf[30] = mSensor.stateBlock3[3];
	}
	/**
	 * ボーナスタイムを通信で取得し、結果コードを返す("000"は0に変換)
	 */
	public static int HttpBonusTime()
	{
		String ErrorStr;
		
		// A null or empty result becomes -1 and "000" becomes 0; other codes are parsed as
		// decimal, so "999" gives 999 and a non-numeric string throws NumberFormatException.
		ErrorStr = cTaikoHttpNet.requestBonusTime();
		
		if (ErrorStr == null || ErrorStr.equals("") ) {
			ErrorStr = "-1";
		}
		if(ErrorStr.equals("000")) {
		  ErrorStr = "0";
		}
		
		ErrorCode = Integer.valueOf(ErrorStr);
		
		return ErrorCode;
	}
	
	/**
	 * ローカルに保存された現在の楽曲の残り回数を返す
	 */
	public static int HttpUuumGamePlayNum()
	{
		{
			int playnum = 0;
			
			// ローカルに保存された残り回数を読み込む
			PlayCountStore hPlayCount = new PlayCountStore();
			hPlayCount.setKey(SoundKey);
			hPlayCount.load(me.getApplicationContext());
			playnum = hPlayCount.getPlayNum(NowSongId);
			
			return playnum;
		}
	}
	
	/**
	 * 現在の楽曲のプレイを通信で要求し、結果コードを返す("000"は0に変換)
	 */
	public static int HttpUuumGamePlayRun()
	{
		// Cleared first so that a failure before the reassignment does not leave an earlier code
		// behind.
		ErrorCode = 0;
		
		String ErrorStr = cTaikoHttpNet.requestGamePlay(NowSongId, 1);
	 	// "000" stores the server's playNum, and "400" stores 0. Both also update HttpGamePlayNum
	 	// and save; any other code leaves the store as it is.
	 	if(ErrorStr.equals("000")) {
	 		// 残り回数を保存
	 		PlayCountStore hPlayCount = new PlayCountStore();
	 		hPlayCount.setKey(SoundKey);
	 		hPlayCount.load(me.getApplicationContext());
			
			hPlayCount.setPlayNum(NowSongId, cTaikoHttpNet.playNum, false);
			HttpGamePlayNum = cTaikoHttpNet.playNum;
			
			hPlayCount.save(me.getApplicationContext());
			
		}else if(ErrorStr.equals("400")){
	 		// 残り回数を0として保存
	 		PlayCountStore hPlayCount = new PlayCountStore();
	 		hPlayCount.setKey(SoundKey);
	 		hPlayCount.load(me.getApplicationContext());

			hPlayCount.setPlayNum(NowSongId, 0, false);
			HttpGamePlayNum = 0;
			
			hPlayCount.save(me.getApplicationContext());
		}
		// Same result-to-int mapping as HttpBonusTime, which DialogDrawHttpSentaku later reads
		// through ErrorCode.
		if (ErrorStr == null || ErrorStr.equals("") ) {
			ErrorStr = "-1";
		}
		if(ErrorStr.equals("000")) {
		  ErrorStr = "0";
		}
		
		ErrorCode = Integer.valueOf(ErrorStr);
		return ErrorCode;
	}
	
	/**
	 * 通常ダイアログ初期化用
	 */
	public static void InitDialogNormal()
	  {
	         cDialogNormal.init();
	  }

	/**
	 * 選択ダイアログ初期化用
	 */
	  public static void InitDialogSentaku()
	  {
	         cDialogSentaku.init();
	  }
	  
	  
	  /**
	   * Resets without setting requested, so GetLoadDialogFlag keeps returning 0 until LoadDialog
	   * is called.
	   */
	  public static void InitLoadDialog()
	  {
		  	cLoadDialog.reset();
	  }
	  
	  	/**
	  	  * ロードダイアログを描画する
	  	  */
	  	  public static void LoadDialog()
	  	  {
	  		  cLoadDialog.reset();
	  		  cLoadDialog.requested = true;
	          mHandler.post(new LoadDialogTask());
	  		  
	  	  }
	

	/**
	 * Frame 0 is this method, so the search starts at 1, its caller. Frames whose method name
	 * contains $ are skipped to reach a named method. Used for the library-load log message.
	 */
	static String getCallerLocation() {
		StackTraceElement[] stackTrace = new Exception().getStackTrace();
		int index;
		// 名前に$を含むメソッドを飛ばして呼び出し元を探す
		for (index = 1; stackTrace[index].getMethodName().contains("$"); index++) {
		}
		StackTraceElement elem = stackTrace[index];
		return elem.getFileName() + "(" + elem.getLineNumber() + "): " + elem.getMethodName() + "()";
	}


	/**
	 * The position is in milliseconds. An unknown id gives 0, the same value as the start of a
	 * track.
	 */
	public static int MusicGetCurrentPosition(int id) {
		if (mMediaPlayerIdTable.containsKey(id)) {
			MediaPlayer MusicPlayer = (MediaPlayer)mMediaPlayerIdTable.get(id);
			return MusicPlayer.getCurrentPosition();
		} else {
			return 0;
		}
	}



	public static int MusicGetTotalTime(int id) {
		if (mMediaPlayerIdTable.containsKey(id)) {
			MediaPlayer MusicPlayer = (MediaPlayer)mMediaPlayerIdTable.get(id);
			return MusicPlayer.getDuration();
		} else {
			return 0;
		}
	}



	/**
	 * Returns 1 while the player is playing and 0 when it is paused, stopped or the id is unknown.
	 */
	public static int MusicIsPlaying(int id) {
		if (mMediaPlayerIdTable.containsKey(id)) {
			MediaPlayer MusicPlayer = (MediaPlayer)mMediaPlayerIdTable.get(id);
			if (MusicPlayer.isPlaying()) {
				return 1;
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}


	/**
	 * Tries the app's files directory first, then assets under res_retina/ (only when mIsRetina is
	 * nonzero), then res/, then the asset root. Returns an id of 1 or more, or 0 on failure. For
	 * example, after SoundLibInit, loading a, then b, then a again returns 1, 2 and 1.
	 */
	public static int MusicLoad(String filename) {
		boolean loadsuccess = false;
		AssetFileDescriptor fd = null;
		MediaPlayer player = new MediaPlayer();
		int fileindex = 0;
		try {
			String filepath = me2.getFilesDir().getPath() + "/" + filename;
			FileInputStream fis = new FileInputStream(filepath);
			player.setDataSource(fis.getFD());
			// The player holds its own reference to the descriptor once setDataSource returns, so
			// the stream can be closed before prepare.
			fis.close();
			player.prepare();
			if (mMusicFileIdTable.containsKey(filename)) {
				fileindex = (Integer)mMusicFileIdTable.get(filename);
			} else {
				fileindex = mMusicFileId;
				mMusicFileId++;
				mMusicFileIdTable.put(filename, fileindex);
			}
			mMediaPlayerIdTable.put(fileindex, player);
			loadsuccess = true;
		} catch (IllegalArgumentException e) {
			// Argument or state errors here return 0 at once; only an IOException goes on to the
			// asset lookups.
			fileindex = 0;
			return fileindex;
		} catch (IllegalStateException e) {
			fileindex = 0;
			return fileindex;
		} catch (IOException e) {
			fileindex = 0;
			loadsuccess = false;
		}
		// 内部ストレージから読めなかった場合はアセットから読む
		if (loadsuccess == false) {
			try {
				String dirname = "res_retina";
				if (mIsRetina != 0) {
					try {
						fd = mAssets.openFd(dirname+"/"+filename);
					} catch (IOException e) {
					}
				}
				if (fd == null) {
					dirname = "res";
					try {
						fd = mAssets.openFd(dirname+"/"+filename);
					} catch (IOException e) {
					}
				}
				// The root lookup has no local catch, so if it fails the outer handler releases
				// the player and the method returns 0.
				if (fd == null) {
					fd = mAssets.openFd(filename);
				}
				if (fd != null) {
					player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
					player.prepare();
				}
				if (mMusicFileIdTable.containsKey(filename)) {
					fileindex = (Integer)mMusicFileIdTable.get(filename);
				} else {
					fileindex = mMusicFileId;
					mMusicFileId++;
					mMusicFileIdTable.put(filename, fileindex);
				}
				mMediaPlayerIdTable.put(fileindex, player);
				// Keeps the descriptor open for the player's lifetime; MusicRelease closes it.
				mMediaPlayerFdTable.put(fileindex, fd);
			} catch (IllegalArgumentException e) {
				fileindex = 0;
			} catch (IllegalStateException e) {
				fileindex = 0;
			} catch (IOException e) {
				fileindex = 0;
				player.release();
			}
		}
		return fileindex;
	}



	/**
	 * Nonzero pauses the player. Zero starts it again and marks it as started, so a later
	 * SoundLibPause includes it.
	 */
	public static void MusicPause(int id, int isPause) {
		if (mMediaPlayerIdTable.containsKey(id)) {
			MediaPlayer MusicPlayer = (MediaPlayer)mMediaPlayerIdTable.get(id);
			if (isPause != 0) {
				MusicPlayer.pause();
			}
			else {
				MusicPlayer.start();
				mMusicStartedIdSet.add(id);
			}
		}
	}



	/**
	 * A playing track is stopped first, and MusicStop prepares it again, so start begins from the
	 * top. loop above 1 loops; 0 or 1 plays once.
	 */
	public static void MusicPlay(int id, int loop) {
		if (mMediaPlayerIdTable.containsKey(id)) {
			MediaPlayer MusicPlayer = (MediaPlayer)mMediaPlayerIdTable.get(id);
			if (MusicPlayer.isPlaying()) {
				MusicStop(id);
			}
			afChangeListener =
					new AudioManager.OnAudioFocusChangeListener() {
					public void onAudioFocusChange(int focusChange) {}
	            };
			AudioManager am = (AudioManager)me.getSystemService(Context.AUDIO_SERVICE);
			am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			MusicPlayer.setLooping(loop > 1);
			MusicPlayer.start();
			mMusicStartedIdSet.add(id);
		}
	}



	public static void MusicPrepare(int id) {
	}



	/**
	 * Starts without the restart check and without requesting audio focus, unlike MusicPlay.
	 */
	public static void MusicPreparedPlay(int id, int loop) {
		if (mMediaPlayerIdTable.containsKey(id)) {
			MediaPlayer MusicPlayer = (MediaPlayer)mMediaPlayerIdTable.get(id);
			MusicPlayer.setLooping(loop > 1);
			MusicPlayer.start();
			mMusicStartedIdSet.add(id);
		}
	}



	/**
	 * The player is removed from the table before release, so later calls with this id do nothing.
	 * The file-name mapping is kept, so loading the same file again reuses the id.
	 */
	public static void MusicRelease(int id) {
		if (mMediaPlayerIdTable.containsKey(id)) {
			MusicStop(id);
			MediaPlayer MusicPlayer = (MediaPlayer)mMediaPlayerIdTable.get(id);
			mMediaPlayerIdTable.remove(id);
			MusicPlayer.release();
			try {
				AssetFileDescriptor fd = (AssetFileDescriptor)mMediaPlayerFdTable.get(id);
				if (fd != null) {
					fd.close();
					mMediaPlayerFdTable.remove(id);
				}
			} catch (IOException e) {
			}
		}
	}



	public static void MusicSeekTo(int id, int offset) {
		if (mMediaPlayerIdTable.containsKey(id)) {
			MediaPlayer MusicPlayer = (MediaPlayer)mMediaPlayerIdTable.get(id);
			MusicPlayer.seekTo(offset);
		}
	}


	/**
	 * MediaPlayer volumes are scalars from 0.0 to 1.0, applied only to a loaded id and not
	 * remembered.
	 */
	public static void MusicSetVolume(int id, float left, float right) {
		if (mMediaPlayerIdTable.containsKey(id)) {
			MediaPlayer MusicPlayer = (MediaPlayer)mMediaPlayerIdTable.get(id);
			MusicPlayer.setVolume(left, right);
		}
	}



	/**
	 * Audio focus is shared by all players, so stopping any one player abandons it and drops the
	 * listener. The player is prepared again so that it can be started from the beginning.
	 */
	public static void MusicStop(int id) {
		if (mMediaPlayerIdTable.containsKey(id)) {
			MediaPlayer MusicPlayer = (MediaPlayer)mMediaPlayerIdTable.get(id);
			MusicPlayer.stop();
			mMusicStartedIdSet.remove(id);
			try {
				// A failed prepare is ignored. The player stays in the table and later calls still
				// reach it.
				MusicPlayer.prepare();
			} catch (IOException e) {
			}

			AudioManager am = (AudioManager)me.getSystemService(Context.AUDIO_SERVICE);
			am.abandonAudioFocus(afChangeListener);
			afChangeListener = null;
		}
	}



	/**
	 * Implemented in the native library. The instance methods OpenWindow, ResumeWindow,
	 * SuspendWindow and CloseWindow forward to four of these.
	 */
	public native static int OnFrame();
	public native static void OnCloseWindow();
	public native static void OnOpenWindow(int w, int h);
	public native static void OnRestart();
	public native static void OnResumeWindow();
	public native static void OnSaveState();
	public native static void OnLoadState(byte[] data, int length);
	public native static void OnStart();
	public native static void OnStop();
	public native static void OnSuspendWindow();
	public native static int OnPushBackButton();
	
	
	public static void OpenLoadingDialog() {
		PlAndroidActivity.prepare();
		return;
	}

	
	/**
	 * A null state is ignored; otherwise the bytes go to the activity.
	 */
	public static void SaveStateFunc(byte[] data) {
		if (data != null) {
			me2.saveState(data);
		}
	}


	/**
	 * ネイティブ側にエラー情報を渡す用の関数
	 */
	public static void SetDialogError(int nErrorCode, String errorTitle, String errorMsg )
	{
		// Stores the texts for the next posted dialog, then lets the HTTP instance run its own
		// error handling; nErrorCode is not stored.
		ErrorTitle = errorTitle;
		ErrorMsg = errorMsg;
		cTaikoHttpNet.handleError();
	}


	/**
	 * 演奏太鼓用のパラメータをActivityへ渡すメソッド
	 */
	public static void SetEnsouTaikoParam(
			int hitX, int hitTop, int hitWidth, int hitHeight,
			int hitY, int hitRadius, int donSoundId, int kaSoundId,
			int offsetX, int offsetY, int screenWidth, int screenHeight,
			int laneCount, int laneSpacing, int designWidth, int designHeight
	)
	{
		// Passes all sixteen values on unchanged and in the same order.
		me2.configure(
				hitX, hitTop, hitWidth, hitHeight, hitY, hitRadius, donSoundId, kaSoundId,
				offsetX, offsetY, screenWidth, screenHeight,
				laneCount, laneSpacing, designWidth, designHeight);
	}
	
	/**
	 * 演奏太鼓用のタッチのON,OFFを決めるメソッド
	 */
	public static void SetEnsouTaikoSwitch(int Ensou){
		me2.setTouchEnabled(Ensou);
	}

	/**
	 * Called from setIntent with that method's arguments minus the song id and bonus flag.
	 */
	public native static void SetIntentStart(int courseid, int constId, int typeId, int gameId, int gameLevelId, float m_fSongGain, float m_fSongStart, String tixname_1, String tixname_2, String wavename_1, String wavename_2, String wavename_3, String wavename_4, String wavename_5, String wavename_6, String wavename_7, String wavename_8, int wxtype_1, int wxtype_2, int wxtype_3, int opacity_1, int opacity_2, int opacity_3, int opacity_4, int range_h1, int range_h2, int range_v1, int range_v2, int animationtype, int m_0to15CourseLevel, int m_0to15CourseKind, int m_NiToShiGameRule, int m_shinuchlvDiff, int orientationmode, int m_ensyuu_mode, int m_stageFlag, int m_SpecialStageFlag, int m_Renda1, int m_Renda2, int m_RendaKind, int m_RendaCoef1, int m_RendaCoef2);
	
	/**
	 * Creates a pool of up to 24 simultaneous streams on the music stream and clears every lookup
	 * table. Music ids start again at 1. Must run before SoundLoad, SoundPlay or MusicLoad.
	 */
	public static void SoundLibInit() {
		System.gc();
		mSoundPool = new SoundPool(24, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolIdTable.clear();
		mSoundPoolFdTable.clear();
		mSoundLeftVolumeTable.clear();
		mSoundRightVolumeTable.clear();
		mMusicFileIdTable.clear();
		mMediaPlayerIdTable.clear();
		mMusicStartedIdSet.clear();
		mMusicFileId = 1;
		mSoundLoaded = false;
		mBGMLoaded = false;
		mAutoRendaAdjust = 0;
	    SoundPool.OnLoadCompleteListener onLoadCompleteListener;
	    onLoadCompleteListener = new SoundPool.OnLoadCompleteListener() {
		// Any finished load sets the flag, whatever its sample or status.
		public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		  mSoundLoaded = true;
		}
	    };
	    mSoundPool.setOnLoadCompleteListener(onLoadCompleteListener);

		return;
	}

	/**
	 * Only music in mMusicStartedIdSet is paused or resumed, so stopped tracks are not restarted
	 * on resume. Every sound with a recorded stream has that stream paused or resumed.
	 */
	public static void SoundLibPause(int isPause) {
		Iterator iter;

		iter = mMediaPlayerIdTable.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			int id = (Integer)entry.getKey();
			if (mMusicStartedIdSet.contains(id)) {
				MusicPause(id, isPause);
			}
		}

		iter = mSoundPoolIdTable.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			int id = (Integer)entry.getKey();
			SoundPause(id, isPause);
		}
	}

	public static void SoundLibRelease() {
		Iterator iter;

		// MusicRelease がテーブルから削除するのでコピーを走査する
		iter = new HashMap(mMediaPlayerIdTable).entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			int id = (Integer)entry.getKey();
			MusicRelease(id);
		}
		mMediaPlayerIdTable.clear();

		// Each sample's last stream is stopped before the sample is unloaded. The pool is then
		// released and set to null, so SoundLibInit must run again before further sound calls.
		iter = mSoundPoolIdTable.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			int id = (Integer)entry.getKey();
			int streamId = (Integer)entry.getValue();
			mSoundPool.stop(streamId);
			mSoundPool.unload(id);
		}
		mSoundPoolIdTable.clear();
		mSoundPool.release();
		mSoundPool = null;
	}

	public static void SoundLibSetParameters(int autorendaadjust) {
		mAutoRendaAdjust = autorendaadjust;
	}


	/**
	 * A name starting with / is used as an absolute path; otherwise it is looked up in the app's
	 * files directory. If that file is missing or fails to load, assets are tried. Returns the
	 * SoundPool sample id, or -1 on failure.
	 */
	public static int SoundLoad(String filename) {
		me2.fileList();
		String fullfilename;
		int sourceid = -1;
		if (filename.indexOf('/') == 0) {
			fullfilename = filename;
		} else {
			fullfilename = "/data/data/"+me2.getPackageName()+"/files/" + filename;
		}

		File file = new File(fullfilename);
		if (file.exists()) {
			mSoundLoaded = false;
			sourceid = mSoundPool.load(fullfilename, 1);
			if (sourceid > 0) {
				mSoundLeftVolumeTable.put(sourceid, 1.0f);
				mSoundRightVolumeTable.put(sourceid, 1.0f);
			}
		}
		if (sourceid <= 0) {
			AssetFileDescriptor fd = null;
			try {
				fd = mAssets.openFd("res/"+filename);
				if (fd == null)
					fd = mAssets.openFd(filename);
				if (fd != null) {
					mSoundLoaded = false;
					sourceid = mSoundPool.load(fd, 1);
					if (sourceid > 0) {
						mSoundLeftVolumeTable.put(sourceid, 1.0f);
						mSoundRightVolumeTable.put(sourceid, 1.0f);
					} else {
						sourceid = -1;
					}
				}
			} catch (IOException e) {
			} finally {
				try {
					if (fd != null) {
						fd.close();
					}
				} catch (IOException e) {
				}
			}
		}

		// 読み込み完了を最大で約500ms待つ
		int retry = 5* 100;
		// retry counts down from 500 with a 1 ms sleep each pass. The wait ends when the listener
		// sets the flag or after 501 sleeps; an interrupted sleep does not count.
		if (sourceid > 0) {
			while(mSoundLoaded == false) {
				try {
					Thread.sleep(1);
					retry--;
					if (retry < 0) {
						break;
					}
				} catch (InterruptedException e) {
				}
			}
		}

		return sourceid;
	}



	public static void SoundPause(int id, int isPause) {
		if (mSoundPoolIdTable.containsKey(id)) {
			int streamId = (Integer)mSoundPoolIdTable.get(id);
			if (isPause != 0) {
				mSoundPool.pause(streamId);
			} else {
				mSoundPool.resume(streamId);
			}
		}
	}

	/**
	 * Negative ids are ignored. A previous stream of the same sample is stopped, or only muted and
	 * left running when mAutoRendaAdjust is nonzero. SoundPool's loop argument counts repeats, so
	 * 1 becomes 0 (one play), 3 becomes 2 (three plays), 0 stays 0, and -1 loops forever.
	 */
	public static void SoundPlay(int id, int loop) {
		if (id < 0) return;
		if (mSoundPoolIdTable.containsKey(id)) {
			int streamId = (Integer)mSoundPoolIdTable.get(id);
			if (mAutoRendaAdjust != 0) {
				mSoundPool.setVolume(streamId, 0, 0);
			} else {
				mSoundPool.stop(streamId);
			}
			mSoundPoolIdTable.remove(id);
		}

		if (loop > 0) {
			loop--;
		}

		float left = (Float)mSoundLeftVolumeTable.get(id);
		float right = (Float)mSoundRightVolumeTable.get(id);

		int streamId = mSoundPool.play(id, left, right, 0, loop, 1.0f);
		mSoundPoolIdTable.put(id, streamId);
	}



	/**
	 * Only ids above 0 are released. The sample is stopped, its remembered volumes are dropped and
	 * it is unloaded from the pool.
	 */
	public static void SoundRelease(int id) {
		if (id > 0) {
			SoundStop(id);
			mSoundLeftVolumeTable.remove(id);
			mSoundRightVolumeTable.remove(id);
			mSoundPool.unload(id);
		}
	}



	public static void SoundSetVolume(int id, float left, float right) {
		if (mSoundPoolIdTable.containsKey(id)) {
			mSoundPool.setVolume((Integer)mSoundPoolIdTable.get(id), left, right);
		}
		// Stored even when nothing is playing, so the next SoundPlay of this sample starts at this
		// volume.
		mSoundLeftVolumeTable.put(id, left);
		mSoundRightVolumeTable.put(id, right);
	}



	public static void SoundStop(int id) {
		if (mSoundPoolIdTable.containsKey(id)) {
			mSoundPool.stop((Integer)mSoundPoolIdTable.get(id));
			mSoundPoolIdTable.remove(id);
		}
	}


	/**
	 * With a sensor set, refreshes its state and advances the activity's cooldown. Always returns
	 * 0.
	 */
	public static int UpdateSensorState() {
		if (mSensor != null) {
			mSensor.update();
			me2.tickCooldown();
		}
		return(0);
	}


	/**
	 * Returns 1 once the OK dialog has finished, otherwise 0.
	 */
	public static int isDialogNormalEnd()
	{
      if(cDialogNormal.isFinished() == true)
    	  return 1;
      return 0;
	}

	/**
	 * Returns 0 while the dialog is open, 1 if yes was chosen and 2 for any other choice.
	 */
	public static int isDialogSentakuEnd()
	{
      if(cDialogSentaku.isFinished() == true)
      {
    	  if(cDialogSentaku.isYesSelected() == true)
    		  return 1;
    	  else
    		  return 2;
      }

      return 0;
	}
	public static int isRetina() {
		return mIsRetina;
	}


	/**
	 * Packs the play results under fixed keys, for example m_iPersent as hit_rate and m_AllBad as
	 * ng. It marks the activity finished and the end sent, then sets RESULT_OK with this intent;
	 * finish() is not called here.
	 */
	public static void setIntentEnd(int m_Score, int m_IsClear , int m_iPersent ,int m_nCombo, int m_AllGood, int m_AllOK, int m_AllBad, int m_AllDrum, int m_Meter, int GameBackNum, int SeOnDelay, int SeOffDelay, int DelayChangeFlag, int Delay, int EnsyutuMode, int FirstGameSkipEndFlag)
	{
		final PlAndroidActivity me2 = PlAndroidLib.me2;
		Intent mIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("score", m_Score);
		bundle.putInt("clear", m_IsClear);
		bundle.putInt("hit_rate", m_iPersent);
		bundle.putInt("combo", m_nCombo);
		bundle.putInt("good", m_AllGood);
		bundle.putInt("ok", m_AllOK);
		bundle.putInt("ng", m_AllBad);
		bundle.putInt("roll", m_AllDrum);
		bundle.putInt("m_Meter", m_Meter);
		bundle.putInt("GameBackNum", GameBackNum);
		bundle.putInt("SeOnDelay", SeOnDelay);
		bundle.putInt("SeOffDelay", SeOffDelay);
		bundle.putInt("DelayChangeFlag", DelayChangeFlag);
		bundle.putInt("Delay", Delay);
		bundle.putInt("EnsyutuMode", EnsyutuMode);
		bundle.putInt("FirstGameSkipEndFlag", FirstGameSkipEndFlag);
		mIntent.putExtras(bundle);
		me2.setFinished(true);
		me2.setEndSent(true);
		me2.setResult(Activity.RESULT_OK, mIntent);
	}
	public static void setRetina(int isRetina) {
		mIsRetina = isRetina;
	}
	
	public void CloseWindow() {
		OnCloseWindow();
	}
	/**
	 * Called from the constructor, so cTaikoHttpNet exists before any static HTTP method runs. The
	 * version name stays empty if the package lookup fails, and the stored user key is attached to
	 * the new instance.
	 */
	public void InitHttpNet()
	{
		String versionName = "";
		try 
		{
			versionName = me.getPackageManager().getPackageInfo(me.getPackageName(), PackageManager.GET_META_DATA).versionName;

		}catch (PackageManager.NameNotFoundException e) {
			 // Do nothing
		 }

		// インスタンス生成
		cTaikoHttpNet = new TaikoHttpNet(me, versionName);
		
		// ユーザーキーを取得して通信インスタンスに設定
		Option useroption = new Option();
		
		useroption.DataLoad(me.getApplicationContext());
		
		cTaikoHttpNet.setUserKey(useroption.UserKey);
	}
	/**
	 * Records the size before forwarding it to native code.
	 */
	public void OpenWindow(int width, int height) {
		mWidth = width;
		mHeight = height;
		OnOpenWindow(width, height);
	}
	public void ResumeWindow() {
		OnResumeWindow();
	}
	public void SuspendWindow() {
		OnSuspendWindow();
	}

	/**
	 * After this, the static dialog and HTTP methods need a new PlAndroidLib before they are
	 * called again. Destruct runs last, after the shared references are dropped.
	 */
	public void dispose()
	{
		// インスタンス開放
		cTaikoHttpNet = null;

	   // ダイアログインスタンス開放
		cDialogSentaku = null;
		cDialogNormal = null;
	   
	   // ハンドラ開放
		mHandler = null;
		Destruct();
	}

	/**
	 * Stores the song id and bonus flag for later play-count requests and error texts. The
	 * remaining arguments go to the native SetIntentStart in the same order, even where the two
	 * signatures name them differently.
	 */
	public void setIntent(final int m_nCourseId, final int m_nOngakuId, final int m_nDifficult, final int m_nSongsId, final int m_nSpeed, float m_fSongGain, float m_fSongStart, final String tixname_1, final String tixname_2, final String wavename_1, final String wavename_2, final String wavename_3, final String wavename_4, final String wavename_5, final String wavename_6, final String wavename_7, final String wavename_8, int wx_1, int wx_2, int wx_3, int oparity_1, int oparity_2, int oparity_3, int oparity_4, int left_range, int top_range, int right_range, int bottom_range, int animation, int meter, int m_pirorder, int shinuch, int number, int screen, int donkaswap, int dora_free, int feverdon, int feverbasetime, int feveradd, int minimum_time, int don_conbo, int don_score, String NewPlayNowSong, int UuumTimeFlag)
	{
		NowSongId = NewPlayNowSong;
		NowUuumBonusTimeFlag = UuumTimeFlag;

		SetIntentStart(m_nCourseId, m_nOngakuId, m_nDifficult, m_nSongsId, m_nSpeed, m_fSongGain, m_fSongStart, tixname_1, tixname_2, wavename_1, wavename_2, wavename_3, wavename_4, wavename_5, wavename_6, wavename_7, wavename_8, wx_1, wx_2, wx_3, oparity_1, oparity_2, oparity_3, oparity_4, left_range, top_range, right_range, bottom_range, animation, meter, m_pirorder, shinuch, number, screen, donkaswap, dora_free, feverdon, feverbasetime, feveradd, minimum_time, don_conbo, don_score);
	}
	/**
	 * Must be called before any method that uses me2, such as file loading, state saving or
	 * setIntentEnd.
	 */
	public void setPLAndroidActivity(PlAndroidActivity activity) {
		me2 = activity;
	}
	
	/**
	 * Until this is set, GetSensorStateFunc leaves its buffer untouched and UpdateSensorState does
	 * nothing.
	 */
	public void setSensorState(InputHandler sensor) {
		mSensor = sensor;
	}

}
