/*
 * Full-screen landscape activity that stacks a MyQRView camera view and a MyQRImageView in a
 * FrameLayout. The back key goes to MyQRView.SetBackFlag, which sets the result and finishes, and
 * a touch asks for autofocus. onPause finishes the activity, so leaving the screen ends it, and on
 * the listed models the views are detached first.
 */
package com.galnetra.myqr;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class MyQRActivity extends Activity {
    /**
     * Matched exactly against Build.MODEL in onCreate; a match makes RemoveView detach all views.
     */
    private static final String[] ViewRemoveTanmatuList = {"IS11N", "IS11SH"};
    private boolean ViewRemoveFlag = false;
    private MyQRView mMyView;
    private MyQRImageView mMyQRImageView;
    private FrameLayout view;

    public void AddView() {
        // Adding only into an empty container avoids adding a child that already has a parent,
        // which addView rejects; the first onResume after onCreate therefore adds nothing.
        if (this.view.getChildCount() <= 0) {
            if (this.mMyView != null) {
                this.view.addView(this.mMyView);
            }
            if (this.mMyQRImageView != null) {
                this.view.addView(this.mMyQRImageView);
            }
        }
    }

    public void RemoveView() {
        if (this.ViewRemoveFlag) {
            this.view.removeAllViews();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            // Other actions than ACTION_DOWN are consumed, so each back press is acted on once.
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (this.mMyView == null) {
                    return super.dispatchKeyEvent(event);
                }
                this.mMyView.SetBackFlag();
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Window window = getWindow();
        // FEATURE_NO_TITLE must be requested before setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        this.ViewRemoveFlag = false;
        String Model = Build.MODEL;
        int count = 0;
        // Linear search that stops at the first match; if none matches, the flag stays false.
        while (true) {
            if (count >= ViewRemoveTanmatuList.length) {
                break;
            } else if (Model.equals(ViewRemoveTanmatuList[count])) {
                this.ViewRemoveFlag = true;
                break;
            } else {
                count++;
            }
        }
        this.view = new FrameLayout(this);
        // The activity is passed twice: once as the Context and once as the reference SetBackFlag
        // uses to set the result and finish.
        this.mMyView = new MyQRView(this, this);
        this.mMyQRImageView = new MyQRImageView(this);
        this.view.addView(this.mMyView);
        this.view.addView(this.mMyQRImageView);
        setContentView(this.view);
        // Asks for the image view's surface to be placed on top of the window, above the camera
        // preview.
        this.mMyQRImageView.setZOrderOnTop(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mMyView != null) {
            this.mMyView.dispose();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        RemoveView();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-attaches views that RemoveView detached, before resume is called on the view.
        AddView();
        this.mMyView.resume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Each press asks the camera to autofocus.
            case MotionEvent.ACTION_DOWN:
                if (this.mMyView != null) {
                    this.mMyView.Touch();
                    break;
                }
                break;
        }
        // The event always goes on to the default handler, so the press is not consumed here.
        return super.onTouchEvent(event);
    }
}
