/*
 * Each request clears the result and error fields, then builds a URL from the server base, path,
 * user key, version and extra name-value pairs. It reads the answer line by line and keeps the
 * four keys it knows. Both public request methods return the resultCode left after that.
 */
package com.galnetra.taikogp;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The engine's calls to the game's server (R.string.game_server_url). A request is a GET with
 * query parameters; the answer is "key=value" lines: result (the result code, "000" for
 * success), play_num, error_title and error_message.
 */
public class TaikoHttpNet {

	private static final String TAG = "TaikoHttpNet";

	private final String serverUrl;
	private final String versionName;
	private String userKey = "";

	// 結果コード(応答が無いときは空)
	public String resultCode = "";
	// 残りプレイ回数
	public int playNum = 0;
	private String errorTitle = "";
	private String errorMessage = "";

	public TaikoHttpNet(Context context, String versionName) {
		// The base URL is read once, and a path is appended straight after it, so the base must
		// end where a path can follow.
		this.serverUrl = context.getString(R.string.game_server_url);
		this.versionName = versionName;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public String requestBonusTime() {
		return request("bonus_time");
	}

	public String requestGamePlay(String songId, int count) {
		// count is sent as its decimal text, so 3 becomes count=3.
		return request("game_play", "song_id", songId, "count", String.valueOf(count));
	}

	public String getErrorTitle() {
		return errorTitle;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void handleError() {
		Log.w(TAG, "result " + resultCode + ": " + errorTitle + " " + errorMessage);
	}

	// params: name, value, name, value...
	private String request(String path, String... params) {
		// Clearing first means a failed request never keeps the previous request's values; playNum
		// is not cleared and keeps its old value when the answer has no play_num line.
		resultCode = "";
		errorTitle = "";
		errorMessage = "";
		try {
			String url = serverUrl + path + "?user_key=" + URLEncoder.encode(userKey, "UTF-8")
					+ "&version=" + URLEncoder.encode(versionName, "UTF-8");
			for (int i = 0; i < params.length; i += 2) {
				// Only values are URL-encoded, and names are used as given. For song "a b" and
				// count 2, the URL ends with "&song_id=a+b&count=2".
				url += "&" + params[i] + "=" + URLEncoder.encode(params[i + 1], "UTF-8");
			}
			HttpURLConnection con = (HttpURLConnection)new URL(url).openConnection();
			// Both timeouts are 10 seconds, and a timeout throws into the catch below.
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			String code = "";
			String line;
			while ((line = in.readLine()) != null) {
				// Lines without '=' are skipped. The value is everything after the first '=', so
				// "error_message=a=b" stores "a=b". Unknown keys are ignored.
				int i = line.indexOf('=');
				if (i < 0) {
					continue;
				}
				String value = line.substring(i + 1);
				switch (line.substring(0, i)) {
				case "result": code = value; break;
				// A play_num that is not an integer throws, so resultCode is never assigned,
				// though earlier error fields may already be set.
				case "play_num": playNum = Integer.parseInt(value); break;
				case "error_title": errorTitle = value; break;
				case "error_message": errorMessage = value; break;
				}
			}
			in.close();
			// Assigned only after the whole answer has been read, so an answer cut off midway
			// leaves resultCode as cleared above.
			resultCode = code;
		} catch (Exception e) {
			// Every failure is only logged, including an HTTP error status, for which
			// getInputStream throws.
			Log.w(TAG, "no answer: " + e);
		}
		return resultCode;
	}
}
