package com.galnetra.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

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
        // A weak reference, so getContext returns null once the context has been collected, and
        // throws if setContext was never called.
        contextRef = new WeakReference(context);
        Resources resources = context.getResources();
        // The asset manager is handed to native code, which loads on class initialisation from the
        // static block.
        setAssetManager(resources.getAssets());
    }

    private static native void setAssetManager(AssetManager assetManager);
}
