/*
 * Each callback copies its event's pointer positions into two shared 15-slot arrays and passes
 * them, with the count, to the static TaikoGPActivity.renderer. That renderer must exist before a
 * gesture arrives. It receives the same arrays every time, so it must copy any positions it keeps.
 */
package com.galnetra.taikogp;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Hands TaikoGPActivity's flings, scrolls and long presses to the renderer, with the event's
 * pointer positions in screen pixels.
 */
public class TaikoGestureListener extends GestureDetector.SimpleOnGestureListener {
	private final int[] xs = new int[15];
	private final int[] ys = new int[15];

	public TaikoGestureListener(TaikoGPActivity activity) {
	}

	/**
	 * At most 15 pointers are copied, matching the arrays, and each coordinate is truncated to
	 * int; slots past the returned size keep values from earlier events.
	 */
	private int positions(MotionEvent e) {
		int size = Math.min(e.getPointerCount(), 15);
		for (int i = 0; i < size; i++) {
			xs[i] = (int) e.getX(i);
			ys[i] = (int) e.getY(i);
		}
		return size;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Positions come from e2, the event that ended the fling, and returning true reports the
		// gesture as handled.
		TaikoGPActivity.renderer.TouchEvent_Fling(velocityX, velocityY, xs, ys, positions(e2), 0);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// The distances are truncated toward zero, so a 0.8-pixel scroll passes 0.
		TaikoGPActivity.renderer.TouchEvent_Scroll((int) distanceX, (int) distanceY, xs, ys, positions(e2), 0);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		TaikoGPActivity.renderer.TouchEvent_LongPress(0, 0, xs, ys, positions(e), 0);
	}
}
