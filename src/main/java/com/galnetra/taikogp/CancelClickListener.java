/*
 * A button listener bound to one AdWebViewClient: onClick cancels the dialog, then resets the
 * client's dialog state through SetDialogDraw(false).
 */
package com.galnetra.taikogp;

import android.content.DialogInterface;

/**
 * "No" of AdWebViewClient's leave-app dialog: closes it, so the next tap asks again.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {
	AdWebViewClient client;

	public CancelClickListener(AdWebViewClient client) {
		this.client = client;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		client.SetDialogDraw(false);
	}
}
