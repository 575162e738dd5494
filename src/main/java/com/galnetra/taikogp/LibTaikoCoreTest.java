/*
 * Wraps the native taikocoretest library and keeps the values it reports in static fields, so
 * every instance shares one copy. The constructor loads the library and passes it the asset
 * manager. InitFumen, Frame and DebugAuto forward chart data, frame time and four input booleans
 * to static native methods. Static add/Set-style methods write into fixed-size arrays with running
 * counters or into scalar fields, often raising a matching flag. The Init* methods lower those
 * flags and zero the counters, Init resets them together, and CheckHantei*, GetHanteiCheck and
 * GetAutoCheck read the stored state.
 */
package com.galnetra.taikogp;

import android.content.res.AssetManager;
import android.util.Log;

public class LibTaikoCoreTest {
    /////////////////////////////////////////////////////////////////
    //
    // public method
    //
    /////////////////////////////////////////////////////////////////
    public LibTaikoCoreTest(AssetManager amgr, String file_path) {
        if(Info) { Log.i(TAG, SUBTAG+": constructor(): start"); }
        // The library must be loaded before SetAsset on the next lines, because a native method
        // whose library is not yet loaded throws UnsatisfiedLinkError.
        System.loadLibrary("taikocoretest");
        if(Info) { Log.i(TAG, SUBTAG+": constructor(): loaded [LibTaikoCoreTest.so]"); }
        SetAsset(amgr);

        // These arrays are static, so building a second instance also wipes what the first
        // recorded; this loop zeroes slots 0 to 999 of the 5000 in each array.
        for(int i = 0 ; i < 1000 ; i++)
        {
            xx[i] = 0;
            yy[i] = 0;
            type[i] = 0;
        }
        syousetu_num = 0;
        for(int i = 0 ; i < 20 ; i++)
        {
            syousetu_x[i] = 0;
        }

        if(Info) { Log.i(TAG, SUBTAG+": constructor(): end"); }
    }

    public void dispose() {
        if(Info) { Log.i(TAG, SUBTAG+": dispose(): start"); }
        Destruct();
        if(Info) { Log.i(TAG, SUBTAG+": dispose(): end"); }
    }
    
    /**
     * Each of these forwards its arguments unchanged to a static native method; buf_size travels
     * separately and is not compared with file_buf.length here.
     */
    public void InitFumen(int musicIndex, byte[] file_buf, long buf_size) { OnInitFumen(musicIndex, file_buf, buf_size); }
    public void Frame(float dt, boolean ddl, boolean ddr, boolean fdl, boolean fdr) { OnFrame(dt, ddl, ddr, fdl, fdr); }
    public void DebugAuto(boolean enable) { OnDebugAuto(enable); }
  
    public static String DebugRenderFloat(String s)
    {
    	// Extracts the text between '=' and '[' and trims it; for example "avg = 1.5 [ms]" splits
    	// into "avg " and " 1.5 [ms]", then into " 1.5 " and "ms]", and returns "1.5". Input that
    	// breaks the pattern returns "".
    	String value = "";
    	
    	if(s == null || s.equals(""))
    		return value;
    	
    	if(strArray != null)
    		strArray = null;
    	strArray = s.split("=");
    	// String.split drops trailing empty strings, so "x=" yields one part and returns "", and
    	// two or more '=' signs also return "".
    	if(strArray.length == 1 || strArray.length >= 3)
    		return value;
    	
    	if(strArray2 != null)
    		strArray2 = null;
    	strArray2 = strArray[1].split("\\[");
    	// The bracket is escaped because split takes a regex; "1.5[" yields one part after
    	// trailing empties are dropped, so a '[' must be followed by text.
    	if(strArray2.length == 1 || strArray2.length >= 3)
    		return value;
    	strArray2[0] = strArray2[0].trim();
    	value = strArray2[0];
    	return value;
    }
    
    /**
     * HanteiType is what the CheckHantei* methods compare; HanteiCheck is lowered only by
     * InitHantei, which leaves HanteiType as it was.
     */
    public static void addHantei(int hantei) {
    	HanteiCheck = true;
    	HanteiType = hantei;
    }
    public static void addChibi(boolean lane_fever_active, int attr) {
    	// InitChibi clears both flags set here.
    	chibi_draw_flag = true;
    	chibi_soul_flag = lane_fever_active;
    }
    
