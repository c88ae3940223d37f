/*
 * Static helpers that connect the host activity, the bundled SDKs and Lua scripts.
 * setCurrentActivity, initSDK and onCreate store the activity in a shared static field.
 * getBattery, getResString(key) and the anti-addiction methods dereference that field, so one of
 * the three setters must run first. dot posts a tracking event carrying device and app metadata
 * unless finishReport has set the "isReport" flag in the "Dot" preferences. Anti-addiction calls
 * are parsed and run on the UI thread, while syncAntiAddictionData passes data back to a global
 * Lua function on the GL thread.
 */
package xgame.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

import com.qk.game.cocos2dx.QKManager;
import com.quicksdk.Extend;
import com.quicksdk.Sdk;
import com.u8.sdk.AntiAddictionSDK;
import com.u8.sdk.DeviceId;
import com.u8.sdk.LogUtil;
import com.u8.sdk.U8AntiData;
import com.u8.sdk.U8AppInfo;
import com.u8.sdk.U8HttpCallback;
import com.u8.sdk.U8HttpUtils;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.PSNative;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java端调用SDK工具
 *
 */
public class SDKHelper {

    /**
     * Holds the current host activity. Each setter call replaces it, and it is null until the
     * first call.
     */
    private static Activity _gameActivity = null;
    /**
     * Built on the first dot call that actually reports, then reused, so its fields stay fixed for
     * the life of the process.
     */
    private static U8AppInfo _appInfo;

    /**
     * Becomes true only after initSDK has run the SDK init. Until then, dot reports sub_channel as
     * "0" instead of querying the SDK.
     */
    private static boolean _initsdk = false;

    public static String getSDKType() {
        return getResString("SDKType");
    }

    public static String getSubChannelID() {
        return PSNative.getExValue("SubChannel");
    }


    public static String getBattery() {
        // Registering a null receiver for the sticky battery intent returns the last battery
        // broadcast without subscribing to updates.
        Intent batteryIntent = _gameActivity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int currLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int total = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
        // Integer percentage. For example, level 57 with scale 100 gives 57, and level 3 with
        // scale 4 gives 300/4 = 75.
        int percent = currLevel * 100 / total;
        Log.i("battery", "battery: " + percent + "%");
        return Integer.toString(percent);
    }

    public static void setCurrentActivity(Activity gameActivity) {
        _gameActivity = gameActivity;
    }

    /**
     * The steps run in order: store the activity, send a tracking event, init the SDK with app id
     * and key read from string resources, then set the flag. Any dot call before the flag is set
     * reports sub_channel "0".
     */
    public static void initSDK(final Activity gameActivity) {
        setCurrentActivity(gameActivity);
        dot(gameActivity, 3200);

        Sdk.getInstance().init(gameActivity, getResString("QuickAppID"), getResString("QuickAppKey")); //内置sdk初始化

        _initsdk = true;
    }

    public static int isInitSDK() {
        int initStatus = QKManager.getInstance().getInitStatus();
        // Returns 1 only for status 1. Every other status maps to 0.
        return initStatus == 1 ? 1 : 0;
    }

    public static void onCreate(Activity gameActivity) {
        setCurrentActivity(gameActivity);
        AntiAddictionSDK.getInstance().initSDK(gameActivity);
    }


    public static void onDestroy() {
    }

    public static void login(final String params) {
    }

    public static void pay(final String payJSONData) {
    }

    public static void submitExtendData(final String extendJSONData) {
    }

    /**
     * Resolves a string resource by name through the stored activity. An unknown name gives id 0,
     * and getString then throws Resources.NotFoundException.
     */
    public static String getResString(String key) {
        return getResString(_gameActivity, key);
    }

    public static String getResString(Context base, String key) {
        Resources res = base.getResources();
        int key_id = res.getIdentifier(key, "string", base.getPackageName());
        return res.getString(key_id);
    }

    /**
     * Does nothing unless the JSON has "age". When it does, every other key read here except
     * "recharge" must be present and typed correctly; otherwise a JSONException is printed and
     * nothing is forwarded to the anti-addiction SDK.
     */
    public static void onAntiAddictionData(final String data) {
        _gameActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject antiJsonData = new JSONObject(data);
                    U8AntiData antiData = new U8AntiData();
                    if (antiJsonData.has("age")) {
                        antiData.setAge(antiJsonData.getInt("age"));
                        antiData.setAuthType(antiJsonData.getInt("authType"));
                        antiData.setLeftOnlineTime(antiJsonData.getLong("leftOnlineTime"));
                        antiData.setNowTimestamp(antiJsonData.getLong("nowTimestamp"));
                        antiData.setLeftRecharge(antiJsonData.getLong("leftRecharge"));
                        antiData.setOfflineTimestamp(antiJsonData.getLong("offlineTimestamp"));
                        antiData.setSingleRecharge(antiJsonData.getLong("singleRecharge"));
                        antiData.setIsPlayingTime(antiJsonData.getBoolean("isPlayingTime"));
                        antiData.setUserID(antiJsonData.getLong("userID"));
                        antiData.setForceAuth( antiJsonData.getBoolean("isForceAuth"));
                        if( antiJsonData.has("recharge")){
                            antiData.setRecharge(antiJsonData.getInt("recharge"));
                        }
                        AntiAddictionSDK.getInstance().onAntiAddictionData(antiData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public static void showAuthView() {
        _gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                AntiAddictionSDK.getInstance().showAuthView(false);
            }
        });
    }

