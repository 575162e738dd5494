/*
 * A SurfaceView whose holder asks for a transparent pixel format, so whatever lies beneath it
 * stays visible; the constructor does all its setup.
 */
package com.galnetra.myqr;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceView;

/**
 * Overlay surface that MyQRActivity puts on top of the camera preview.
 */
public class MyQRImageView extends SurfaceView {
    public MyQRImageView(Context context) {
        super(context);
        // Kept on top of the window, so it must be see-through for the preview to show.
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }
}