    public static void addSyousetu(int x) {
    	// Appends at syousetu_num into a 20-slot array, so InitSyousetu must reset the count
    	// before a 21st add or an ArrayIndexOutOfBoundsException is thrown.
    	syousetu_x[syousetu_num] = x;
    	syousetu_num++;
    }

    public static void InitSyousetu() {
    	syousetu_num = 0;
    }
    
    public static void addOnpuScoreMeter(int onpu,int score,int meter) {
    	// Onpu, Score and Meter are parallel 100-slot arrays sharing one index; InitScoreMeter
    	// resets the index without clearing old entries.
    	Onpu[array_score_meter] = onpu;
    	Score[array_score_meter] = score;
    	Meter[array_score_meter] = meter;
    	array_score_meter++;
    }
    
    // Clears the auto mode flag and its touch state.
	public static void InitAutoTouch()
	{
		AutoCheck = false;
		DonL = false;
		DonR = false;
		KatsuL = false;
		KatsuR = false;
	}
    // Sets the auto mode flag together with the touch state to apply.
    public static void AutoTouch(boolean donl,boolean donr,boolean katsul, boolean katsur) {
    	AutoCheck = true;
    	DonL = donl;
    	DonR = donr;
    	KatsuL = katsul;
    	KatsuR = katsur;
    }
    
    public void InitScoreMeter() {
    	array_score_meter  = 0;
    }
    public static void SetFullComboFlag(boolean flag) {
    	m_FullComboFlag = flag;
    }

    public static void SetBranchFlag(boolean flag) {
    	m_BranchFlag = flag;
    }
    /**
     * Raises ChangeBranchFlag together with storing the previous and new pattern.
     */
    public static void SetBranchPattern(int pre_pattern ,int pattern) {
    	m_PreviousBranchPattern = pre_pattern;
    	BranchPattern = pattern;
    	ChangeBranchFlag = true;
    }
    public static void SetRendaFlag(boolean flag) {
    	m_RendaFlag = flag;
    }
    public static void SetOnpuParam(int counter,int meter,int score, int frameIndex, boolean rainbowVisible) {
    	// The five Itiji arrays share ItijiDataNum as their index and hold 10 entries; InitScore
    	// resets the count.
    	Itiji_Counter[ItijiDataNum] = counter;
    	Itiji_Meter[ItijiDataNum] = meter;
    	Itiji_Score[ItijiDataNum] = score;
    	itiji_FrameIndex[ItijiDataNum] = frameIndex;
    	itiji_RainbowVisible[ItijiDataNum] = rainbowVisible;
    	ItijiDataNum++;
    }
    public void InitScore() {
    	ItijiDataNum = 0;
    }
    public static void SetFinish(boolean flag) {
    	m_Finished = flag;
    }
    
    
    /**
     * Parameter names differ from fields: skip_frame goes to m_CurrentTick, maxhit to
     * m_MaxHitCount, and great/good/bad to the three count fields.
     */
    public static void addHensuuList(int skip_frame,float speed,int combo,int maxcombo,int maxhit,int hitcount,int great,int good,int bad) {
    	m_CurrentTick = skip_frame;
    	LibTaikoCoreTest.speed = speed;
    	m_Combo = combo;
    	m_MaxCombo = maxcombo;
    	m_MaxHitCount = maxhit;
    	m_HitCount = hitcount;
    	m_GreatCount = great;
    	m_GoodCount = good;
    	m_BadCount = bad;
    }
    
    public static void InitHensuuList(int skin_width,int onpu_width) {
    	// skin_width is stored as m_MeterMax and onpu_width as m_MeterLimit.
    	m_MeterMax = skin_width;
    	m_MeterLimit  = onpu_width;
    }
    
    public static void GogoHensuu(boolean flag ,int count) {
    	m_GogoTimeActive = flag;
    	m_LaneFeaverCounter = count;
    }
    
    public static void GekiRendaHensuuList(boolean ballon_failed ,int lefthit, int num ,int count, int maxhit) {
    	// lefthit is stored in m_MaxGekiRendaNum and maxhit in m_BallonFirstHit; unlike
    	// GekiRendaNormal this raises no flag and keeps m_BallonDismissCounter.
    	m_Miss = ballon_failed;
    	m_MaxGekiRendaNum = lefthit;
    	m_GekiBarrageCount = num;
    	m_GekiBarrageStretchCounter = count;
    	m_BallonFirstHit = maxhit;
    }
    
