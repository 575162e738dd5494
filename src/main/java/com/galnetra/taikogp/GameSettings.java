/*
 * A plain holder read field by field into the game Intent. Numbers start at 0 except the few set
 * otherwise below.
 */
package com.galnetra.taikogp;

/**
 * The values TaikoGPActivity.startGame puts into PlAndroidActivity's Intent. Each starts at the
 * default PlAndroidActivity reads when its extra is missing.
 */
public class GameSettings {
	public int delay = 0;
	public int gameLevel = 0;
	public int taikoSize = 0;
	public int taikoAlphaFlag = 0;
	public int gameOption = 0;
	/**
	 * Volumes run from 0 to 1. TaikoGame.loadSettings replaces both with the saved option divided
	 * by 10, so 0.6 remains only for other starters.
	 */
	public float songVolume = 0.6f;
	public float seVolume = 0.6f;
	/**
	 * All path fields and songId start null until a starter assigns them.
	 */
	public String donKisekaePath;
	public String taikoSkinPath;
	public String seDonPath;
	public String seKaPath;
	public String songPath;
	public String upperBgPath;
	public String lowerBackPath;
	public String feverPath;
	public String dancerPath;
	public String chibiPath;
	/**
	 * The non-zero defaults are ensyutuParam 1791; justSync, secSync and musicCurrentFlag 1; and
	 * nokoriGamePlayNum -1. A starter that leaves a field alone passes these.
	 */
	public int ensyutuParam = 1791;
	public int glFlushFlag = 0;
	public int filesize = 0;
	public int checksum = 0;
	public int justSync = 1;
	public int secSync = 1;
	public int autoRendaAdjust = 0;
	public int seOffFlag = 0;
	public int delayGame = 0;
	public int seOnDelay = 0;
	public int seOffDelay = 0;
	public int resumeReload = 0;
	public int resumeSeek = 0;
	public int userDelay = 0;
	public int collaboSPNum = 0;
	public int collaboSPType = 0;
	public int musicCurrentFlag = 1;
	public int ensyutuMode = 0;
	public int ensyutuInitParam = 0;
	public int firstGameFlag = 0;
	public int challengeModeFlag = 0;
	public int challengeModeJamming = 0;
	public int songShEndLongFlag = 0;
	public int shSeFix = 0;
	public int nokoriGamePlayNum = -1;
	public String songId;
	public int uuumBonusTimeFlag = 0;
}
