package org.cocos2dx.utils;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Stand-in for the engine's native utilities: an extra value is the app's string resource of that
 * name, read through the engine's activity.
 */
public class PSNative {

	public static String getExValue(String key) {
		Activity activity = Cocos2dxHelper.getActivity();
		int id = activity.getResources().getIdentifier(key, "string", activity.getPackageName());
		return activity.getString(id);
	}
}
