/*
 * Six independent fields, with nothing that links them. setComplete does not clear signingIn or
 * resolving, so callers keep the three phases consistent. autoSignIn, signInEnabled and errorCode
 * are public and set directly.
 */
package com.galnetra.taikogp;

/**
 * Where TaikoGPActivity's Google sign-in stands: signing in while a connect it asked for is under
 * way, resolving while a resolution it started runs, complete once sign-in ended (errorCode 1 when
 * it failed).
 */
public class SignInState {
	public boolean autoSignIn = false;
	public boolean signInEnabled = false;
	public int errorCode = 0;
	private boolean signingIn = false;
	private boolean resolving = false;
	private boolean complete = false;

	public void setSigningIn(boolean value) {
		signingIn = value;
	}

	public boolean isSigningIn() {
		return signingIn;
	}

	public void setResolving(boolean value) {
		resolving = value;
	}

	public boolean isResolving() {
		return resolving;
	}

	public void setComplete(boolean value) {
		complete = value;
	}

	public boolean isComplete() {
		return complete;
	}
}
