/*
 * Drives PlAndroidLib's server calls against a local GameServer, inside a PlAndroidActivity opened
 * for song "s1". Each test sets what the server answers (plays left, bonus time, a failure code,
 * or no answer at all). It then checks the call's return code and the dialog that the matching
 * error call posts. The error dialogs are built from what the last HTTP call stored, so each one
 * must follow its call.
 */
package jp.co.norlelix.android.plandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galnetra.taikogp.R;

import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.GameServer;

/** The engine's server calls through PlAndroidLib, inside a running PlAndroidActivity. */
@RunWith(RobolectricTestRunner.class)
public class PlAndroidLibHttpTest {
	private GameServer server;

	@Before
	public void startServer() throws Exception {
		// Taking the port from the app's own game_server_url makes PlAndroidLib's requests reach
		// this server with nothing else changed.
		server = new GameServer(new URL(RuntimeEnvironment.getApplication().getString(R.string.game_server_url)).getPort());
		server.start();
		// SongId "s1" is the song whose plays setPlays sets in the tests.
		Robolectric.buildActivity(PlAndroidActivity.class, new Intent().putExtra("SongId", "s1")).setup();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	// The dialog the last call posted: its title, message and whether it offers a retry.
	private static AlertDialog shown(boolean retry) {
		// Dialogs are posted to the main looper, and running it shows them before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		// A visible negative button is what marks a dialog as offering a retry.
		assertEquals(retry, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
		d.dismiss();
		return d;
	}

	@Test
	public void playRunStoresPlaysLeftAndNoneLeftStoresZero() {
		server.setPlays("s1", 2);
		// With 2 plays the run succeeds (0) and 1 is stored, the plays left after this one; with 0
		// left the server's 400 comes back and 0 is stored.
		assertEquals(0, PlAndroidLib.HttpUuumGamePlayRun());
		assertEquals(1, PlAndroidLib.HttpUuumGamePlayNum());
		server.setPlays("s1", 0);
		assertEquals(400, PlAndroidLib.HttpUuumGamePlayRun());
		assertEquals(0, PlAndroidLib.HttpUuumGamePlayNum());
	}

	@Test
	public void bonusTimeIsZeroWhenGrantedAndMinusOneWhenTheServerIsDown() {
		server.setBonusTime(true);
		assertEquals(0, PlAndroidLib.HttpBonusTime());
		// With the server stopped there is no answer, which the call reports as -1.
		server.stop();
		assertEquals(-1, PlAndroidLib.HttpBonusTime());
	}

	@Test
	public void errorDialogsCloseForAppAndMaintenanceCodesAndRetryOtherwise() {
		for (String code : new String[] {"100", "101", "102", "900", "999"}) {
			server.setFailure(code);
			assertEquals(Integer.parseInt(code), PlAndroidLib.HttpBonusTime());
			String title = code.equals("999") ? "サーバーメンテナンス中" : "エラー　" + code;
			// These codes give 0, no retry, from both error dialogs; the title holds the code, or
			// the maintenance title for 999.
			assertEquals(0, PlAndroidLib.DialogBonusError());
			assertEquals(title, shadowOf(shown(false)).getTitle());
			assertEquals(0, PlAndroidLib.DialogNokoriPlayError());
			assertEquals(title, shadowOf(shown(false)).getTitle());
		}
		// Another code shows the server's title and message.
		server.setFailure(null);
		// With no failure set, the server refuses the run with 400 and its own title and message,
		// and the dialog puts that message after its fixed first line.
		assertEquals(400, PlAndroidLib.HttpUuumGamePlayRun());
		assertEquals(1, PlAndroidLib.DialogNokoriPlayError());
		AlertDialog d = shown(true);
		assertEquals("No plays left", shadowOf(d).getTitle());
		assertEquals("残り回数を確認できませんでした。\n\nThis song has no plays left.", shadowOf(d).getMessage());
		// No answer: no server texts are left over from the last answer.
		server.stop();
		assertEquals(-1, PlAndroidLib.HttpBonusTime());
		// This dialog shows the network-error text, not the server message stored by the run
		// above.
		assertEquals(1, PlAndroidLib.DialogBonusError());
		assertEquals("残り回数を確認できませんでした。\n\n通信エラーが発生しました。 通信環境をご確認ください。",
				shadowOf(shown(true)).getMessage());
		PlAndroidLib.DialogDrawHttpSentaku(0);
		d = shown(true);
		assertEquals("太鼓の達人プラス", shadowOf(d).getTitle());
		assertEquals("通信が出来ませんでした。再試行しますか？", shadowOf(d).getMessage());
	}
}
