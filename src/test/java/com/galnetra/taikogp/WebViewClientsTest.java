/*
 * Checks the three WebView clients against a WebView in a plain activity. It tests which URLs each
 * client keeps in the view, when each one shows a dialog, and which local page it loads after an
 * error. Dialog state is read through Robolectric's shadows, and button clicks and posted work
 * take effect only once idle() runs the main looper.
 */
package com.galnetra.taikogp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewClientsTest {
	Activity activity;
	WebView view;

	@Before
	public void setUp() {
		// A fresh activity and view per test, so no dialog or loaded URL carries over.
		// ShadowAlertDialog's latest dialog is still global.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new WebView(activity);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Button handlers run through the main looper, so it is idled before the dialog's state is
		// checked.
		idle();
	}

	@Test
	public void adClientLoadsListedHostsAndAsksOnceBeforeLeaving() {
		AdWebViewClient client = new AdWebViewClient();
		view.setWebViewClient(client);
		// false means the view loads the page itself. "a.wd.taiko-p.jp" counts as listed, but
		// "xwd.taiko-p.jp" on the next check does not, so a host merely ending in those letters is
		// not enough.
		assertFalse(client.shouldOverrideUrlLoading(view, "https://a.wd.taiko-p.jp/ad"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// An unlisted page is not loaded in the view.
		assertTrue(client.shouldOverrideUrlLoading(view, "https://xwd.taiko-p.jp/ad"));
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(asked.isShowing());
		// While the first question is showing, another outside link brings up no second dialog.
		client.shouldOverrideUrlLoading(view, "https://shop.example/");
		assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
		// Declining closes the dialog without starting any activity.
		click(asked, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(asked.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Once the first question is answered, the client asks again with a new dialog. Accepting
		// starts a view intent for that exact URL.
		client.shouldOverrideUrlLoading(view, "https://shop.example/");
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(asked, again);
		click(again, DialogInterface.BUTTON_POSITIVE);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://shop.example/", browser.getDataString());
	}

	@Test
	public void fullClientKeepsInfoInsideAndHidesUntilTheFallbackPageIsShown() {
		MyWebFullViewClient info = new MyWebFullViewClient(activity, MyWebFullViewClient.ERROR_INFO);
		// Sets the prefix that counts as inside. That page and the local asset page both stay in
		// the view without raising the browser flag.
		info.SetGaibuKaihiURl("wd.taiko-p.jp/info");
		info.shouldOverrideUrlLoading(view, "https://wd.taiko-p.jp/info/2");
		info.shouldOverrideUrlLoading(view, "file:///android_asset/info.html");
		assertFalse(info.GetBrowserFlag());
		// Any other URL is taken away from the view and recorded, together with the flag, for the
		// caller to open.
		assertTrue(info.shouldOverrideUrlLoading(view, "https://shop.example/"));
		assertTrue(info.GetBrowserFlag());
		assertEquals("https://shop.example/", info.GetBrowserUrl());
		// The cancellation-error client shows a dialog for an outside link instead.
		MyWebFullViewClient cancel = new MyWebFullViewClient(activity, MyWebFullViewClient.ERROR_TORIHOUDAI_KAIYAKU_ERROR);
		assertTrue(cancel.shouldOverrideUrlLoading(view, "https://faq.example/1"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		MyWebFullViewClient help = new MyWebFullViewClient(activity, MyWebFullViewClient.ERROR_GAME_HELP);
		view.setWebViewClient(help);
		// Makes the shadow run the client's page callbacks on loadUrl, so the client sees each
		// load start and finish.
		shadowOf(view).performSuccessfulPageLoadClientCallbacks();
		view.loadUrl("https://help.example/");
		idle();
		// Error -2 on the help client swaps in the about page from the assets.
		help.onReceivedError(view, -2, "offline", "https://help.example/");
		assertEquals("file:///android_asset/SettingSetumei/about.html", shadowOf(view).getLastLoadedUrl());
		// A late finish of the failed page keeps the view hidden; the fallback page shows it.
		help.onPageFinished(view, "https://help.example/");
		// The finish of the failed page arrives before the swap has run, so the view stays hidden
		// until the looper shows it and clears its history.
		assertEquals(View.INVISIBLE, view.getVisibility());
		assertFalse(shadowOf(view).wasClearHistoryCalled());
		idle();
		assertEquals(View.VISIBLE, view.getVisibility());
		assertTrue(shadowOf(view).wasClearHistoryCalled());
		// Only the first error swaps pages.
		view.loadUrl("https://help.example/2");
		idle();
		help.onReceivedError(view, -2, "offline", "https://help.example/2");
		// A second error loads nothing new, so the last loaded URL is still the failed page.
		assertEquals("https://help.example/2", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void plainClientShowsOneProgressDialogPerLoadAndItsErrorPage() {
		MyWebViewClient poin = new MyWebViewClient(activity, MyWebViewClient.ERROR_POIN);
		view.setWebViewClient(poin);
		poin.onPageStarted(view, "https://p.example/", null);
		Dialog progress = ShadowDialog.getLatestDialog();
		// A redirect within the same load reuses the showing dialog instead of stacking a second
		// one.
		poin.onPageStarted(view, "https://p.example/redirected", null);
		assertSame(progress, ShadowDialog.getLatestDialog());
		assertTrue(progress.isShowing());
		poin.onPageFinished(view, "https://p.example/redirected");
		assertFalse(progress.isShowing());
		shadowOf(view).performSuccessfulPageLoadClientCallbacks();
		view.loadUrl("https://p.example/next");
		idle();
		// A new load gets a fresh dialog, which its own finish has already dismissed.
		assertNotSame(progress, ShadowDialog.getLatestDialog());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		poin.onReceivedError(view, -2, "offline", "https://p.example/next");
		// The poin client loads error2.html by URL, while the update client loads its error page
		// as data with the assets folder as base.
		assertEquals("file:///android_asset/error2.html", shadowOf(view).getLastLoadedUrl());
		MyWebViewClient update = new MyWebViewClient(activity, MyWebViewClient.ERROR_UPDATE);
		update.onReceivedError(view, -2, "offline", "https://p.example/next");
		assertEquals("file:///android_asset/", shadowOf(view).getLastLoadDataWithBaseURL().baseUrl);
	}
}
