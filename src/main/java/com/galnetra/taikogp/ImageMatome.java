/*
 * Builds a GLPJWrapper for the real and design sizes and a GLPJCombinedObj from the asset list,
 * loading its PNGs from main/ once. Each draw clears the screen, then draws entries 0 to mCount-1
 * in list order.
 */
package com.galnetra.taikogp;

import android.content.Context;

import com.android.glpj.GLPJCombinedObj;
import com.android.glpj.GLPJWrapper;

/**
 * Draws the main screen on the 800x480 design screen: every entry of the asset list
 * main/main.lst (the background, then the play, QR, Twitter and Google buttons) at the
 * destination rectangle of its CSV file.
 */
public class ImageMatome {
	private GLPJWrapper mWrapper;
	GLPJCombinedObj mMain;
	private int mCount;

	public ImageMatome(Context context, int width, int height, int orgw, int orgh) {
		mWrapper = new GLPJWrapper(width, height, orgw, orgh);
		mMain = new GLPJCombinedObj(context, new CombinedObjListSource(context, "main/main.lst"));
		// mCount is the value PngVbLoad returns, used as the number of entries to draw each frame.
		mCount = mMain.PngVbLoad("main/");
	}

	public void MyOnDraw(TaikoGame game) {
		mWrapper.ClearScreen();
		for (int i = 0; i < mCount; i++)
			mWrapper.DrawObject(0, 0, 0, i, mMain);
	}

	public void dispose() {
		mMain.dispose();
	}
}
