/*
 * Loads the app-private file game_record.dat into RecordData as one trimmed string.
 */
package com.galnetra.taikogp;

import android.content.Context;

import java.io.FileInputStream;

public class GameRecord {
	private static String TAG = "GameRecord";

	private String FileName = "game_record.dat";

	public String RecordData = "";

	public GameRecord() {
	}

	public boolean DataLoad(Context context) {
        boolean result = true;

		try {
			// Any exception from opening, reading or closing makes DataLoad return false;
			// RecordData changes only after read has returned.
			FileInputStream fin = context.openFileInput(FileName);
			byte[] array = new byte[fin.available()];
			fin.read(array);
			RecordData = new String(array).trim();
			fin.close();
		}catch(Exception e) {
			result = false;
		}

        return result;
	}
}
