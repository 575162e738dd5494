package com.galnetra.taikogp;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

public class Option {

    //ＳｍａｒｔPass化関連
    public boolean isSmartPass = true;

    //データ保存用のファイル名
	private String FileName = "game_option.dat";

    //オプションファイル
    public File file = new File(FileName);

    //バージョン情報
    public String Version = "1.00";

    //鬼ONOFFフラグ
    public int OniFlag = 0;

    //名前リスト
    public String NameList = "";
	//太鼓の大きさ
	public int TaikoSize = 2;

	//太鼓の透明度
	public int TaikoToumei = 0;

	//太鼓の立体
	public int TaikoRittai = 1;

	//称号代
	public int SyoutenNum = 5;



	//難易度
	public int SindoNum = 9;

	//音量
	public int SeVolume = 5;

	public int MusicVolume = 5;
	public int SeNum = 1;

	public int SongSelectNo = 0;
	public int GameNanndo = 0;

	public String UserKey = "";		//UserKey;
	public int LastBannerId = 0;

	public int twitter_tubuyaki_flag = 0;
	public String twitter_user = "";
	public String twitter_pass = "";
	// ソート順Option
	public int SortNum = 0;
	public int DonPoint = 0;

	// 新曲が届きました OnOffフラグ
	public int NewSongFlag = 0;

	// ユーザーキーを変えたか、または Googleログインしたかどうか判定してソートアップデート用フラグ
	public int UserChangeFlag = 0;
	// 課金回数を判断する
	public int StoreFirstFlag = 0;
	// 広告情報最終チェック日保存
	public long LastAdUpdateTime = 0;
	// 不正利用チェックを行う時間の間隔
	public long LastRestoreUpdateTime = 0;
	// gcm通信で名前をセットするための対応 初回名前登録フラグ
	public int FirstNameFlag = 0;
	// TaikoToCity GCMフラグ 送信されていたらフラグを 1 にする。重複登録しないようにする。
	public int GcmRegFlag = 0;
	// TaikoToCity GCMフラグ バージョンが上がった場合、再登録のためのバージョン番号を持っておく
	public int GcmRegNum = 0;
	// 吹き出しバナー情報
	public int LastMoreAppBannerId = -1;
	public String LastMoreAppBannerUrl = "";
	public long LastMoreAppUpdateTime = 0;
	// 鬼セリフ再生時間
	public long LastNoSeTime = 0;
	// 前回取得したポイント数
	public int LastTaikoPoint = 0;
	// Twitterログイン状態
	public int TwitterLogin = 0;		//1:login,0:logout
	// コラボアプリ起動・状況チェック時間
	public long LastKoraboUpdateTime = 0;
	public String LastKoraboUrl = "";
	// ポイント補填を使えるかチェックするための日付
	public int LastRestoreToday = 0;
	// ポイント補填を使えるかチェックするための回数
	public int RestoreCount = 0;
	/**
	 * Daily cap checked by TodayCountCheckOk; it is an ordinary instance field and DataUpdate does
	 * not save it.
	 */
	public int MAX_RESTORE_COUNT = 5;
	// インフォ版数
	public long InfoDate = 1990010100;
	// タイコスキン所持数
	public int TaikoSkinNum = 0;
	public int FukubikiFirstFlag = 0;
	public int FukubikiKeihinNewFlag = 0;
	public int FukubikiSeTimeLoadFlag = 0;
	public int FukubikiNeiroNewFlag = 0;
	public int FukubikiTaikoSkinNewFlag = 0;
	public int FukubikiTemaNewFlag = 0;
	public int FukubikiKisekaeNewFlag = 0;
	public int FukubikiOtanosimiFlag = 0;
	public String LastSongIdentifier = "";
	public int LastKadaikyokuFlag = 0;
	public int LastGoogleGameOnFlag = 0;
	public int LastOnlyAd = 0;
	public String LastSongProductId = "";
	public int LastGroupNum = 0;
	public int SortVersion = 0;
	public int LastOnlyNum = 0;

	//鬼初回ダイアログ表示
	public short FirstUserOniDialogFlag = 0;

	//鬼コンテンツ解除フラグ
	public short UserOniKaijoFlag = 0;

    //センチョー裏技込みで初回グラフトを行ったかどうかのフラグ
    public short ChallengeBugFixLoadOk = 0;

    //**************
	//その他情報
	//**************
	
	//フリーアドレス太鼓
	public static final int MAX_PLAY_NUM = 3;

	//デフォルトの名前
	public static final String DEF_NAME = "72476884";

	//最大スコアの行数
	public static final int MAX_SCORE_NUM = 0;
	
