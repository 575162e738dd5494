/*
 * Returning true marks Back as handled, so the dialog never acts on it; every other key returns
 * false and keeps its default handling.
 */
package com.galnetra.taikogp;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Swallows Back on AdWebViewClient's leave-app dialog, leaving its two buttons as the only way out.
 */
public class DialogKeyListener implements DialogInterface.OnKeyListener {
	public DialogKeyListener(AdWebViewClient client) {
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
