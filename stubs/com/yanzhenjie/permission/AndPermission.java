/*
 * Imitates AndPermission's runtime-permission flow: with wraps an Activity, permission builds a
 * Request, and start listens to lifecycle callbacks before asking the system. On the first resume
 * after that activity pauses, the Request stops listening, checks each permission, and calls
 * onGranted with every listed permission or onDenied with only the denied ones.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for AndPermission (served by no registry): asks the system for runtime permissions and
 * answers once the user has answered, read when the activity resumes after the system's dialog.
 */
public class AndPermission {

	private static final int REQUEST_CODE = 0x4;

	private final Activity activity;

	private AndPermission(Activity activity) {
		this.activity = activity;
	}

	public static AndPermission with(Context context) {
		// The context is cast to Activity, so a Context that is not an Activity throws
		// ClassCastException here, whereas the library accepts any Context.
		return new AndPermission((Activity) context);
	}

	/** True where a listed permission is denied and the activity may no longer show its rationale. */
	public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
		Activity activity = (Activity) context;
		for (String permission : deniedPermissions) {
			if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED
					&& !activity.shouldShowRequestPermissionRationale(permission)) {
				return true;
			}
		}
		return false;
	}

	public AndPermission runtime() {
		return this;
	}

	public Request permission(String... permissions) {
		return new Request(activity, permissions);
	}

	public Setting setting() {
		return new Setting(activity);
	}

	public static class Setting {
		private final Activity activity;

		Setting(Activity activity) {
			this.activity = activity;
		}

		/** Opens this app's page in the system settings. */
		public void start(int requestCode) {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.fromParts("package", activity.getPackageName(), null));
			activity.startActivityForResult(intent, requestCode);
		}
	}

	public static class Request implements Application.ActivityLifecycleCallbacks {
		private final Activity activity;
		private final String[] permissions;
		private Action<List<String>> granted;
		private Action<List<String>> denied;
		private boolean paused;

		Request(Activity activity, String[] permissions) {
			this.activity = activity;
			this.permissions = permissions;
		}

		public Request onGranted(Action<List<String>> action) {
			granted = action;
			return this;
		}

		public Request onDenied(Action<List<String>> action) {
			denied = action;
			return this;
		}

		/** The system's dialog pauses the activity; the answer is read when it resumes. */
		public void start() {
			activity.getApplication().registerActivityLifecycleCallbacks(this);
			activity.requestPermissions(permissions, REQUEST_CODE);
		}

		@Override
		public void onActivityPaused(Activity a) {
			paused |= a == activity;
		}

		@Override
		public void onActivityResumed(Activity a) {
			if (a != activity || !paused) {
				return;
			}
			activity.getApplication().unregisterActivityLifecycleCallbacks(this);
			List<String> deniedList = new ArrayList<>();
			for (String permission : permissions) {
				if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
					deniedList.add(permission);
				}
			}
			if (deniedList.isEmpty()) {
				if (granted != null) granted.onAction(Arrays.asList(permissions));
			} else if (denied != null) {
				denied.onAction(deniedList);
			}
		}

		@Override
		public void onActivityDestroyed(Activity a) {
			if (a == activity) {
				activity.getApplication().unregisterActivityLifecycleCallbacks(this);
			}
		}

		@Override
		public void onActivityCreated(Activity a, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity a) {
		}

		@Override
		public void onActivityStopped(Activity a) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity a, Bundle outState) {
		}
	}
}
