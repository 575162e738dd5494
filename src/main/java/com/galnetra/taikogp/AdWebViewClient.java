/*
 * Controls navigation inside an ad WebView. Links whose host is on a fixed allow list load in
 * place. Any other link is stopped and answered with a confirmation dialog whose buttons are wired
 * to separate listener classes. Two synchronized flags hold shared state: one keeps a second
 * dialog from opening while one is up, and the other records that a load hit a network or SSL
 * error.
 */
package com.galnetra.taikogp;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

/**
 * AdWebViewClient
 * Webviewの表示を制御するクラスです。
 *
 */
public class AdWebViewClient extends WebViewClient {

	/**
	 * Set when a confirmation dialog is opened; while it is true, further blocked links are
	 * stopped without another dialog.
	 */
	boolean DialogDrawFlag = false;
	boolean ErrorFlag = false;

	/**
	 * コンストラクタ
	 */
	public AdWebViewClient() {
		DialogDrawFlag = false;
		SetErrorFlag(false);
	}

	public synchronized boolean GetDialogDraw() {
		return DialogDrawFlag;
	}
	
	public synchronized boolean GetErrorFlag() {
		return ErrorFlag;
	}
	
	public synchronized void SetDialogDraw(boolean Flag) {
		DialogDrawFlag = Flag;
	}
	public synchronized void SetErrorFlag(boolean Flag) {
		ErrorFlag = Flag;
	}	
	
	/* (非 Javadoc)
	 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		//フォーカスを当てる
		view.requestFocus(View.FOCUS_DOWN);
		super.onPageFinished(view, url);
	}

	/* (非 Javadoc)
	 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		//ネットワークエラーが起きた
		SetErrorFlag(true);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		//webページ側でSSLエラーが起きた
		SetErrorFlag(true);
		// The default handling cancels the load, so a page with a certificate error is not shown.
		super.onReceivedSslError(view, handler, error);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// ホワイトリストにしたがってURLコントロール
		if (isWhiteListHost(url)) {
			//ホワイトリストに登録されている場合
			return super.shouldOverrideUrlLoading(view, url);
		}
		else {
			//ホワイトリストに登録されていない場合
			
			//表示中におしてきたときのため、処理中はボタンの押下を無視する。
			view.stopLoading();

			// Only the first blocked link opens a dialog; later ones while it is up are just
			// stopped.
			if (GetDialogDraw() == false) {
				//さらにアラート出していない場合
				
				SetDialogDraw(true);
				final Context thiscontext = view.getContext();
				AlertDialog.Builder gamenAlertBuilder = new AlertDialog.Builder(view.getContext());
				gamenAlertBuilder.setTitle("太鼓の達人プラス")
				.setMessage("アプリを終了し、ブラウザを起動いたします。\nよろしいでしょうか？")
				.setCancelable(false)
				.setPositiveButton("はい", new OpenBrowserClickListener(this, url, thiscontext))
				.setNegativeButton("いいえ", new CancelClickListener(this))
				.setOnKeyListener(new DialogKeyListener(this));
				final AlertDialog gAlert = gamenAlertBuilder.create();
				gAlert.show();
			}
		}
		// Returning true tells the WebView not to load a blocked URL itself; allowed URLs return
		// earlier with the default result.
		return true;
	}

	private static boolean isWhiteListHost(String url) {
		// A null URL, or one whose parse yields no host, is rejected before any matching.
		if (url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		// Lower-casing with a fixed locale makes "WD.TAIKO-P.JP" match its entry whatever the
		// device language.
		host = host.toLowerCase(Locale.US);
		String[] whiteList = {"car.mobadme.jp", "upm.mobadme.jp", "wd.taiko-p.jp"};
		for (String allowed : whiteList) {
			// A host matches an entry exactly or as a subdomain: "a.upm.mobadme.jp" passes, while
			// "notupm.mobadme.jp" fails because the suffix check needs the leading dot.
			if (host.equals(allowed) || host.endsWith("." + allowed)) {
				return true;
			}
		}
		return false;
	}
}
