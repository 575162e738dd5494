/*
 * Parses scene text by passing it to a new ScenePullParser.
 */
package com.galnetra.taikogp.foundation;

public class SceneBuilder {
	public static Scene parse(String string) {
		return new ScenePullParser().parse(string);
	}
}
