/*
 * Confirms that PlayCountStore ties the counts it saves in play_count.dat to the key set with
 * setKey. Loading under a different key, or after the saved text has been edited, gives 0 for a
 * song instead of the stored count.
 */
package com.galnetra.taikogp;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayCountStoreTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * A new store for every read, so each value comes from load and not from counts already held
	 * in memory.
	 */
	private PlayCountStore loaded(String key) {
		PlayCountStore store = new PlayCountStore();
		store.setKey(key);
		store.load(context);
		return store;
	}

	@Test
	public void countsLoadOnlyUnderTheKeyTheyWereSavedWith() throws Exception {
		PlayCountStore store = loaded("key1");
		store.setPlayNum("s1", 3, false);
		store.setPlayNum("s2", 5, false);
		store.save(context);
		assertEquals(3, loaded("key1").getPlayNum("s1"));
		assertEquals(5, loaded("key1").getPlayNum("s2"));
		// Counts saved under key1 are not visible when loading under key2.
		assertEquals(0, loaded("key2").getPlayNum("s1"));
		// Counts edited in the file are not taken either.
		File file = new File(context.getFilesDir(), "play_count.dat");
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// Changes only the text "s1=3" to "s1=9"; because the file no longer matches what was
		// saved under key1, loading yields 0 rather than 9.
		Files.write(file.toPath(), text.replace("s1=3", "s1=9").getBytes(StandardCharsets.UTF_8));
		assertEquals(0, loaded("key1").getPlayNum("s1"));
	}
}
