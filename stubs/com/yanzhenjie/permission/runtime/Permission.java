package com.yanzhenjie.permission.runtime;

import android.Manifest;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for AndPermission's runtime permission names (the library is served by no registry). */
public class Permission {

	public static final String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
	public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	public static final String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;

	/** A readable name for each permission, each name once. */
	public static List<String> transformText(Context context, List<String> permissions) {
		List<String> names = new ArrayList<>();
		for (String permission : permissions) {
			String name = READ_PHONE_STATE.equals(permission) ? "电话"
					: WRITE_EXTERNAL_STORAGE.equals(permission) ? "存储"
					: RECORD_AUDIO.equals(permission) ? "麦克风" : permission;
			if (!names.contains(name)) {
				names.add(name);
			}
		}
		return names;
	}
}
