/*
 * On click, clears the client's dialog state, then starts an ACTION_VIEW Intent for the stored
 * URL.
 */
package com.galnetra.taikogp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Yes" of AdWebViewClient's leave-app dialog: opens the browser at the URL.
 */
public class OpenBrowserClickListener implements DialogInterface.OnClickListener {
	AdWebViewClient client;
	String url;
	Context context;

	public OpenBrowserClickListener(AdWebViewClient client, String url, Context context) {
		this.client = client;
		this.url = url;
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int id) {
		// The flag is cleared before startActivity, so it is reset even if no browser can be
		// launched and the call throws.
		client.SetDialogDraw(false);
		//ブラウザを起動
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
