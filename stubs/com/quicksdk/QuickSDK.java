package com.quicksdk;

/**
 * Stand-in for QuickSDK's settings: this channel has no exit dialog of its own, so the app shows
 * its own confirm.
 */
public class QuickSDK {

	private static final QuickSDK instance = new QuickSDK();

	public static QuickSDK getInstance() {
		return instance;
	}

	public boolean isShowExitDialog() {
		return false;
	}
}