	//最大コンボ数の行数
	public static final int MAX_COMBO_NUM = 1;

	//最大叩数の行数
	public static final int MAX_TATAKETA_NUM = 2;
	
	// クリアランクの種類
	public static final int CLEAR_NONE = 0;
	public static final int CLEAR_NORMAL = 1;
	public static final int CLEAR_MAX = 2;
	public static final int CLEAR_FLAG = 4;

	public Option()
	{
		if( IsSmartPass() )
		{
			SortNum = 2;
		}
		else
		{
			SortNum = 0;					//通常モード:大分類順
		}
	}

	public void SetLastGoogleGameOnFlag(boolean flag)
	{
		if(flag){
			LastGoogleGameOnFlag = 1;
		}else{
			LastGoogleGameOnFlag = 0;
		}
	}

	public boolean GetLastGoogleGameOnFlag()
	{
		boolean rtnFlag = false;
		// Only exactly 1 counts as true; any other value loaded from the file reads as false.
		if(LastGoogleGameOnFlag == 1){
			rtnFlag = true;
		}
		return rtnFlag;
	}

	//再遊の難易度に戻す
	public void SetNanndo()
	{
		OniFlag = 2;
	}

	//データの読み込み
	public boolean DataLoad(Context context) {

		String[] sval;
		boolean result = true;

        // The buffer is sized from available() and filled by one read call; the text is decoded
        // with the platform default charset, matching getBytes in DataUpdate.
        try (FileInputStream fin = context.openFileInput(FileName)) {
            byte[] array = new byte[fin.available()];
            fin.read(array);
            // Trimming also strips a leading newline, so an empty Version would move every later
            // line down one index.
            String string = new String(array).trim();

			fin.close();

			// split keeps empty lines in the middle, so an empty string field such as UserKey
			// still holds its slot; only trailing empty lines are dropped.
			sval = string.split("\n");
		}catch(Exception e) {
			// A failure to open or read returns false with every field left as it was.
			return false;
		}

		// Indices 0 to 19 are read without length checks and outside the try, so a file with fewer
		// than 20 lines throws ArrayIndexOutOfBoundsException, and a non-numeric value throws
		// NumberFormatException, instead of returning false.
		Version = sval[0];
		OniFlag = Integer.valueOf(sval[1]);
		NameList = sval[2];
		TaikoSize = Integer.valueOf(sval[3]);
		TaikoToumei = Integer.valueOf(sval[4]);
		TaikoRittai = Integer.valueOf(sval[5]);
		SyoutenNum = Integer.valueOf(sval[6]);
		SindoNum = Integer.valueOf(sval[7]);
		SeVolume = Integer.valueOf(sval[8]);
		MusicVolume = Integer.valueOf(sval[9]);
		SeNum = Integer.valueOf(sval[10]);
		SongSelectNo = Integer.valueOf(sval[11]);
		GameNanndo = Integer.valueOf(sval[12]);

		UserKey = sval[13];
		
		LastBannerId = Integer.valueOf(sval[14]);

		twitter_tubuyaki_flag = Integer.valueOf(sval[15]);
		twitter_user = sval[16];
		twitter_pass = sval[17];

		// ソート順Option
		SortNum = Integer.valueOf(sval[18]);
		
		DonPoint = Integer.valueOf(sval[19]);

		// 新曲が届きました OnOffフラグ
		if(sval.length > 20)
		{
			// From index 20 on, each read is guarded by the length; for example, a 21-line file
			// sets NewSongFlag from index 20 and leaves UserChangeFlag and every later field as it
			// was.
			NewSongFlag = Integer.valueOf(sval[20]);
		}else{
			// NewSongFlag alone is reset to 0 when its line is missing; the later guarded fields
			// keep their existing values instead.
			NewSongFlag = 0;
		}
		// ユーザー情報を変更したとき or Googleログインしたときにソートのアップデートをする判定
		if(sval.length > 21)
		{
			UserChangeFlag = Integer.valueOf(sval[21]);
		}

		// 課金したかどうか判断する
		if(sval.length > 22)
		{
			StoreFirstFlag = Integer.valueOf(sval[22]);
		}

		// 広告情報最終取得日時保存
		if(sval.length > 23)
		{
			LastAdUpdateTime = Long.valueOf(sval[23]);
		}

		// 不正利用チェック最終取得日時保存
		if(sval.length > 24)
		{
			LastRestoreUpdateTime = Long.valueOf(sval[24]);
		}
		// ポイント補填日付
		if(sval.length > 25)
		{
			LastRestoreToday = Integer.valueOf(sval[25]);
		}
		// ポイント補填回数
		if(sval.length > 26)
		{
			RestoreCount = Integer.valueOf(sval[26]);
		}
		// gcm通信で名前をセットするための対応 初回名前登録フラグ
		if(sval.length > 27)
		{
			FirstNameFlag = Integer.valueOf(sval[27]);
		}
		// TaikoToCity GCMフラグ 送信されていたらフラグを 1 にする。重複登録しないようにする。
		if(sval.length > 28)
		{
			GcmRegFlag = Integer.valueOf(sval[28]);
		}
		// TaikoToCity GCMフラグ バージョンが上がった場合、再登録のためのバージョン番号を持っておく
		if(sval.length > 29)
		{
			GcmRegNum = Integer.valueOf(sval[29]);
		}
		// 吹き出しバナー情報
		if(sval.length > 30)
		{
			LastMoreAppBannerId = Integer.valueOf(sval[30]);
		}
		if(sval.length > 31)
		{
			LastMoreAppBannerUrl = sval[31];
		}
		if(sval.length > 32)
		{
			LastMoreAppUpdateTime = Long.valueOf(sval[32]);
		}
		// 鬼セリフ再生時間
		if(sval.length > 33)
		{
			LastNoSeTime = Long.valueOf(sval[33]);
		}
		// 前回取得したポイント数
		if(sval.length > 34)
		{
			LastTaikoPoint = Integer.valueOf(sval[34]);
		}

		// Twitterログイン状態
		if(sval.length > 35)
		{
			TwitterLogin = Integer.valueOf(sval[35]);
		}
		if(sval.length > 36)
		{
			InfoDate = Long.valueOf(sval[36]);
		}
		if(sval.length > 37)
		{
			TaikoSkinNum = Integer.valueOf(sval[37]);
		}
		if(sval.length > 38)
		{
			FukubikiFirstFlag = Integer.valueOf(sval[38]);
		}
		if(sval.length > 39)
		{
			FukubikiKeihinNewFlag = Integer.valueOf(sval[39]);
		}
		if(sval.length > 40)
		{
			FukubikiSeTimeLoadFlag = Integer.valueOf(sval[40]);
		}
		if(sval.length > 41)
		{
			FukubikiNeiroNewFlag = Integer.valueOf(sval[41]);
		}
		if(sval.length > 42)
		{
			FukubikiTaikoSkinNewFlag = Integer.valueOf(sval[42]);
		}
		if(sval.length > 43)
		{
			FukubikiTemaNewFlag = Integer.valueOf(sval[43]);
		}
		if(sval.length > 44)
		{
			FukubikiKisekaeNewFlag = Integer.valueOf(sval[44]);
		}
		if(sval.length > 45)
		{
			FukubikiOtanosimiFlag = Integer.valueOf(sval[45]);
		}
		if(sval.length > 46)
		{
			LastSongIdentifier = sval[46];
		}
		if(sval.length > 47)
		{
			LastKadaikyokuFlag = Integer.valueOf(sval[47]);
		}
		// GoogleGameON/OFF判定
		if(sval.length > 48)
		{
			LastGoogleGameOnFlag = Integer.valueOf(sval[48]);
		}

		// 全期間広告対応
		if(sval.length > 49)
		{
			LastOnlyAd = Integer.valueOf(sval[49]);
		}
		if(sval.length > 50)
		{
			LastSongProductId = sval[50];
		}

        if(sval.length > 51)
        {
            LastGroupNum = Integer.valueOf(sval[51]);
        }
        if(sval.length > 52)
        {
            SortVersion = Integer.valueOf(sval[52]);
        }
        if(sval.length > 53)
        {
            LastOnlyNum = Integer.valueOf(sval[53]);
        }
        if(sval.length > 54)
        {
            // These three are parsed with Short.valueOf, so a value outside the short range
            // throws.
            FirstUserOniDialogFlag = Short.valueOf(sval[54]);
        }
        if(sval.length > 55)
        {
            UserOniKaijoFlag = Short.valueOf(sval[55]);
        }
        if(sval.length > 56)
        {
            ChallengeBugFixLoadOk = Short.valueOf(sval[56]);
        }
        // バグチェック
		twitter_user = "";
		// Both Twitter strings are blanked after every successful load, so the stored text never
		// stays in memory, and the next DataUpdate writes them as empty lines.
		twitter_pass = "";
		
		// With TwitterLogin at 0, a twitter_tubuyaki_flag of 1 is cleared; other values stay as
		// loaded.
		if( TwitterLogin == 0 )
		{
			if( twitter_tubuyaki_flag == 1 )
			{
				twitter_tubuyaki_flag = 0;
			}		
		}

		// result is still true here, since read failures returned early and parse failures throw.
		return result;
	}

