/*
 * The base source: open reads asset mName through the context's AssetManager and returns a new
 * stream on each call. Subclasses override open to read from elsewhere.
 */
package com.galnetra.taikogp;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/** Where a CombinedObjList is read from: here a file in the assets. */
public class CombinedObjListSource {
	final Context mContext;
	final String mName;

	public CombinedObjListSource(Context context, String assetName) {
		mContext = context;
		mName = assetName;
	}

	InputStream open() throws IOException {
		return mContext.getAssets().open(mName);
	}
}
