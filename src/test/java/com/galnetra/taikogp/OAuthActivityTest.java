/*
 * Exercises the OAuth sign-in screen from start to finish under Robolectric. setUp builds the main
 * screen, makes it start the OAuth flow and keeps the intent it asked for. Each test opens
 * OAuthActivity with that intent, with or without a local TwitterServer listening. Tests drive the
 * WebView client's callbacks by hand and wait for the activity's background work through await.
 * They then pass the outcome back to the main screen with receiveResult and check what was stored
 * and whether the main screen can resume.
 */
package com.galnetra.taikogp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.TwitterServer;

@RunWith(RobolectricTestRunner.class)
public class OAuthActivityTest {

	/**
	 * Non-null only when open(true) started it; tearDown stops it so the port is free again for
	 * the next test.
	 */
	private TwitterServer server;
	private TaikoGPActivity main;
	/**
	 * Intent the main screen passed when it started the flow for a result; it is reused both to
	 * launch OAuthActivity and as the request in handBack.
	 */
	private Intent started;

	@Before
	public void setUp() {
		TestDevice.installGsf();
		main = Robolectric.buildActivity(TaikoGPActivity.class).setup().get();
		main.startOAuth();
		// startOAuth must have started an activity for result, otherwise
		// getNextStartedActivityForResult returns null and reading intent throws.
		started = shadowOf(main).getNextStartedActivityForResult().intent;
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	private OAuthActivity open(boolean serverUp) throws Exception {
		if (serverUp) {
			server = new TwitterServer(TwitterServer.PORT);
			server.start();
		}
		// The activity begins its network work during setup, so the server has to be listening
		// before this call.
		return Robolectric.buildActivity(OAuthActivity.class, started).setup().get();
	}

	/** Lets OAuthActivity's network threads post back to the main thread. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 1000 times at 10 ms, about ten seconds, idling the main looper each time so
		// callbacks posted by worker threads run; the final assert fails the test if done never
		// became true.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static String loadedPage(OAuthActivity oauth) throws InterruptedException {
		// Waits until either the activity gave up and is finishing or the WebView has been told to
		// load a page; in the first case the returned URL is null.
		await(() -> oauth.isFinishing() || shadowOf(oauth.webView).getLastLoadedUrl() != null);
		return shadowOf(oauth.webView).getLastLoadedUrl();
	}

	private void handBack(OAuthActivity oauth) {
		// Delivers the OAuth activity's result code and intent to the main screen as the answer to
		// the request it made in setUp.
		shadowOf(main).receiveResult(started, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
	}

	private String stored(String key) {
		// Mode 0 is MODE_PRIVATE; a missing key reads as "", which is what the tests compare
		// against when nothing was stored.
		return main.getSharedPreferences("token", 0).getString(key, "");
	}

	@Test
	public void authorizedCallbackGetsTokenForTheMainScreen() throws Exception {
		OAuthActivity oauth = open(true);
		String page = loadedPage(oauth);
		// A request token was fetched from the local server on port 18081, and the WebView was
		// pointed at its authorize page carrying that token.
		assertTrue(page.startsWith("http://127.0.0.1:18081/oauth/authorize?oauth_token="));
		String html;
		try (InputStream in = new URL(page).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Takes the callback URL out of the authorize page: group(1) is everything after "url=" up
		// to the next double quote.
		Matcher redirect = Pattern.compile("url=([^\"]+)\"").matcher(html);
		assertTrue(redirect.find());
		WebViewClient client = shadowOf(oauth.webView).getWebViewClient();

		// The authorize page itself starting and finishing must not end the activity; only the
		// callback URL may.
		client.onPageStarted(oauth.webView, page, null);
		client.onPageFinished(oauth.webView, page);
		assertFalse(oauth.isFinishing());
		// Starting the callback URL makes the activity exchange the verifier for an access token
		// off the main thread, so the test has to await the finish.
		client.onPageStarted(oauth.webView, redirect.group(1), null);
		await(oauth::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(oauth).getResultCode());
		String token = shadowOf(oauth).getResultIntent().getStringExtra("token");
		String secret = shadowOf(oauth).getResultIntent().getStringExtra("token_secret");
		assertNotNull(token);
		// The token and secret are already in the "token" preferences before the main screen sees
		// the result.
		assertEquals(token, stored("token"));
		assertEquals(secret, stored("tokenSecret"));
		assertFalse(main.isCanResume());
		// The main screen's token is cleared before the result arrives, so the values checked
		// after handBack come from handling the result.
		main.clearToken();
		handBack(oauth);
		assertTrue(main.isCanResume());
		assertEquals(token, main.getAccessToken());
		assertEquals(secret, main.getAccessTokenSecret());
		assertEquals(token, stored("token"));
		assertEquals(secret, stored("tokenSecret"));
	}

	@Test
	public void noServerEndsFirstUserAndMainScreenResumesWithoutToken() throws Exception {
		OAuthActivity oauth = open(false);
		// With nothing listening, fetching the request token fails and the activity ends with
		// RESULT_FIRST_USER, which the main screen still treats as resumable with no token.
		await(oauth::isFinishing);

		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(oauth).getResultCode());
		handBack(oauth);
		assertTrue(main.isCanResume());
		assertEquals("", main.getAccessToken());
	}

	@Test
	public void missingExtrasEndCancelled() {
		// An empty intent lacks the extras startOAuth supplies; the activity finishes during setup
		// itself, so no await is needed.
		OAuthActivity oauth = Robolectric.buildActivity(OAuthActivity.class, new Intent()).setup().get();
		assertTrue(oauth.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(oauth).getResultCode());
	}

	@Test
	public void pageLoadErrorEndsCancelled() throws Exception {
		OAuthActivity oauth = open(true);
		String page = loadedPage(oauth);

		// A connection error on the authorize page ends the flow as RESULT_CANCELED rather than
		// RESULT_FIRST_USER.
		shadowOf(oauth.webView).getWebViewClient().onReceivedError(oauth.webView, WebViewClient.ERROR_CONNECT, "refused", page);

		assertTrue(oauth.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(oauth).getResultCode());
		handBack(oauth);
		assertTrue(main.isCanResume());
		assertEquals("", main.getAccessToken());
	}

	@Test
	public void callbackWithAVerifierNotIssuedGetsNoToken() throws Exception {
		OAuthActivity oauth = open(true);
		String page = loadedPage(oauth);
		// 12 is the length of "oauth_token=", so this takes the request token through to the end
		// of the URL.
		String token = page.substring(page.indexOf("oauth_token=") + 12);

		// The verifier "guess" was never issued by the server, so the token exchange fails: the
		// result is RESULT_FIRST_USER and nothing is written to preferences.
		shadowOf(oauth.webView).getWebViewClient().onPageStarted(oauth.webView, "myapp://call?oauth_token=" + token + "&oauth_verifier=guess", null);
		await(oauth::isFinishing);

		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(oauth).getResultCode());
		assertEquals("", stored("token"));
	}
}
