/*
 * Controls a full-screen WebView's navigation and failure handling according to the page type
 * passed in as ErrorNum. shouldOverrideUrlLoading diverts links in one of two ways: it stores them
 * in BrowserUrl and BrowserFlag for code that reads GetBrowserFlag, or it shows a confirm dialog
 * that opens the system browser. The error callbacks load a bundled fallback page once per client.
 * onPageFinished hides the view until that fallback has loaded, then clears history. onPageStarted
 * and onPageFinished set start and end times and flags, which sit behind synchronized accessors so
 * another thread can watch load progress and timing.
 */
package com.galnetra.taikogp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.glpj.GLPJLib;

public class MyWebFullViewClient extends WebViewClient
{
	
	public static final int ERROR_INFO = 0;
	public static final int ERROR_MAC_AD = 1;
	public static final int ERROR_GAME_HELP = 2;
	public static final int ERROR_FUKUBIKI_HELP = 3;
	public static final int ERROR_SYOU_TORIHIKI = 4;
	public static final int ERROR_TORIHOUDAI_KAIYAKU_ERROR = 5;
	public static final int ERROR_RESULT_UUUM = 6;
	public static final long BLACK_TIME = 400;
	public static final long TIME_OUT = 150000;
	/**
	 * True while the exit confirmation dialog is up. It stays true after the user accepts, so
	 * repeated FAQ link taps never stack a second dialog.
	 */
	boolean										DialogDrawFlag = false;
	
	/**
	 * URL fragment that keeps ERROR_INFO navigation inside the WebView; while it is empty, no link
	 * is diverted.
	 */
	public String GaibuKaihiURl = "";
	public boolean BrowserFlag = false; 
	public String BrowserUrl = "";
	public  long EndTime = 0; 
	public  long StartTime = 0; 
	/**
	 * StartFlag is true when idle (just constructed or after a page finished) and false while a
	 * page loads; EndFlag is true only once a page has finished.
	 */
	public boolean StartFlag = false;
	/**
	 * Latched by the first error callback; while it is true, later errors load no further fallback
	 * page.
	 */
	public boolean ErrorFlag = false;
	public boolean EndFlag = false;
	public boolean BackJikkouFlag = false;
	
	public int ErrorNum = 0;
    ProgressDialog progressDialog;
	/**
	 * Raised when a fallback page is requested. onPageFinished keeps the view invisible until the
	 * expected fallback finishes, then clears history and resets this flag.
	 */
	boolean FirstErrorFlag = false; 
	
	
	  /**
	   * Starts in the idle state: StartFlag true, EndFlag and ErrorFlag false, and no pending
	   * browser request.
	   */
	  public MyWebFullViewClient(Context context, int errornum)
	  {
		  ErrorNum = errornum;
		  GaibuKaihiURl = "";
		  BackJikkouFlag = false;
		  BrowserFlag = false; 
		  BrowserUrl = "";
		  EndTime = 0; 
		  SetStartFlag(true);
		  SetEndFlag(false);
		  SetErrorFlag(false);
	  }
	 
	
	/**
	 * The accessors are synchronized so flags and times written by the WebView callbacks are read
	 * consistently by other threads.
	 */
	public  synchronized void SetStartTime()
	{
		StartTime = System.currentTimeMillis();
	}
	public  synchronized long GetStartTime()
	{
		return StartTime;
	}
	public  synchronized void SetEndTime()
	{
		EndTime = System.currentTimeMillis();
	}
	public  synchronized long GetEndTime()
	{
		return EndTime;
	}

	
	public  synchronized void SetStartFlag(boolean flag)
	{
		StartFlag = flag;
	}
	public  synchronized boolean GetStartFlag()
	{
		return StartFlag;
	}


	public  synchronized void SetEndFlag(boolean flag)
	{
		EndFlag = flag;
	}
	public  synchronized boolean GetEndFlag()
	{
		return EndFlag;
	}
	public  synchronized void SetBackJikkouFlag(boolean flag)
	{
		BackJikkouFlag = flag;
	}
	public  synchronized boolean GetBackJikkouFlag()
	{
		return BackJikkouFlag;
	}
	public  synchronized void SetErrorFlag(boolean flag)
	{
		ErrorFlag = flag;
	}
	public  synchronized boolean GetErrorFlag()
	{
		return ErrorFlag;
	}
	/**
	 * Clears the pending external-browser request once it has been handled, so the next diverted
	 * link is detected afresh.
	 */
	public void InitBrowser()
	{
		SetBrowserUrl("");
		SetBrowserFlag(false);
	}
	public  synchronized void SetFirstErrorFlag(boolean flag)
	{
		FirstErrorFlag = flag;
	}
	public  synchronized boolean GetFirstErrorFlag()
	{
		return FirstErrorFlag;
	}
	
	
	public void SetGaibuKaihiURl(String url)
	{
		GaibuKaihiURl = url;
	}
	public  synchronized void SetBrowserFlag(boolean flag)
	{
		BrowserFlag = flag;
	}
	public  synchronized boolean GetBrowserFlag()
	{
		return BrowserFlag;
	}
	public  synchronized void SetDialogDraw(boolean flag)
	{
		DialogDrawFlag = flag;
	}
	public  synchronized boolean GetDialogDraw()
	{
		return DialogDrawFlag;
	}
	
