/*
 * A mutable holder for one game's outcome. reset zeroes every field. setResult overwrites every
 * field except resultCode and the two SE delays, which are assigned directly.
 */
package com.galnetra.taikogp;

/**
 * The last game's result as TaikoGPActivity.onActivityResult receives it from PlAndroidActivity.
 */
public class GameResult {
	public int resultCode;
	public int seOnDelay;
	public int seOffDelay;
	public int gameBackNum;
	public int score;
	public int clear;
	public int hitRate;
	public int combo;
	public int good;
	public int ok;
	public int ng;
	public int roll;
	public int meter;
	public int delayChangeFlag;
	public int delay;
	public int ensyutuMode;
	public int firstGameSkipEndFlag;

	public void reset() {
		resultCode = 0;
		seOnDelay = 0;
		seOffDelay = 0;
		// The fourteen zeros follow setResult's parameter order, not the field order.
		setResult(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	/**
	 * The parameters run score, clear, hitRate, combo, good, ok, ng, roll, meter, then
	 * gameBackNum, so gameBackNum comes tenth although it is the fourth field; swapping two int
	 * arguments still compiles.
	 */
	public void setResult(int score, int clear, int hitRate, int combo, int good, int ok, int ng,
			int roll, int meter, int gameBackNum, int delayChangeFlag, int delay, int ensyutuMode,
			int firstGameSkipEndFlag) {
		this.score = score;
		this.clear = clear;
		this.hitRate = hitRate;
		this.combo = combo;
		this.good = good;
		this.ok = ok;
		this.ng = ng;
		this.roll = roll;
		this.meter = meter;
		this.gameBackNum = gameBackNum;
		this.delayChangeFlag = delayChangeFlag;
		this.delay = delay;
		this.ensyutuMode = ensyutuMode;
		this.firstGameSkipEndFlag = firstGameSkipEndFlag;
	}
}
