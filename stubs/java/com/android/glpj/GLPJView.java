// Stand-in for the GLPJ renderer's view (com.android.glpj, not served): a plain View, as no GL
// exists here. It calls onOpenWindow(width, height) when it gets its size, onFrame() on the UI
// thread for requestRender() (requests made before that frame runs share it, as with a GL view
// rendering when dirty; none after dispose), counting them in frames, and onCloseWindow() when it
// is detached.
package com.android.glpj;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

public class GLPJView extends View {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final AtomicBoolean mFramePending = new AtomicBoolean();
	private final Runnable mFrame = new Runnable() {
		public void run() {
			mFramePending.set(false);
			frames++;
			onFrame();
		}
	};
	public int renderMode;
	public int frames;
	private boolean mDisposed;

	public GLPJView(Context context, int red, int green, int blue, int alpha, int depth, int stencil) {
		super(context);
	}

	public void setRenderMode(int mode) {
		renderMode = mode;
	}

	public void requestRender() {
		if (!mDisposed && mFramePending.compareAndSet(false, true))
			mHandler.post(mFrame);
	}

	public void dispose() {
		mDisposed = true;
		mHandler.removeCallbacks(mFrame);
	}

	public void onOpenWindow(int width, int height) {
	}

	public void onFrame() {
	}

	public void onCloseWindow() {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		onOpenWindow(w, h);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		GLPJLib.sView = this;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (GLPJLib.sView == this)
			GLPJLib.sView = null;
		onCloseWindow();
	}
}
