/*
 * Reads a compressed XML stream into a map from each music text to the list of scene filenames it
 * belongs to. Each scene tag's filename attribute becomes the current filename, and each later
 * music tag appends that filename to its music's list, creating the list on first use. One static
 * pull parser is reused across calls. Any exception ends parsing and returns whatever map was
 * built so far, which is null if no start-document event was seen.
 */
package com.galnetra.taikogp.foundation;

import android.util.Xml;

import com.galnetra.util.AnimationDataManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class SceneMapBuilder {
	static final String FILENAME = "filename";
	static final String MAP = "map";
	static final String MUSIC = "music";
	static final String SCENE = "scene";
	static XmlPullParser parser_;

	static {
		parser_ = Xml.newPullParser();
	}

	public static Map parse(String filename) {
		Map sceneMap = null;
		InputStream in = AnimationDataManager.openCompressedStream(filename);

		try {
			parser_.setInput(in, null);
			int eventType = parser_.getEventType();
			String currentFilename = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name;

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					sceneMap = new HashMap();
					break;
				case XmlPullParser.START_TAG:
					name = parser_.getName();

					if (name.equals(SCENE)) {
						// A music tag seen before any scene tag adds null to its list.
						currentFilename = parser_.getAttributeValue(null, FILENAME);
					} else if (name.equals(MUSIC)) {
						String music = parser_.nextText();
						List list;

						if (sceneMap.containsKey(music)) {
							list = (List)sceneMap.get(music);
						} else {
							list = new ArrayList();
							sceneMap.put(music, list);
						}

						// Duplicates are kept, so a scene listing the same music twice appears
						// twice in that list.
						list.add(currentFilename);
					}

					break;
				}

				eventType = parser_.next();
			}

		} catch (Exception ex) {

		}

		return sceneMap;
	}

}
