/*
 * Camera preview surface for the QR screen: surfaceCreated opens the camera and sets its
 * orientation, surfaceChanged picks a preview size, allocates one frame buffer for it and starts
 * the preview with MyQRPreviewCallback, and surfaceDestroyed stops and releases the camera. Touch
 * asks for autofocus, and SetBackFlag ends the activity once. The data flag and string are read
 * and written through methods synchronized on the view, the same lock SetBackFlag and TouchFlag
 * use.
 */
package com.galnetra.myqr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.List;

public class MyQRView extends SurfaceView implements Camera.AutoFocusCallback, SurfaceHolder.Callback, View.OnClickListener {
    public static final int CameraMode = 2;
    public static final int MODE_CAMERA_MAX = 0;
    public static final int MODE_CAMERA_SIZE_TIKAI = 1;
    public static final int MODE_CAMERA_SIZE_VIEW_IKA = 2;
    byte[] mFrameBuffer;
    private Context mContext;
    private Camera mCamera;
    private AlertDialog mDialog;
    /**
     * Per-model first-wait times kept as strings and parsed in surfaceCreated; other models keep
     * DEF_CAMERA_TIME.
     */
    public static final String[][] OtherTimeList = {new String[]{"IS11N", "5000"}, new String[]{"IS11SH", "3000"}};
    public long DEF_CAMERA_TIME = 3000;
    /**
     * Field initialisers run in order, so this copies 3000 only because DEF_CAMERA_TIME is
     * declared above it.
     */
    public long FIRST_NO_CAMERA_TIME = this.DEF_CAMERA_TIME;
    public long FirstCameraTime = 0;
    public boolean CameraOkFlag = false;
    public boolean CameraEndFlag = false;
    public boolean DataOkFlag = false;
    public String DataStr = "";
    private MyQRActivity me;
    private SurfaceHolder holder;
    private boolean BackFlag = false;
    /**
     * Built during field initialisation, before the constructor body runs, so the callback
     * receives this view while mContext, me and holder are still null.
     */
    private Camera.PreviewCallback _previewCallback = new MyQRPreviewCallback(this);

