/*
 * Checks Option's save and load through the app-private file game_option.dat, its once-a-day
 * restore counter, and GameRecord's load from game_record.dat. The round trip fills every public
 * instance field by reflection with a distinct value, saves, loads into a fresh Option and
 * compares field by field. It then writes a shorter file by hand to check which fields keep their
 * defaults when the file ends early.
 */
package com.galnetra.taikogp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptionTest {
	Context context = RuntimeEnvironment.getApplication();

	/**
	 * Overwrites the named file in the app's private files directory, using the platform default
	 * charset for the bytes.
	 */
	private void write(String name, String text) throws Exception {
		FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
		out.write(text.getBytes());
		out.close();
	}

	@Test
	public void everyValueIsWrittenAndReadBackInOrder() throws Exception {
		// Fields the file does not hold.
		List<String> unsaved = Arrays.asList("MAX_RESTORE_COUNT", "LastKoraboUpdateTime", "LastKoraboUrl");
		Option saved = new Option();
		// n rises across all filled fields so each gets a different value: ints and shorts take n
		// itself, and longs take 10000000000L + n, which is beyond int range, so a long saved or
		// read as an int would not compare equal.
		int n = 1;
		for (Field f : Option.class.getFields()) {
			// Static fields, the listed unsaved ones, and any type other than int, long, short or
			// String keep their defaults.
			if (Modifier.isStatic(f.getModifiers()) || unsaved.contains(f.getName())) continue;
			if (f.getType() == int.class) f.setInt(saved, n++);
			else if (f.getType() == long.class) f.setLong(saved, 10000000000L + n++);
			else if (f.getType() == short.class) f.setShort(saved, (short) n++);
			else if (f.getType() == String.class) f.set(saved, "s" + n++);
		}
		assertTrue(saved.DataUpdate(context));
		Option loaded = new Option();
		assertTrue(loaded.DataLoad(context));
		for (Field f : Option.class.getFields()) {
			// File-typed fields are never filled by the loop above and are left out of the
			// comparison.
			if (Modifier.isStatic(f.getModifiers()) || unsaved.contains(f.getName()) || f.getType() == java.io.File.class) continue;
			// String fields whose names start with "twitter_" are expected back empty rather than
			// as saved.
			Object expected = f.getName().startsWith("twitter_") && f.getType() == String.class ? "" : f.get(saved);
			assertEquals(f.getName(), expected, f.get(loaded));
		}

		// A short file keeps the optional tail's defaults; Twitter posting is off while logged out.
		write("game_option.dat", "1.00\n1\nname\n2\n0\n1\n5\n9\n5\n5\n1\n0\n0\nkey\n0\n1\nuser\npass\n2\n30\n");
		// NewSongFlag is set to 1 before loading, so reading 0 afterwards shows that DataLoad
		// assigned it from the short file.
		Option old = new Option();
		old.NewSongFlag = 1;
		assertTrue(old.DataLoad(context));
		assertEquals(0, old.NewSongFlag);
		assertEquals(-1, old.LastMoreAppBannerId);
		// LastMoreAppBannerId and InfoDate lie past the end of this file, so they keep -1 and
		// 1990010100L, while DonPoint is taken from the file's last line, 30.
		assertEquals(1990010100L, old.InfoDate);
		assertEquals(30, old.DonPoint);
		assertEquals("", old.twitter_user + old.twitter_pass);
		assertEquals(0, old.twitter_tubuyaki_flag);

		old.FileDel(context);
		// Once FileDel has removed the file, loading into a fresh Option returns false.
		assertFalse(new Option().DataLoad(context));
	}

	@Test
	public void todayCountResetsOnANewDayAndRefusesAtTheLimit() {
		// Today in the same yyyyMMdd integer form that LastRestoreToday holds.
		int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		Option option = new Option();
		option.LastRestoreToday = 20000101;
		option.RestoreCount = 5;
		// A stored day other than today makes the check reset the count to 0 and the day to today,
		// so it passes even with the count at 5.
		assertTrue(option.TodayCountCheckOk());
		assertEquals(today, option.LastRestoreToday);
		assertEquals(0, option.RestoreCount);
		option.RestoreCount = 4;
		assertTrue(option.TodayCountCheckOk());
		option.RestoreCount = 5;
		// On the same day a count of 4 still passes and 5 is refused, so 5 is where the limit is
		// reached.
		assertFalse(option.TodayCountCheckOk());
	}

	@Test
	public void gameRecordReadsItsFileTrimmedAndFailsWithout() throws Exception {
		GameRecord record = new GameRecord();
		// Before game_record.dat exists the load returns false.
		assertFalse(record.DataLoad(context));
		// The leading spaces and trailing newline are removed on load, leaving "1,2,3".
		write("game_record.dat", "  1,2,3\n");
		assertTrue(record.DataLoad(context));
		assertEquals("1,2,3", record.RecordData);
	}
}
