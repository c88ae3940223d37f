/*
 * One no-argument callback, onGoAuth, that returns nothing.
 */
package com.u8.sdk;

public interface OnAntiAddictionGoAuthListener {

	void onGoAuth();
}