    public static void GekiRendaNormal(boolean ballon_failed ,int lefthit, int num ,int count, int maxhit) {
    	m_Miss = ballon_failed;
    	m_MaxGekiRendaNum = lefthit;
    	m_GekiBarrageCount = num;
    	m_GekiBarrageStretchCounter = count;
    	m_BallonFirstHit = maxhit;
    	// Zeroing the dismiss counter and raising m_GekiRendaNormalGet are the only differences
    	// from GekiRendaHensuuList.
    	m_BallonDismissCounter = 0;
    	m_GekiRendaNormalGet = true;
    }
    
	public void InitGekiRendaNormal() {
		m_GekiRendaNormalGet = false;
	}
    
    public static void RendaNormal(int rendaDismissCounter, int barrageCount, int rendaStretchCounter,int rendaPercent) {
    	// Raises m_RendaNormalGet, which InitRendaNormal lowers.
    	m_RendaDismissCounter = rendaDismissCounter;
    	m_BarrageCount = barrageCount;
    	m_RendaStrechCounter = rendaStretchCounter;
    	m_RendaPercent = rendaPercent;
    	m_RendaNormalGet = true;
    }
    
	public void InitRendaNormal() {
		m_RendaNormalGet = false;
	}
    
    public static void RendaFlagInit() {
		RendaInitFlag = true;
	}
    
	public void InitRendaFlagInit() {
		RendaInitFlag = false;
	}
    
    public static void GekiRendaClear(boolean ballonFailed, boolean ballonGoGoTime, int ballonDismissCounter,int gekiRendaBonus) {
    	// Raises m_GekiRendaClearGet, which InitGekiRendaClear lowers; m_BallonDismissCounter is
    	// also written by GekiRendaNormal.
    	m_BallonFailed = ballonFailed;
    	m_BallonGoGoTime = ballonGoGoTime;
    	m_BallonDismissCounter = ballonDismissCounter;
   		m_GekiRendaBonus = gekiRendaBonus;
   		m_GekiRendaClearGet = true;
    }
    
	public void InitGekiRendaClear() {
		m_GekiRendaClearGet = false;
	}

    public static void GekiScore(int score) {
    	// Raises GekiScoreGet, which InitGekiScore lowers.
    	m_Score = score;
        GekiScoreGet = true;
    }
    
	public void InitGekiScore() {
		GekiScoreGet = false;
	}

    public static void GekiActiveFlag(boolean flag) {
    	m_GekiActive = flag;
    }

    public void InitHantei() {
    	HanteiCheck = false;
    }
    public void InitChibi() {
    	chibi_draw_flag = false;
    	chibi_soul_flag = false;
    }
    
    public static void InitOnpu() {
    	renda_count_num = 0;
    	array_num   = 0;
    	renda_nobi_array_num = 0;
    }
   
    public boolean CheckHanteiGreat() {
    	// HanteiType maps 0 to Great, 1 to Good, 2 to Bad and -1 to Minogasi; any other value
    	// makes all four return false. HanteiType starts at 0, so CheckHanteiGreat is true before
    	// any addHantei, and GetHanteiCheck tells whether a result was recorded.
    	return HanteiType == 0 ? true : false;
    }
    public boolean CheckHanteiGood() {
    	return HanteiType == 1 ? true : false;
    }
    public boolean CheckHanteiBad() {
    	return HanteiType == 2 ? true : false;
    }
    public boolean CheckHanteiMinogasi() {
    	return HanteiType == -1 ? true : false;
    }
    
    public boolean GetHanteiCheck() {
    	return HanteiCheck;
    }
    public boolean GetAutoCheck() {
    	return AutoCheck;
    }
    
    public static void GetBranchBin(int type) {
    	// Stores type in branch_flag and raises BranchBinFlag, which InitBranchBin lowers.
    	branch_flag = type;
    	BranchBinFlag =true;
    }
    
    public static void GetBranch(int flg1,int flg2,int flg3,int flg4) {
    	// The four arguments fill m_HasBranch slots 0 to 3 in order, then BranchFlag is raised.
    	m_HasBranch[0] = flg1;
    	m_HasBranch[1] = flg2;
    	m_HasBranch[2] = flg3;
    	m_HasBranch[3] = flg4;
    	BranchFlag =true;
    }
    
    public static void InitBranchBin() {
    	BranchBinFlag =false;
    }
    