    public MyQRView(Context context, MyQRActivity activity) {
        super(context);
        this.mFrameBuffer = null;
        this.mContext = context;
        this.me = activity;
        this.BackFlag = false;
        SetDataOkFlag(false);
        SetDataStr("");
        this.DataOkFlag = false;
        this.DataStr = "";
        this.FirstCameraTime = System.currentTimeMillis();
        this.CameraOkFlag = false;
        this.CameraEndFlag = false;
        this.holder = getHolder();
        // Only the first character of the release string is parsed, so "4.0.3" gives 4. Below
        // that, SURFACE_TYPE_PUSH_BUFFERS is set, which older camera previews require.
        if (Integer.valueOf(Build.VERSION.RELEASE.substring(0, 1)) < 4) {
            this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        this.holder.addCallback(this);
        this.mDialog = new AlertDialog.Builder(this.mContext).setCancelable(false).setPositiveButton("Yes", null).create();
        setFocusable(true);
        requestFocus();
        LOGD("onCreate", "Test");
    }

    /**
     * Empty body: calls have no effect, though their string arguments are still built.
     */
    public void LOGD(String tag, String msg) {
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        LOGD("surfaceChanged", ":Width= " + String.valueOf(width) + "Height= " + String.valueOf(height));
        // Relies on surfaceCreated having set mCamera first, which the order of the surface
        // callbacks provides.
        Camera.Parameters parameters = this.mCamera.getParameters();
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        // If no supported size fits the surface, both stay 0 and a zero-size preview and an empty
        // buffer are requested.
        int bestHeight = 0;
        int bestWidth = 0;
        List<Camera.Size> list = parameters.getSupportedPreviewSizes();
        // Pick the largest supported preview size that fits inside the surface
        for (int count = 0; count < list.size(); count++) {
            Camera.Size TempSize = list.get(count);
            if (width >= TempSize.width && height >= TempSize.height) {
                // A wider size always wins, even if shorter (best 640x480 is replaced by 800x400);
                // an equal width wins only if taller, and a narrower size never replaces the best.
                if (bestWidth < TempSize.width && bestHeight < TempSize.height) {
                    bestWidth = TempSize.width;
                    bestHeight = TempSize.height;
                } else if (bestWidth == TempSize.width && bestHeight < TempSize.height) {
                    bestWidth = TempSize.width;
                    bestHeight = TempSize.height;
                } else if (bestWidth < TempSize.width && bestHeight == TempSize.height) {
                    bestWidth = TempSize.width;
                    bestHeight = TempSize.height;
                } else if (bestWidth < TempSize.width) {
                    bestWidth = TempSize.width;
                    bestHeight = TempSize.height;
                }
            }
        }
        parameters.setPreviewSize(bestWidth, bestHeight);
        // Bytes per frame are width times height times bits per pixel, over 8; for a 12-bit format
        // such as NV21 at 640x480 that is 640*480*12/8 = 460800.
        this.mFrameBuffer = new byte[(((bestWidth * bestHeight) * ImageFormat.getBitsPerPixel(parameters.getPreviewFormat())) / 8)];
        this.mCamera.setParameters(parameters);
        this.mCamera.setPreviewCallbackWithBuffer(null);
        this.mCamera.setPreviewCallbackWithBuffer(this._previewCallback);
        // Only this one buffer is queued; with a buffered callback, frames that arrive while no
        // buffer is queued are dropped, so frames keep coming only as buffers are returned through
        // addCallbackBuffer.
        this.mCamera.addCallbackBuffer(this.mFrameBuffer);
        this.mCamera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        LOGD("surfaceCreated", "surfaceCreated");
        // Timing state restarts each time a surface is created, not only when the view is built.
        this.FirstCameraTime = System.currentTimeMillis();
        this.CameraOkFlag = false;
        this.CameraEndFlag = false;
        String Model = Build.MODEL;
        this.FIRST_NO_CAMERA_TIME = this.DEF_CAMERA_TIME;
        for (int Count = 0; Count < OtherTimeList.length; Count++) {
            if (Model.equals(OtherTimeList[Count][0])) {
                this.FIRST_NO_CAMERA_TIME = Long.valueOf(OtherTimeList[Count][1]);
                break;
            }
        }
        // Camera.open() opens the first back-facing camera and throws a RuntimeException if it
        // cannot, for example when another client holds it.
        this.mCamera = Camera.open();
        // Below API 8, or in portrait, the preview is rotated 90 degrees;
        // otherwise 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            this.mCamera.setDisplayOrientation(90);
        } else if (this.mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.mCamera.setDisplayOrientation(90);
        } else {
            this.mCamera.setDisplayOrientation(0);
        }
        // Any exception here is ignored and the method returns normally.
        try {
            this.mCamera.setPreviewDisplay(surfaceHolder);
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (this.mCamera != null) {
            // Callbacks are detached before stopPreview and release, and mCamera is nulled so that
            // Touch, TouchFlag and a repeated call skip the released camera.
            this.mCamera.setPreviewCallbackWithBuffer(null);
            this.mCamera.setPreviewCallback(null);
            this.mCamera.stopPreview();
            this.mCamera.release();
            this.mCamera = null;
        }
        LOGD("surfaceDestroyed", "surfaceDestroyed");
    }

    public void Touch() {
        if (this.mCamera != null) {
            this.mCamera.autoFocus(this);
        }
    }

    public synchronized void TouchFlag() {
        if (this.mCamera != null) {
            this.mCamera.autoFocus(this);
        }
    }

    public void dispose() {
        LOGD("dispose", "dispose");
    }

    public void resume() {
    }

    /**
     * Acts at most once per view because BackFlag stays set. The result is RESULT_OK, sent with an
     * empty "Msg" extra.
     */
    public synchronized void SetBackFlag() {
        // Views are detached before setResult and finish; the flag is checked and set under the
        // view's lock, so concurrent callers cannot both pass.
        if (!this.BackFlag) {
            this.BackFlag = true;
            Intent intent = new Intent();
            Bundle extras = new Bundle();
            extras.putString("Msg", "");
            intent.putExtras(extras);
            this.me.RemoveView();
            this.me.setResult(Activity.RESULT_OK, intent);
            this.me.finish();
        }
    }

    /**
     * Shares the view's lock with the other data accessors, so a reader on another thread sees the
     * latest written value.
     */
    public synchronized boolean GetDataOkFlag() {
        return this.DataOkFlag;
    }

    public synchronized void SetDataOkFlag(boolean flag) {
        this.DataOkFlag = flag;
    }

    public synchronized void SetDataStr(String message) {
        this.DataStr = message;
    }

    public synchronized String GetDataStr() {
        return this.DataStr;
    }
}
