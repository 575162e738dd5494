/*
 * Implementers supply handleActivityResult, which gets the result code and the returned Intent,
 * and dispose.
 */
package com.galnetra.taikogp.relay;

import android.content.Intent;

/**
 * Receives the result of request 1001 for whoever set TaikoGPActivity.callbackRelay.
 */
public interface ActivityResultRelay {
	void handleActivityResult(int resultCode, Intent data);

	void dispose();
}
