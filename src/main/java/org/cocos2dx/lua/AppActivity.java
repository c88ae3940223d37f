package org.cocos2dx.lua;

import android.os.Bundle;

import com.u8.sdk.AntiAddictionSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

import xgame.help.SDKHelper;

/**
 * The game's activity: hands itself to SDKHelper and stops the anti-addiction timers on destroy.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKHelper.onCreate(this);
        SDKHelper.initSDK(this);
    }

    @Override
    protected void onDestroy() {
        AntiAddictionSDK.getInstance().onDestroy();
        super.onDestroy();
    }
}
