/*
 * Runs a Twitter OAuth sign-in in a full-screen WebView and returns the resulting access token to
 * the caller. onCreate reads the callback URL and consumer credentials from the intent, fetches a
 * request token on a background thread and loads its authorization URL. When the WebView starts
 * loading the callback URL, the verifier is exchanged for an access token on another background
 * thread. Results are posted back to the main thread through mainHandler. There onAuthorize saves
 * the token through TwitterService and finishes with RESULT_OK, or with RESULT_FIRST_USER when no
 * token was obtained.
 */
package com.galnetra.taikogp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class OAuthActivity extends Activity {

	 @Override
    public void onConfigurationChanged(Configuration conf) {
  	   super.onConfigurationChanged(conf);
    }

	 Twitter twitter;
	    AccessToken accessToken;
	    String callbackUrl;
	    String consumerKey;
	    String consumerSecret;
	    String authUrl;

	    private WebViewClient webViewClient = new WebViewClient() {
	        public void onPageStarted(WebView webView, String url,
	                android.graphics.Bitmap favicon) {
	            // The redirect to the callback URL carries the oauth_verifier query parameter that
	            // the token exchange needs.
	            if (url.startsWith(callbackUrl)) {
	                Uri uri = Uri.parse(url);
	                String verifier = uri.getQueryParameter("oauth_verifier");
	                authorize(verifier);
	            }
	        };

	        public void onPageFinished(WebView webView, String url) {
	        };

	        public void onReceivedError(WebView webView, int errorCode,
	                String description, String failingUrl) {
	            // Any load error ends the activity, reporting RESULT_CANCELED unless onAuthorize
	            // already set a result.
	            finish();
	        };
	    };

	    /**
	     * Created while the activity is constructed on the main thread, so posted runnables run on
	     * the UI thread where the WebView and finish are used.
	     */
	    Handler mainHandler = new Handler();
	    Handler backHandler = new Handler();

/**
 * Set by the first authorize run so the verifier is exchanged only once, even if the callback URL
 * starts loading again.
 */
public boolean done = false;
	    private void authorize(final String verifier) {

			new Thread(new Runnable() {
			    public void run() {
					if(!done)
					{
			done = true;
	            boolean result = false;

	            try {
	                // Network call, made on the worker thread; on TwitterException accessToken
	                // keeps its previous value.
	                accessToken = twitter.getOAuthAccessToken(verifier);
	                result = true;
	            } catch (TwitterException e) {
	            e.printStackTrace();
	            }

	            final boolean rc = result;
	            mainHandler.post(new Runnable() {
	                public void run() {
	                    onAuthorize(rc);
	                }
	            });
			return;
					}

			    }
			}).start();
	
	    }

	    private void onAuthorize(boolean result) {

	    	// The outcome is decided by accessToken, not by result; a failed exchange leaves it
	    	// null and ends with RESULT_FIRST_USER.
	    	if (accessToken == null) {
	    		
	    		setResult(RESULT_FIRST_USER);
	            finish();
	            return;
	        }

	        TwitterService ts = TwitterService.getInstance(this);
	        ts.setAccessToken(accessToken);
	        // A failure while saving the token is ignored, so the caller still receives the token
	        // and secret in the result extras.
	        try {
	            ts.saveOAuthAccessToken();
	        } catch (Throwable t) {
	        }
	        setResult(RESULT_OK, new Intent().putExtra("token", accessToken.getToken()).putExtra("token_secret", accessToken.getTokenSecret()));
	        finish();
	    }

	    WebView webView;
	    @SuppressWarnings("deprecation")
		@Override
	    protected void onCreate(Bundle savedInstanceState) {

	        super.onCreate(savedInstanceState);
	        // Default result, so every early finish reports cancellation.
	        setResult(RESULT_CANCELED);
	        Window w = getWindow();
	        // requestFeature has to come before setContentView.
	        w.requestFeature(Window.FEATURE_NO_TITLE);
	        w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        
	         webView = new WebView(this);
	        webView.getSettings().setSavePassword(false);
            webView.setWebViewClient(webViewClient);
	        setContentView(webView);

	        Intent intent = getIntent();
	        callbackUrl = intent.getStringExtra("callback");
	        consumerKey = intent.getStringExtra("consumer_key");
	        consumerSecret = intent.getStringExtra("consumer_secret");

	        // Without all three extras no OAuth flow can start, so the activity ends canceled.
	        if (callbackUrl == null || consumerKey == null
	                || consumerSecret == null) {
	            finish();
	            return;
	        }

	        twitter = new TwitterFactory().getInstance();
	        twitter.setOAuthConsumer(consumerKey, consumerSecret);

	        new Thread(new Runnable() {
	            public void run() {
	                boolean success = false;
	                try {
	                    RequestToken requestToken = twitter
	                            .getOAuthRequestToken(callbackUrl);
	                    authUrl = requestToken.getAuthorizationURL();
	                    success = true;
	                } catch (TwitterException e) {
	                } finally {
	                    final boolean result = success;
	                    mainHandler.post(new Runnable() {
	                        public void run() {
	                            // On failure onAuthorize(false) runs with accessToken still null,
	                            // which ends with RESULT_FIRST_USER.
	                            if (result) {
                                   webView.loadUrl(authUrl);
	                                                              } else {
			                            onAuthorize(false);
	                            }
	                        }
	                    });
	                }
	            }
	        }).start();
	    }
}
