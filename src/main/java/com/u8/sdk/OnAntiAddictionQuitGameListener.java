/*
 * One no-argument callback, onQuitGame, which the quit dialog's button click invokes.
 */
package com.u8.sdk;

public interface OnAntiAddictionQuitGameListener {

	void onQuitGame();
}
