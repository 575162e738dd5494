/*
 * Parallel arrays: the width, height and colour at index i describe the same rectangle.
 */
package com.galnetra.taikogp;

/** Plain coloured rectangles by index, for GLPJWrapper.DrawPolyRect. */
public class PolyRectList {
	public float[] widths;
	public float[] heights;
	public int[] colors;
}
