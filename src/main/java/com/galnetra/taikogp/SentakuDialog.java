/*
 * Call init before each show to clear both flags from the previous question. yes sets yesSelected
 * in its click handler, and every way of closing sets finished. Poll isFinished first, then read
 * isYesSelected; no or Back leaves it false.
 */
package com.galnetra.taikogp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A question with a yes and a no button, shown for the engine; isFinished turns true once it is
 * closed, and isYesSelected tells whether that was by the yes button.
 */
public class SentakuDialog {

	private volatile boolean finished = false;
	private volatile boolean yesSelected = false;

	public void init() {
		finished = false;
		yesSelected = false;
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isYesSelected() {
		return yesSelected;
	}

	public void show(Activity activity, String title, String msg, String yesButton, String noButton) {
		new AlertDialog.Builder(activity)
			.setTitle(title)
			.setMessage(msg)
			.setPositiveButton(yesButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Set only here, so a false answer covers both the no button and a plain
					// dismissal.
					yesSelected = true;
				}
			})
			.setNegativeButton(noButton, null)
			.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					// Both flags are volatile, so a thread polling them sees writes made on the UI
					// thread.
					finished = true;
				}
			})
			.show();
	}
}