	//データの更新
	public boolean DataUpdate(Context context)
	{
		boolean result = true;
		String stmp = "";
		
		// Line order must match the indices in DataLoad exactly: 57 lines, from Version at 0 to
		// ChallengeBugFixLoadOk at 56. A new field belongs at the end here and at the next index,
		// with a length guard, in DataLoad.
		stmp = Version;
		stmp += "\n" + String.valueOf(OniFlag);
		// String fields must not contain a newline; one inside NameList would push every later
		// value onto the wrong index when the file is loaded.
		stmp += "\n" + NameList;
		stmp += "\n" + String.valueOf(TaikoSize);
		stmp += "\n" + String.valueOf(TaikoToumei);
		stmp += "\n" + String.valueOf(TaikoRittai);
		stmp += "\n" + String.valueOf(SyoutenNum);
		stmp += "\n" + String.valueOf(SindoNum);
		stmp += "\n" + String.valueOf(SeVolume);
		stmp += "\n" + String.valueOf(MusicVolume);
		stmp += "\n" + String.valueOf(SeNum);
		stmp += "\n" + String.valueOf(SongSelectNo);
		stmp += "\n" + String.valueOf(GameNanndo);
		stmp += "\n" + UserKey;
		
		stmp += "\n" + String.valueOf(LastBannerId);
		
		stmp += "\n" + String.valueOf(twitter_tubuyaki_flag);
		stmp += "\n" + twitter_user;
		stmp += "\n" + twitter_pass;
		
		// ソート順Option
		stmp += "\n" + String.valueOf(SortNum);
		stmp += "\n" + String.valueOf(DonPoint);
		// 新曲が届きました OnOffフラグ
		stmp += "\n" + String.valueOf(NewSongFlag);
		// ユーザー情報を変更したとき or Googleログインしたときにソートのアップデートをする判定
		stmp += "\n" + String.valueOf(UserChangeFlag);
		// 初回課金
		stmp += "\n" + String.valueOf(StoreFirstFlag);
		// 広告情報最終取得日時保存
		stmp += "\n" + String.valueOf(LastAdUpdateTime);
		// 不正利用チェック最終取得日時保存
		stmp += "\n" + String.valueOf(LastRestoreUpdateTime);
		// ポイント補填日付保存
		stmp += "\n" + String.valueOf(LastRestoreToday);
		// ポイント補填回数
		stmp += "\n" + String.valueOf(RestoreCount);
		// gcm通信で名前をセットするための対応 初回名前登録フラグ確認
		stmp += "\n" + String.valueOf(FirstNameFlag);
		// TaikoToCity GCMフラグ 送信されていたらフラグを 1 にする。重複登録しないようにする。
		stmp += "\n" + String.valueOf(GcmRegFlag);
		// TaikoToCity GCMフラグ バージョンが上がった場合、再登録のためのバージョン番号を持っておく
		stmp += "\n" + String.valueOf(GcmRegNum);
		// 吹き出しバナー情報
		stmp += "\n" + String.valueOf(LastMoreAppBannerId);
		stmp += "\n" + LastMoreAppBannerUrl;
		stmp += "\n" + String.valueOf(LastMoreAppUpdateTime);
		// 鬼セリフ再生時間
		stmp += "\n" + String.valueOf(LastNoSeTime);
		// 前回取得したポイント数
		stmp += "\n" + String.valueOf(LastTaikoPoint);
		// Twitterログイン
		stmp += "\n" + String.valueOf(TwitterLogin);
		stmp += "\n" + String.valueOf(InfoDate);

		stmp += "\n" + String.valueOf(TaikoSkinNum);
		stmp += "\n" + String.valueOf(FukubikiFirstFlag);
		stmp += "\n" + String.valueOf(FukubikiKeihinNewFlag);
		stmp += "\n" + String.valueOf(FukubikiSeTimeLoadFlag);
		stmp += "\n" + String.valueOf(FukubikiNeiroNewFlag);
		stmp += "\n" + String.valueOf(FukubikiTaikoSkinNewFlag);
		stmp += "\n" + String.valueOf(FukubikiTemaNewFlag);
		stmp += "\n" + String.valueOf(FukubikiKisekaeNewFlag);
		stmp += "\n" + String.valueOf(FukubikiOtanosimiFlag);
		stmp += "\n" + LastSongIdentifier;
		stmp += "\n" + String.valueOf(LastKadaikyokuFlag);
		// GoogleGameON/OFF判定
		stmp += "\n" + String.valueOf(LastGoogleGameOnFlag);

		// 全期間広告対応
		stmp += "\n" + String.valueOf(LastOnlyAd);
		stmp += "\n" + LastSongProductId;

        stmp += "\n" + String.valueOf(LastGroupNum);
        stmp += "\n" + String.valueOf(SortVersion);
        stmp += "\n" + String.valueOf(LastOnlyNum);
        stmp += "\n" + String.valueOf(FirstUserOniDialogFlag);
        stmp += "\n" + String.valueOf(UserOniKaijoFlag);
        stmp += "\n" + String.valueOf(ChallengeBugFixLoadOk);


        // MODE_PRIVATE replaces any existing file; result turns false only if opening, writing or
        // closing throws, and the in-memory fields are kept either way.
        try (FileOutputStream fout = context.openFileOutput(FileName, Context.MODE_PRIVATE))
        {
            fout.write(stmp.getBytes());
            fout.close();
        }catch(Exception e) {
            result = false;
        }

		return result;
	}

