package com.quicksdk;

import android.app.Activity;
import android.text.TextUtils;

import com.qk.game.cocos2dx.QKManager;

/**
 * Stand-in for QuickSDK's entry point (the channel SDK is not rebuilt here): init records the init
 * status, exit ends the game.
 */
public class Sdk {

	private static final Sdk instance = new Sdk();

	public static Sdk getInstance() {
		return instance;
	}

	/** Status 1 where both the app id and the key are given, 2 where one is empty. */
	public void init(Activity activity, String appId, String appKey) {
		boolean given = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
		QKManager.getInstance().setInitStatus(given ? 1 : 2);
	}

	public void exit(Activity activity) {
		activity.finish();
	}
}
