/*
 * Stateless: shouldExit always returns false, and reset does nothing.
 */
package com.galnetra.taikogp;

/**
 * Tells TaikoGPActivity.onDestroy whether to end the process: it never does.
 */
public class LifecycleHelper {
	public boolean shouldExit() {
		return false;
	}

	public void reset() {
	}
}
