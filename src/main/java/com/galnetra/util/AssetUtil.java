/*
 * Keeps the app Context behind a weak reference and passes its AssetManager to native code;
 * initialising the class loads the native library first.
 */
package com.galnetra.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.lang.ref.WeakReference;

public class AssetUtil
{
    static WeakReference contextRef;

    static { System.loadLibrary("bgad"); }

    private AssetUtil() {}

    public static Context getContext()
    {
        return (Context)contextRef.get();
    }

    public static void setContext(Context context)
    {
        // Being weak, getContext returns null once the context is collected; before any setContext
        // call, contextRef itself is null.
        contextRef = new WeakReference(context);
        setAssetManager(context.getResources().getAssets());
    }

    private static native void setAssetManager(AssetManager assetManager);
}