	//データの削除
	public void FileDel(Context context) {
		// After deletion DataLoad cannot open the file and returns false, so the fields keep
		// whatever values they already hold.
		context.deleteFile(FileName);
	}
	
	public boolean TodayCountCheckOk() {
		boolean bRet = true;
		
		Calendar cal = Calendar.getInstance();

		int sYear = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1.
		int sMonth = cal.get(Calendar.MONTH)+1;
		int sDay = cal.get(Calendar.DATE);
		String sYearString = String.valueOf(sYear);
		String sMonthString = String.valueOf(sMonth);
		if( sMonth < 10 )sMonthString = "0"+sMonthString;
		String sDayString = String.valueOf(sDay);
		if( sDay < 10 )sDayString = "0"+sDayString;
		// Month and day are padded to two digits before joining, so month 3 and day 5 give the
		// year digits followed by 0305, an int compared with LastRestoreToday.
		int Today = Integer.valueOf(sYearString+sMonthString+sDayString);
		// On the same day the check fails once RestoreCount reaches 5; this method never
		// increments RestoreCount itself.
		if( Today == LastRestoreToday )
		{
			if( RestoreCount >= MAX_RESTORE_COUNT )bRet = false;
		}else{
			//日付が違うのでこのタイミングでアップデートしてＯＫ
			RestoreCount = 0;
			// A new day resets RestoreCount to 0 and stores today, only in memory until DataUpdate
			// writes them, and the check passes.
			LastRestoreToday = Today;
		}
		return bRet;
	}
	//ユーザーキーを外した事で、名前が空になった時デフォルトの名前を設定
	public void DefName()
	{
		NameList = DEF_NAME;
	}
	//ＳｍａｒｔＰａｓｓ判定
	public boolean IsSmartPass()
	{
		boolean bRet = false;
		bRet = isSmartPass;
		return bRet;
	}
	//初回名前登録済みかチェック
	public boolean IsFirstName()
	{
		boolean bRet = false;
		// True only while FirstNameFlag is 0; any other value, not just 1, gives false.
		if( FirstNameFlag == 0 )bRet = true;
		
		return bRet;
	}

