/*
 * Keeps the counts in a HashMap. load replaces the map from the file, and save writes all of it
 * back, so counts change on disk only through save. Call setKey before load and save, because the
 * signature is computed with whatever key is current.
 */
package com.galnetra.taikogp;

import android.content.Context;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Plays left per song id, kept in a private file: a first line with the HMAC-SHA256 of the rest
 * under the key, then one "songId=num" line per song. A file whose first line does not match
 * under this store's key (another key, or edited counts) loads no counts.
 */
public class PlayCountStore {

	private static final String FILE_NAME = "play_count.dat";

	private String key = "";
	private final HashMap<String, Integer> playNums = new HashMap<String, Integer>();

	public void setKey(String key) {
		this.key = key;
	}

	public int getPlayNum(String songId) {
		Integer num = playNums.get(songId);
		// An unknown song reads as 0, so adding 3 to an absent song stores 3.
		return num == null ? 0 : num;
	}

	// add: true adds num to the count kept, false replaces it
	public void setPlayNum(String songId, int num, boolean add) {
		playNums.put(songId, add ? getPlayNum(songId) + num : num);
	}

	public void load(Context context) {
		playNums.clear();
		try {
			FileInputStream fin = context.openFileInput(FILE_NAME);
			// available() is taken as the file's full size, and the whole file is read in one
			// call.
			byte[] array = new byte[fin.available()];
			fin.read(array);
			fin.close();
			String string = new String(array, "UTF-8");
			int i = string.indexOf('\n');
			// Without a newline, i is -1 and body is the whole text, but the i < 0 check returns
			// before any count is read. A first line that does not match also returns, leaving the
			// map empty.
			String body = string.substring(i + 1);
			if (i < 0 || !string.substring(0, i).equals(sign(body))) {
				return;
			}
			for (String line : body.split("\n")) {
				// lastIndexOf keeps any '=' inside a song id, so "a=b=5" stores 5 under "a=b"; a
				// line with no '=' or one starting with '=' is skipped.
				int j = line.lastIndexOf('=');
				if (j > 0) {
					// A count that is not an integer throws, and the catch then drops every count
					// already read.
					playNums.put(line.substring(0, j), Integer.valueOf(line.substring(j + 1)));
				}
			}
		} catch (Exception e) {
			// Any failure, including a missing file, leaves the map empty.
			playNums.clear();
		}
	}

	public void save(Context context) {
		StringBuilder body = new StringBuilder();
		// Entries come out in HashMap order, which may differ between saves; the signature covers
		// exactly the text written, so load still matches.
		for (Map.Entry<String, Integer> e : playNums.entrySet()) {
			body.append(e.getKey()).append('=').append(e.getValue()).append('\n');
		}
		try {
			FileOutputStream fout = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			// The signature is computed over the same body that follows the newline, which is the
			// text load checks.
			fout.write((sign(body.toString()) + "\n" + body).getBytes("UTF-8"));
			fout.close();
		} catch (Exception e) {
		}
	}

	private String sign(String body) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
		// NO_WRAP keeps the Base64 signature on one line, because load treats the first newline as
		// its end.
		return Base64.encodeToString(mac.doFinal(body.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
