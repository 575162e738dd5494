/*
 * Overrides open to read the raw resource mResId through the context's resources, so mName stays
 * null and no asset is read.
 */
package com.galnetra.taikogp;

import android.content.Context;

import java.io.InputStream;

/** A CombinedObjList read from a raw resource. */
public class CombinedObjListResourceSource extends CombinedObjListSource {
	private final int mResId;

	public CombinedObjListResourceSource(Context context, int resId) {
		super(context, null);
		mResId = resId;
	}

	@Override
	InputStream open() {
		return mContext.getResources().openRawResource(mResId);
	}
}
