/*
 * Parses a list read through a CombinedObjListSource into parallel arrays. imageNames and
 * imageFlags are indexed by image, and csvNames and entryInfo by entry. The int constructor reads
 * a raw resource through the AssetUtil context.
 */
package com.galnetra.taikogp;

import com.galnetra.util.AssetUtil;

import java.io.IOException;
import java.util.Scanner;

/**
 * The images and entries of a GLPJCombinedObj. The list is whitespace-separated text: the image
 * count, then per image its name and flag (true or false); the entry count, then per entry its
 * CSV file and the index of its image. entryInfo[i] is { i, image index }.
 */
public class CombinedObjList {
	public int imageCount;
	public int entryCount;
	public String[] imageNames;
	public boolean[] imageFlags;
	public String[] csvNames;
	public int[][] entryInfo;

	public CombinedObjList(CombinedObjListSource src) {
		Scanner in;
		try {
			in = new Scanner(src.open(), "UTF-8");
		} catch (IOException e) {
			// The message names the source's mName, which is null for a resource source.
			throw new IllegalArgumentException("no list " + src.mName, e);
		}
		// A token that does not parse, a list that ends early or a negative count throws out of
		// the constructor, so no object is produced.
		imageCount = in.nextInt();
		imageNames = new String[imageCount];
		imageFlags = new boolean[imageCount];
		for (int i = 0; i < imageCount; i++) {
			imageNames[i] = in.next();
			imageFlags[i] = in.nextBoolean();
		}
		entryCount = in.nextInt();
		csvNames = new String[entryCount];
		entryInfo = new int[entryCount][];
		for (int i = 0; i < entryCount; i++) {
			csvNames[i] = in.next();
			// For example, the entry "a.csv 2" read at position 3 gives csvNames[3] = "a.csv" and
			// entryInfo[3] = { 3, 2 }.
			entryInfo[i] = new int[] { i, in.nextInt() };
		}
		in.close();
	}

	public CombinedObjList(int resId) {
		this(new CombinedObjListResourceSource(AssetUtil.getContext(), resId));
	}
}