    //鬼コンテンツ初回表示OK
    public boolean isFirstUserOniDialogDrawFlag()
    {
        boolean bRet = false;
        if(FirstUserOniDialogFlag == 0)
        {
            bRet = true;
        }
        return bRet;
    }

    //鬼ＯＫ
    public boolean isUserOniOk()
    {
        // Requires both flags to be exactly 1; with values other than 0 and 1, this method and
        // isUserOniGray can both be false, for example with flags 1 and 2.
        return FirstUserOniDialogFlag == 1 && UserOniKaijoFlag == 1;
    }

    //鬼グレイ(OFFSTATE)
    public boolean isUserOniGray()
    {
        // Gray unless the dialog flag is 1 and UserOniKaijoFlag is nonzero: flags 1,0 give true,
        // flags 1,1 give false, and a dialog flag of 0 gives true whatever the other flag holds.
        boolean bRet = true;
        if(FirstUserOniDialogFlag == 1)
        {
            if(UserOniKaijoFlag == 0)
            {
                bRet = true;
            }else
            {
                bRet = false;
            }
        }
        return bRet;
    }

    public boolean isChallengeBugFixLoadOk()
    {
        boolean bRet = false;
        // Only exactly 1 counts; SetChallengeBugFixLoadOk stores any short, so other nonzero
        // values read as false.
        if(ChallengeBugFixLoadOk == 1)
            bRet = true;
        return bRet;
    }

    public void SetChallengeBugFixLoadOk(short flag)
    {
        ChallengeBugFixLoadOk = flag;
    }
}
