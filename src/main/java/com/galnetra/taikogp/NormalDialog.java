/*
 * finished stays true after a dialog closes, so init must run before each show. The button has no
 * listener and only closes the dialog. Any dismissal, by the button or by Back, sets finished.
 */
package com.galnetra.taikogp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A message with one button, shown for the engine; isFinished turns true once it is closed.
 */
public class NormalDialog {

	private volatile boolean finished = false;

	public void init() {
		finished = false;
	}

	public boolean isFinished() {
		return finished;
	}

	public void show(Activity activity, String title, String msg, String yesButton) {
		new AlertDialog.Builder(activity)
			.setTitle(title)
			.setMessage(msg)
			.setPositiveButton(yesButton, null)
			.setOnDismissListener(new DialogInterface.OnDismissListener() {
				// Runs on the UI thread; finished is volatile, so a thread polling isFinished sees
				// the write.
				public void onDismiss(DialogInterface dialog) {
					finished = true;
				}
			})
			.show();
	}
}
