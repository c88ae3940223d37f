package com.u8.sdk;

import android.content.Context;
import android.provider.Settings;

public class DeviceId {

	/** This device's id, the same on every call. */
	public static String genDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
