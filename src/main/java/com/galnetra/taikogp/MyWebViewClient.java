/*
 * WebView client that shows a modal, non-cancelable progress dialog while a page loads and swaps
 * in a local error page on failure. onPageStarted creates the dialog only if none exists, and
 * onPageFinished dismisses and discards it, so at most one dialog is up per load. ErrorNum picks
 * the failure page: a bundled HTML file for ERROR_POIN, an inline document for ERROR_UPDATE.
 */
package com.galnetra.taikogp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient
{
	public static final int ERROR_UPDATE = 1; 
	public static final int ERROR_POIN = 0; 
	public int ErrorNum = 0;
    ProgressDialog progressDialog;
	
	
	
	  public MyWebViewClient(Context context, int errornum)
	  {
		  ErrorNum = errornum;
	  }
	  @Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	  {
			  if(ErrorNum == ERROR_POIN)
			  {
			        view.loadUrl("file:///android_asset/error2.html");	
			  }
			  if(ErrorNum == ERROR_UPDATE)
			  {
				  // The inline page uses the asset folder as its base URL, so its relative
				  // background image path resolves against the bundled assets.
				  String html = "<html><head></head><body bgcolor=\"#000000\" background=\"img/wd/apweb/prize/BG.png\">";
				  html += "TEST DA DON<BR>";
				  html += "</body></html>";
				  view.loadDataWithBaseURL( "file:///android_asset/", html, "text/html", "UTF-8", null );
			  }
	    }
	    @Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
	    {
	    	super.onPageStarted(view, url, favicon);
	        // If a new page starts before the previous one finished, the dialog still showing is
	        // reused instead of stacking another.
	        if(progressDialog==null)
	        {
	            progressDialog = new ProgressDialog(view.getContext());
	            progressDialog.setIndeterminate(true);
	            progressDialog.setMessage("通信中…");
	            progressDialog.setCancelable(false);
	            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
                           // Back is consumed, so the dialog stays until onPageFinished dismisses
                           // it.
                           if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)){
                                   return true;
                           }
                           return false;
                    }                
	            });
	            progressDialog.show();

	        }
	    }
	    @Override
		public void onPageFinished(WebView view, String url)
	    {
	    	super.onPageFinished(view, url);
	    	if(progressDialog != null)
	    	{
		    progressDialog.dismiss();
			// Nulling it lets the next onPageStarted create a fresh dialog.
			progressDialog = null;
	    	}
	    }
	
}
