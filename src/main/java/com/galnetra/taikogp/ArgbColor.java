/*
 * A plain mutable holder with no range check, so callers keep each component within 0..255.
 */
package com.galnetra.taikogp;

/** A colour as four 0..255 components, for GLPJWrapper.DrawFadeLayer. */
public class ArgbColor {
	public int alpha;
	public int red;
	public int green;
	public int blue;
}