    /**
     * Returns "" if the label cannot be read.
     */
    public static String getAppName(Context base) {
        String appName = "";
        try {
            PackageManager packageManager = base.getPackageManager();
            appName = String.valueOf(packageManager.getApplicationLabel(base.getApplicationInfo()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Returns "" when the package lookup fails. It can also return null if the package declares no
     * versionName.
     */
    public static String getVersionName(Context base) {
        String name = "";
        try {
            PackageManager packageManager = base.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(base.getPackageName(), 0);
            name = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Unix time in whole seconds. For example, 12345678 ms gives "12345".
     */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Once this commits the flag, every later dot call returns without sending anything until the
     * app data is cleared. commit writes synchronously, so a dot call right after this already
     * sees the flag.
     */
    public static void finishReport(Context base) {
        LogUtil.d("finishReport1111");
        SharedPreferences sp = base.getSharedPreferences("Dot", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("isReport", true);
        edit.commit();
        LogUtil.d("finishReport2222");
    }

    /**
     * Takes no parameters, so it can be called from script. It is a no-op while no activity is
     * stored.
     */
    public static void jfinishReport() {
        LogUtil.d("finishReport0000");
        if (_gameActivity != null) finishReport(_gameActivity);
        LogUtil.d("finishReport3333");
    }

    /**
     * Works like jfinishReport: the event is silently dropped if no activity has been stored yet.
     */
    public static void jdot(final int dataType) {
        LogUtil.d("dot000:" + dataType);
        if (_gameActivity != null) dot(_gameActivity, dataType);
    }

    /**
     * Skips everything once the report flag is set. Otherwise it merges the cached app and device
     * metadata with the event type, the current time and the install time into form parameters.
     * The main channel is read from a string resource, so that resource must exist.
     */
    public static void dot(Context base, int dataType) {
        LogUtil.d("dot111:" + dataType);
        SharedPreferences sp = base.getSharedPreferences("Dot", Context.MODE_PRIVATE);
        boolean isReport = sp.getBoolean("isReport", false);
        if (!isReport) {
            if (_appInfo == null) {
                _appInfo = new U8AppInfo();
                _appInfo.setSdkType(7);
                _appInfo.setSdkVersion("1");
                _appInfo.setAppName(getAppName(base));
                _appInfo.setAppPackage(base.getPackageName());
                _appInfo.setAppVersion(getVersionName(base));
                _appInfo.setSystemBrand(Build.BRAND);
                _appInfo.setSystemModel(Build.MODEL);
                _appInfo.setSystemVersion(Build.VERSION.RELEASE);
                _appInfo.setPlatform("Android");
                _appInfo.setPhoneUUID(DeviceId.genDeviceId(base));
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("sdk_type", "" + _appInfo.getSdkType());
            params.put("platform", _appInfo.getPlatform());
            params.put("system_version", _appInfo.getSystemVersion());
            params.put("system_model", _appInfo.getSystemModel());
            params.put("system_brand", _appInfo.getSystemBrand());
            params.put("phone_uuid", _appInfo.getPhoneUUID());
            params.put("app_name", _appInfo.getAppName());
            params.put("app_package", _appInfo.getAppPackage());
            params.put("app_version", _appInfo.getAppVersion());
            params.put("sdk_version", _appInfo.getSdkVersion());
            params.put("app_id", "YOUR_APP_ID");
            params.put("main_channel", getResString(base, "MainChannel"));

            if (_initsdk) {
                // The channel type can only be queried after the SDK has been initialised, so
                // before that the fixed value "0" is sent.
                params.put("sub_channel", "" + Extend.getInstance().getChannelType());
            } else {
                params.put("sub_channel", "0");
            }

            params.put("data_type", "" + dataType);
            params.put("time", getTime());
            // A stored value of 0 means no install time has been recorded yet.
            long installtime = sp.getLong("installtime", 0);

            // first report stores the install time in seconds
            if (installtime == 0) {
                installtime = System.currentTimeMillis() / 1000;
                SharedPreferences.Editor edit = sp.edit();
                edit.putLong("installtime", installtime);
                edit.commit();
            }

            params.put("install_time", "" + installtime);

            LogUtil.d("dot222");

            // Sent asynchronously, and the callbacks take no action. A failed post is therefore
            // not retried, and the install time has already been stored by this point.
            U8HttpUtils.post("http://dot.example:8081/dot", params, new U8HttpCallback() {

                @Override
                public void onError(Exception e, int code) {
                }

                @Override
                public void onResponse(String response, int code) {
                }

            });
        }
    }

    /**
     * The anti-addiction views are shown on the UI thread because callers may be on the GL thread.
     */
    public static void showAntiAddictionView() {
        _gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                AntiAddictionSDK.getInstance().showAntiAddictionView();
            }
        });
    }

    public static void syncAntiAddictionData(final String data) {
        // Lua functions must run on the GL thread, so the call is queued there. The data string is
        // passed unchanged to the global function.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("__G__syncAntiAddictionData", data);
            }
        });
    }
}
