/*
 * show and reset are synchronized on this object, so they cannot interleave. requested and ready
 * are volatile, so a thread polling isReady sees the change.
 */
package com.galnetra.taikogp;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The progress dialog shown while the engine loads. requested is set by whoever asks for it;
 * isReady turns true once it is up. reset closes it.
 */
public class LoadDialog {

	public volatile boolean requested = false;
	private volatile boolean ready = false;
	private ProgressDialog dialog = null;

	public synchronized void reset() {
		requested = false;
		ready = false;
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public boolean isReady() {
		return ready;
	}

	public synchronized void show(Activity activity) {
		// The indeterminate dialog has no title or message, and ProgressDialog.show has to run on
		// the UI thread.
		dialog = ProgressDialog.show(activity, null, null, true);
		ready = true;
	}
}
