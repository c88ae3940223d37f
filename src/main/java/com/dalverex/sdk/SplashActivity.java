/*
 * Splash screen on a white background that opens PermissionActivity once the splash ends.
 */
package com.dalverex.sdk;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

import org.cocos2dx.lua.PermissionActivity;

/**
 * 闪屏页
 */
public class SplashActivity extends QuickSdkSplashActivity {

	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}

	@Override
	public void onSplashStop() {		
        startActivity(new Intent(this, PermissionActivity.class));
		// Finishing removes the splash from the back stack.
		finish();
	}

}