	public  synchronized void SetBrowserUrl(String url)
	{
		BrowserUrl = url;
	}
	public  synchronized String GetBrowserUrl()
	{
		return BrowserUrl;
	}
	  @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url)
	    {

		  // For ERROR_INFO, a link is diverted only when GaibuKaihiURl is set and the URL contains
		  // neither it nor the bundled asset prefix. Returning true stops the WebView from loading
		  // it and leaves the URL in BrowserUrl, with BrowserFlag raised for the caller to open.
		  if(ErrorNum==ERROR_INFO)
		  {
		    if(!GaibuKaihiURl.equals(""))
		    {
			    	if((url.indexOf(GaibuKaihiURl)<0)&&(url.indexOf("file:///android_asset")<0))
			    	{
			    		view.stopLoading();
			    		SetBrowserUrl(url);
						SetBrowserFlag(true);
						return true;
			    	}
		    }
		  }
		  else if(ErrorNum==ERROR_TORIHOUDAI_KAIYAKU_ERROR)
		  {
	    	// Any URL containing the FAQ host substring is stopped. Unless a dialog is already
	    	// showing, an exit-and-open-browser confirmation is shown in its place.
	    	if((url.indexOf("faq.example")!=-1))
	    	{
	    		view.stopLoading();
	    		if(!GetDialogDraw())
	    		{
		    		SetDialogDraw(true);
		    		final Context context = view.getContext();
		    		final String inurl = url;
		    		AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());
		            dialog.setTitle("太鼓の達人プラス")
		                      .setMessage("アプリを終了し、ブラウザを起動いたします。\nよろしいでしょうか？")
		                                .setCancelable(false)
		                                .setPositiveButton("はい",
		                                        new DialogInterface.OnClickListener() {
		                                            public void onClick(DialogInterface dialog, int id) {
		                        				    	Uri uri = Uri.parse(inurl);
		                        				    	//ブラウザを起動
		                        				    	context.startActivity(new Intent(Intent.ACTION_VIEW,uri));
		                        				    	// After the URL is handed to an ACTION_VIEW intent,
		                        				    	// GLPJLib.endApplicationAgain(true) is called and
		                        				    	// the BNIDManager flags are set; DialogDrawFlag
		                        				    	// stays true.
		                        				    	GLPJLib.endApplicationAgain(true);
		                        		    			BNIDManager.IDTenni_Flag=false;
		                        		    			BNIDManager.mChangeFlag = true;
		                                            }
		                                        })
		                                .setNegativeButton("いいえ",
		                                        new DialogInterface.OnClickListener() {
		                                            public void onClick(DialogInterface dialog, int id) {
					                                    // Declining clears DialogDrawFlag so a later FAQ
					                                    // link can ask again.
					                                    dialog.cancel();
		                                			BNIDManager.IDTenni_Flag=false;
		                                			BNIDManager.mChangeFlag = false;
					                                    SetDialogDraw(false);
		                                            }
		                                        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
		                                       	 public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
		                                       	// Back key presses are consumed, so together with
		                                       	// setCancelable(false) only the two buttons can
		                                       	// close the dialog.
		                                       	if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)){
		                                       		return true;
		                                       	}
		                                       	return false;
		                                       }                 
		                                       });
	
		            final AlertDialog alertDialog = dialog.create();
		            alertDialog.show();
	    		}
		  		// Returns true even when a dialog is already up, so the FAQ page is never loaded
		  		// inside the WebView.
		  		return true;
	    	}
			
		  }

	        // Other page types and non-diverted URLs get the default handling.
	        return super.shouldOverrideUrlLoading(view, url);
	    }
	  
	  
	  
	  @Override
	    public void onReceivedSslError(WebView view, SslErrorHandler handler,   SslError error)
	    {
		  // Only the first error per client is handled, and ERROR_MAC_AD never gets a fallback;
		  // ErrorFlag is set afterwards in every case.
		  if((!GetErrorFlag())&&(ErrorNum!=ERROR_MAC_AD))
		  {
			  if(ErrorNum == ERROR_GAME_HELP)
			  {
		          view.loadUrl("file:///android_asset/SettingSetumei/about.html");	
		          // FirstErrorFlag makes onPageFinished hide the view until this page finishes,
		          // then clear history so Back does not return to the failed page.
		          SetFirstErrorFlag(true);
			  }
			  else if(ErrorNum == ERROR_FUKUBIKI_HELP)
			  {
		          view.loadUrl("file:///android_asset/SettingSetumei/hukubiki.html");	
		          SetFirstErrorFlag(true);
			  }
			  else if(ErrorNum == ERROR_TORIHOUDAI_KAIYAKU_ERROR)
			  {
		          view.loadUrl("file:///android_asset/GoogleHtml/about.html");	
		          SetFirstErrorFlag(true);
			  }
			  else if(ErrorNum == ERROR_RESULT_UUUM)
			  {
				  // no fallback page for this type
			  }
			  else
			  {	  
			        // The generic error page is loaded without raising FirstErrorFlag here, so the
			        // view stays visible.
			        view.loadUrl("file:///android_asset/error.html");	
			  }
			  
		  }
	        SetErrorFlag(true);
	    }
	  
	  @Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	  {
		  // Same per-type fallback as the SSL handler, guarded by the same ErrorFlag latch.
		  if((!GetErrorFlag())&&(ErrorNum!=ERROR_MAC_AD))
		  {
			  if(ErrorNum == ERROR_GAME_HELP)
			  {
		          view.loadUrl("file:///android_asset/SettingSetumei/about.html");	
		          SetFirstErrorFlag(true);
			  }
			  else if(ErrorNum == ERROR_FUKUBIKI_HELP)
			  {
		          view.loadUrl("file:///android_asset/SettingSetumei/hukubiki.html");	
		          SetFirstErrorFlag(true);
			  }
			  else if(ErrorNum == ERROR_TORIHOUDAI_KAIYAKU_ERROR)
			  {
		          view.loadUrl("file:///android_asset/GoogleHtml/about.html");	
		          SetFirstErrorFlag(true);
			  }
			  else if(ErrorNum == ERROR_RESULT_UUUM)
			  {
				  // no fallback page for this type
			  }
			  else
			  {
			        view.loadUrl("file:///android_asset/error.html");
			        // FirstErrorFlag is raised only when error.html itself was the failing URL; a
			        // failing remote page just gets error.html and stays visible.
			        if(failingUrl.equals("file:///android_asset/error.html"))
			        {
		                SetFirstErrorFlag(true);

			        }
			  }
			  
		  }
	        SetErrorFlag(true);
	    }
	  
	    @Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
	    {
	    	// Records when loading began and marks the page as in progress; StartFlag and EndFlag
	    	// both false means a load is running.
	    	SetStartTime();
	    	SetStartFlag(false);
	    	SetEndFlag(false);
        
	    	super.onPageStarted(view, url, favicon);
	    }
	    @Override
		public void onPageFinished(WebView view, String url)
	    {
	    	// EndTime minus StartTime gives the last load's duration to callers of the getters.
	    	SetEndTime();
	    	SetStartFlag(true);
	    	SetEndFlag(true);

	    	boolean clearflag = false;
	    	
			  // clearflag becomes true only when the finished page is the fallback expected for
			  // this type. ERROR_INFO and the unlisted types accept any page, the help types need
			  // their own asset page, and ERROR_MAC_AD never clears. For example, with
			  // ERROR_GAME_HELP a finish event for the failed remote URL leaves the flag set and
			  // the view hidden; only the finish of about.html clears it.
			  if(GetFirstErrorFlag())
			  {
				  if(ErrorNum == ERROR_INFO)
				  {
					  clearflag = true;
				  }
				  else
				  {
					  if(ErrorNum == ERROR_MAC_AD)
					  {
						  clearflag = false;
					  }
					  else if(ErrorNum == ERROR_GAME_HELP)
					  {
						  if(url.equals("file:///android_asset/SettingSetumei/about.html"))
						  {
							  clearflag = true;
						  }
					  }
					  else if(ErrorNum == ERROR_FUKUBIKI_HELP)
					  {
						  if(url.equals("file:///android_asset/SettingSetumei/hukubiki.html"))
						  {
							  clearflag = true;
						  }
					  }
					  else if(ErrorNum == ERROR_TORIHOUDAI_KAIYAKU_ERROR)
					  {
						  if(url.equals("file:///android_asset/GoogleHtml/about.html"))
						  {
							  clearflag = true;
						  }
					  }
					  else
					  {
						  clearflag = true;
					  }
				  }
				  if(clearflag == true)
				  {
					  view.clearHistory();
				  }
				  if(clearflag == true)
				  {
					  SetFirstErrorFlag(false);
				  }
			      
			  }


			  // The view stays hidden while a fallback is still pending, so the failed page is not
			  // shown.
			  if(GetFirstErrorFlag())
			  {
		    	  view.setVisibility(View.INVISIBLE);
			  }
	    	  else  	  
			  {
		    	  view.setVisibility(View.VISIBLE);
			  }
         
	    	super.onPageFinished(view, url);
	    }
	
}
