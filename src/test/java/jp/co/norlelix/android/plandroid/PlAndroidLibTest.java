/*
 * Exercises the engine's non-network PlAndroidLib calls: sound effects, music, text measuring and
 * drawing into int pixel arrays, saving data, and the dialogs the engine opens and then polls.
 * Each test builds a PlAndroidActivity first, because the calls work through it. Playback is read
 * back through Robolectric's SoundPool and MediaPlayer shadows. Dialog calls only post to the main
 * looper, so idle() must run before a dialog can be seen or its answer read.
 */
package jp.co.norlelix.android.plandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class PlAndroidLibTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * sentaku picks the two-button dialog (title, question, yes, no) over the one-button one, and
	 * each is reset by its Init call before it is drawn.
	 */
	private static AlertDialog shown(boolean sentaku) {
		if (sentaku) {
			PlAndroidLib.InitDialogSentaku();
			PlAndroidLib.DialogDrawSentaku("Title2", "Question", "Yes", "No");
		} else {
			PlAndroidLib.InitDialogNormal();
			PlAndroidLib.DialogDrawNormal("Title", "Message", "OK");
		}
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void soundMusicFontAndFileCallsFromTheEngine() throws Exception {
		PlAndroidActivity activity = Robolectric.buildActivity(PlAndroidActivity.class).setup().get();
		PlAndroidLib.SoundLibInit();
		String path = new File(activity.getFilesDir(), "se.ogg").getPath();
		// An empty file is enough, since the shadows do not decode audio.
		new FileOutputStream(path).close();
		int se = PlAndroidLib.SoundLoad(path);
		ShadowSoundPool pool = PlAndroidActivityTest.soundPool();
		PlAndroidLib.SoundSetVolume(se, 0.5f, 0.25f);
		PlAndroidLib.SoundPlay(se, 3);
		// The playback recorded for the file's path holds the volumes and loop count that were
		// passed down.
		ShadowSoundPool.Playback playback = pool.getPathPlaybacks(path).get(0);
		// The right volume is SetVolume's third argument, and SoundPlay's count of 3 becomes a
		// loop of 2, because SoundPool's loop counts repeats after the first play.
		assertEquals(0.25f, playback.rightVolume, 0f);
		assertEquals(2, playback.loop);
		PlAndroidLib.SoundStop(se);
		PlAndroidLib.SoundRelease(se);

		// Every source then reports 4000 ms, which is what MusicGetTotalTime returns.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		new FileOutputStream(new File(activity.getFilesDir(), "bgm.ogg")).close();
		int music = PlAndroidLib.MusicLoad("bgm.ogg");
		// Ids start at 1 in load order, and 0 means the file was not found.
		assertEquals(1, music);
		assertEquals(0, PlAndroidLib.MusicLoad("none.ogg"));
		assertEquals(4000, PlAndroidLib.MusicGetTotalTime(music));
		PlAndroidLib.MusicPlay(music, 2);
		assertEquals(1, PlAndroidLib.MusicIsPlaying(music));
		PlAndroidLib.MusicPause(music, 1);
		assertEquals(0, PlAndroidLib.MusicIsPlaying(music));
		// SoundLibPause(0) resumes, so the music paused by MusicPause plays again.
		PlAndroidLib.SoundLibPause(0);
		assertEquals(1, PlAndroidLib.MusicIsPlaying(music));
		PlAndroidLib.MusicStop(music);
		assertEquals(0, PlAndroidLib.MusicIsPlaying(music));
		PlAndroidLib.MusicRelease(music);
		// A released id reads as 0, like an id that was never loaded.
		assertEquals(0, PlAndroidLib.MusicGetTotalTime(music));
		PlAndroidLib.SoundLibRelease();

		int width = PlAndroidLib.FontWidthFunc(0, 20, "Don");
		assertTrue(width > 0);
		int[] image = new int[64 * 32];
		// Draws "Don" in opaque red (r, g, b, a 255, 0, 0, 255) at x 2, y 3 of a 64 by 32 image.
		// Index 64 * 3 + 2 is that pixel, and 64 * 3 + 1 is the one to its left, which stays 0;
		// the 0xffffff mask drops the alpha byte.
		PlAndroidLib.FontDrawStringToImageFunc(image, 64, 32, 0, 20, 2, 3, 255, 0, 0, 255, "Don");
		assertEquals(0, image[64 * 3 + 1]);
		assertEquals(0xff0000, image[64 * 3 + 2] & 0xffffff);

		byte[] data = {1, 2, 3};
		// Only the first 3 bytes are written, under the files directory, and the call returns 1
		// once they are saved.
		assertEquals(1, PlAndroidLib.DataSaveToJava("save.dat", data, 3));
		assertArrayEquals(data, Files.readAllBytes(new File(activity.getFilesDir(), "save.dat").toPath()));
	}

	// Playing a playing id again restarts it; a resume starts only music that was playing; an asset
	// missing under res_retina/ and res/ is found under its bare name.
	@Test
	public void musicPlaysAgainResumesOnlyWhatPlayedAndFallsBackInAssets() throws Exception {
		PlAndroidActivity activity = Robolectric.buildActivity(PlAndroidActivity.class).setup().get();
		PlAndroidLib.SoundLibInit();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		// EMULATE makes a call in a state MediaPlayer does not allow put the player into its error
		// state, as on a device, so the double MusicPlay below would then not report playing.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		new FileOutputStream(new File(activity.getFilesDir(), "bgm.ogg")).close();
		int music = PlAndroidLib.MusicLoad("bgm.ogg");
		// setRetina(1) makes the lookup try res_retina/ first, and as the second load the asset
		// gets id 2.
		PlAndroidLib.setRetina(1);
		int asset = PlAndroidLib.MusicLoad("main/bg.png");
		assertEquals(2, asset);
		PlAndroidLib.MusicPlay(music, 0);
		PlAndroidLib.MusicPlay(music, 0);
		assertEquals(1, PlAndroidLib.MusicIsPlaying(music));
		PlAndroidLib.SoundLibPause(1);
		PlAndroidLib.SoundLibPause(0);
		assertEquals(1, PlAndroidLib.MusicIsPlaying(music));
		assertEquals(0, PlAndroidLib.MusicIsPlaying(asset));
		// The asset, which the resume left stopped, still plays when it is asked directly.
		PlAndroidLib.MusicPlay(asset, 0);
		assertEquals(1, PlAndroidLib.MusicIsPlaying(asset));
	}

	// Text clipped at the image's right edge keeps its rows.
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test
	public void clippedTextMatchesTheUnclippedText() {
		// NATIVE graphics render real glyphs, so pixels can be compared.
		int[] whole = new int[64 * 22];
		int[] clipped = new int[40 * 22];
		PlAndroidLib.FontDrawStringToImageFunc(whole, 64, 22, 0, 20, 0, 0, 255, 0, 0, 255, "Don");
		// Drawn at x 20 into a 40-wide image, the text's right part falls off the edge, and
		// columns 20 to 39 must match the first 20 columns of the whole drawing.
		PlAndroidLib.FontDrawStringToImageFunc(clipped, 40, 22, 0, 20, 20, 0, 255, 0, 0, 255, "Don");
		for (int i = 0; i < 22 * 20; i++) {
			// i walks 22 rows of 20 columns: for i = 45 (row 2, column 5) this compares whole[133]
			// with clipped[105].
			assertEquals(whole[i / 20 * 64 + i % 20], clipped[i / 20 * 40 + 20 + i % 20]);
		}
	}

	// isDialogNormalEnd and isDialogSentakuEnd answer 0 while open or after init, 1 for the (yes)
	// button, 2 for "no" or any other close; GetLoadDialogFlag 1 only while the requested dialog is up.
	@Test
	public void dialogsFromTheEngineAnswerOnceClosed() {
		// The dialog calls need a running activity.
		Robolectric.buildActivity(PlAndroidActivity.class).setup();
		AlertDialog dialog = shown(false);
		assertEquals("Title", shadowOf(dialog).getTitle().toString());
		assertEquals("Message", shadowOf(dialog).getMessage().toString());
		assertEquals(0, PlAndroidLib.isDialogNormalEnd());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, PlAndroidLib.isDialogNormalEnd());
		PlAndroidLib.InitDialogNormal();
		assertEquals(0, PlAndroidLib.isDialogNormalEnd());

		dialog = shown(true);
		assertEquals("Question", shadowOf(dialog).getMessage().toString());
		assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals(0, PlAndroidLib.isDialogSentakuEnd());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(2, PlAndroidLib.isDialogSentakuEnd());
		shown(true).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, PlAndroidLib.isDialogSentakuEnd());
		shown(true).cancel();
		idle();
		assertEquals(2, PlAndroidLib.isDialogSentakuEnd());

		PlAndroidLib.LoadDialog();
		// LoadDialog only posts, so the dialog is not up until idle() runs.
		assertEquals(0, PlAndroidLib.GetLoadDialogFlag());
		idle();
		assertEquals(1, PlAndroidLib.GetLoadDialogFlag());
		Dialog load = ShadowDialog.getLatestDialog();
		assertTrue(load instanceof ProgressDialog && load.isShowing());
		// The close is posted as well, which is why idle() comes before the check.
		PlAndroidLib.InitLoadDialog();
		idle();
		assertFalse(load.isShowing());
		assertEquals(0, PlAndroidLib.GetLoadDialogFlag());
	}
}