    public void Init() {
        // Clears slots 0 to 999 of the 5000-slot draw arrays.
        for(int i = 0 ; i < 1000 ; i++)
        {
            xx[i] = 0;
            yy[i] = 0;
            type[i] = 0;
        }
        // Only the first 10 of the 100 Score and Meter slots are zeroed, and Onpu is left as is.
        for(int i = 0 ; i < 10 ; i++)
        {
            Score[i] = 0;
            Meter[i] = 0;
        }

        m_FullComboFlag = false;
        m_RendaFlag = false;  //確認用
        m_Finished = false;
        
        m_CurrentTick   = 0;
        m_GreatCount = 0;
        m_GoodCount = 0;
        m_BadCount = 0;

        // init renda onpu state.
        InitOnpu();
        
        // init gogotime flag
        InitGogoHensu();
        
        // init chibi flag
        InitChibi();

        // init for hantei
        InitHantei();

        InitHantei();

        InitSyousetu();

        InitScoreMeter();

        InitAutoTouch();
        InitGekiRendaNormal();
        InitGekiRendaClear();
        InitGekiScore();
        InitRendaNormal();

        //For DebugRendering
        InitDebugRenderHitDifference();
        
        InitRendaFlagInit();
    }

    public void SetHitDifference(HitDifference difference) {
    	// Stores "" when strTAVG does not match the name = value [unit] pattern, including after
    	// InitDebugRenderHitDifference.
    	difference.value = DebugRenderFloat(strTAVG);
    }

    public void InitGogoHensu() {
    	m_GogoTimeActive = false;
    	m_LaneFeaverCounter = 0;
    }
    
    public static String strDIF = "";
    public static String strAVG = "";
    public static String strTAVG = "";
    public static String strVIS = "";
    
    public static void GetDebugRenderHitDifference(String dif, String avg, String tavg) {
    	// Only these three strings are set here; strVIS is cleared by
    	// InitDebugRenderHitDifference.
    	strDIF = dif;
    	strAVG = avg;
    	strTAVG = tavg;
    }
    
    public void InitDebugRenderHitDifference() {

    	strDIF = "";
    	strAVG = "";
    	strTAVG = "";
    	strVIS = "";    	
    }
    
    public static void StartDebugHitDiffrence() {
        OnDebugDraw();
    }



    /////////////////////////////////////////////////////////////////
    //
    // native methods
    //
    /////////////////////////////////////////////////////////////////
    public static native void Construct(AssetManager amgr, String file_path);
    public static native void Destruct();
    public static native void SetAsset(AssetManager amgr);
    public static native void OnInitFumen(int musicIndex, byte[] file_buf, long buf_size);
    public static native void OnFrame(float dt, boolean ddl, boolean ddr, boolean fdl, boolean fdr);
    public static native void OnBranch();
    public static native void OnBranchBin(byte[] file_buf, long buf_size);
    public static native void OnDebugAuto(boolean enable);
    public static native void OnDebugDraw();

    public static void OnDrawStringFunc(String text, int x, int y,int type,boolean color_change) {
        if(Verbose) { Log.i(TAG, SUBTAG+": OnDrawStringFunc(): text=["+ text +"], x="+ x +", y="+ y); }
    	// Appends one entry at array_num into four parallel arrays; text only reaches the log, and
    	// InitOnpu resets the count before the 5000 slots run out.
    	xx[array_num] = x;
        yy[array_num] = y;
        LibTaikoCoreTest.type[array_num] = type;
        LibTaikoCoreTest.color_change[array_num] = color_change;
        array_num += 1;
    }
    
    public static void OnDrawStringRendaNobiFunc(String text, int x, int y,int type) {
       if(Verbose) { Log.i(TAG, SUBTAG+": OnDrawStringFunc(): text=["+ text +"], x="+ x +", y="+ y); }
    	// Same appending pattern as OnDrawStringFunc, but into 500-slot arrays with their own
    	// counter, also reset by InitOnpu.
    	renda_nobi_xx[renda_nobi_array_num] = x;
    	renda_nobi_yy[renda_nobi_array_num] = y;
    	renda_nobi_type[renda_nobi_array_num] = type;
    	renda_nobi_array_num += 1;
    }
    
    private static AssetManager mAssets;

