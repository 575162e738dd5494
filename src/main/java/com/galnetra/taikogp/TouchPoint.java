/*
 * A mutable pair of public ints set from the constructor's x and y.
 */
package com.galnetra.taikogp;

/**
 * The latest raw position of one pointer, kept in TaikoGPActivity's touchMap.
 */
public class TouchPoint {
	public int x;
	public int y;

	public TouchPoint(TaikoGPActivity activity, int x, int y, int pressure) {
		this.x = x;
		this.y = y;
	}
}
