/*
 * getInstance builds a new service on every call, so a token set on one instance is not visible
 * from another. setAccessToken must come before saveOAuthAccessToken, which reads the token and
 * secret from it.
 */
package com.galnetra.taikogp;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

/**
 * Keeps the Twitter access token in the app's private preferences "token", under the keys
 * TaikoGPActivity reads.
 */
public class TwitterService {

	private Context context;
	private AccessToken accessToken;

	private TwitterService(Context context) {
		this.context = context;
	}

	public static TwitterService getInstance(Context context) {
		return new TwitterService(context);
	}

	public void setAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void saveOAuthAccessToken() {
		SharedPreferences.Editor editor = context.getSharedPreferences("token", Context.MODE_PRIVATE).edit();
		editor.putString("token", accessToken.getToken());
		editor.putString("tokenSecret", accessToken.getTokenSecret());
		// commit writes synchronously, so both keys are stored together when the call returns.
		editor.commit();
	}
}