    /**
     * Entry i of xx, yy, type and color_change describes one draw call recorded by
     * OnDrawStringFunc.
     */
    static int xx[] = new int[5000];   //音符出力　X,Y座標
    static int yy[] = new int[5000];
    static int type[] = new int[5000]; //音符出力　音符(色)＆連打用
    
    static int Itiji_Score[] = new int[10];
    static int Itiji_Counter[] = new int[10];
    static int Itiji_Meter[] = new int[10];
    static int itiji_FrameIndex[] = new int[10];
    static boolean itiji_RainbowVisible[] = new boolean[10];
    static int ItijiDataNum = 0;

    static int array_num = 0;

    static boolean color_change[] = new boolean[5000];

    static int renda_nobi_array_num = 0;

    static int renda_nobi_xx[] = new int[500];
    static int renda_nobi_yy[] = new int[500];
    static int renda_nobi_type[] = new int[500];
    
    static int syousetu_num = 0;
    static int syousetu_x[] = new int[20];

    static boolean chibi_draw_flag = false;
    static boolean chibi_soul_flag = false;

    static boolean HanteiCheck = false;
    static int HanteiType = 0;
    
    static int m_CurrentTick = 0;
    static float speed = 0f;
    static int m_Combo = 0;
    static int m_MaxCombo   = 0;
    static int m_MaxHitCount    = 0;
    static int m_HitCount   = 0;
    static int m_GreatCount     = 0;
    static int m_GoodCount  = 0;
    static int m_BadCount   = 0;
    // Whether goGo time is available.
    static boolean m_GogoTimeActive = false;  
    static int m_LaneFeaverCounter = 0;
    static boolean m_Finished = false;
    
    static int m_MeterMax = 0;
    static int m_MeterLimit = 0;

    static int array_score_meter = 0;
    /**
     * Filled by addOnpuScoreMeter, with array_score_meter as the shared index.
     */
    static int Onpu[] = new int[100];
    static int Score[] = new int[100];
    static int Meter[] = new int[100];

    static boolean AutoCheck = false;
    static boolean DonL = false;
    static boolean DonR = false;
    static boolean KatsuL = false;
    static boolean KatsuR = false;
    
    static boolean m_GekiRendaNormalGet = false;

    static boolean m_Miss;
    static int m_MaxGekiRendaNum;
    static int m_GekiBarrageCount;
    static int m_GekiBarrageStretchCounter;
    static int m_BallonFirstHit;
    
    static int m_GekiRendaBonus = 0;
    
    static boolean m_BallonFailed = false;
    static boolean m_BallonGoGoTime = false;
    static int m_BallonDismissCounter = 0;

    static boolean m_GekiRendaClearGet = false;

    static int m_Score = 0;
    static boolean GekiScoreGet = false;
    
    static boolean m_GekiActive = false;
    
    static int m_RendaDismissCounter;
    static int m_BarrageCount = 0;
    static int m_RendaStrechCounter;
    static int m_RendaPercent = 0;
    static boolean m_RendaNormalGet = false;
    
    /**
     * Hold the results of the last DebugRenderFloat splits, so they persist after that method
     * returns.
     */
    static String[] strArray;
    static String[] strArray2;

    // Branch
    public static boolean BranchFlag = false;
	public static int[] m_HasBranch = new int[4];
	
	public static int branch_flag = 0;
	public static boolean BranchBinFlag = false;
	public static boolean m_BranchFlag = false;
	// Branch
	public static boolean ChangeBranchFlag = false;
	public static int m_PreviousBranchPattern = 0;
	public static int BranchPattern = 0;
	// Branch
	
	public static boolean m_RendaFlag = false;
	public static int renda_moji_x[] = new int[100];
	public static int renda_count_num = 0;
	
    public static boolean m_FullComboFlag = false;

    public static void Chk_Branch() {
    	// Both overloads forward to native branch checks, one without data and one with a byte
    	// buffer and its length.
    	OnBranch();
    }
	
    public static void Chk_Branch(byte[] file_buf, long buf_size) {
    	OnBranchBin(file_buf,buf_size);
    }


    private static String TAG = "TaikoCoreTest1";
    private static String SUBTAG = "LibTaikoCoreTest";
    /**
     * All three start false, so constructor, dispose and draw-call logging stay silent unless
     * these values are changed.
     */
    private static boolean Verbose  = false;
    private static boolean Debug    = false;
    private static boolean Info     = false;
	
	public static boolean RendaInitFlag = false;
}
