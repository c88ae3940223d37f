package org.cocos2dx.lua;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dalverex.sdk.SplashActivity;
import com.qk.game.cocos2dx.QKManager;
import com.quicksdk.Extend;
import com.quicksdk.QuickSdkSplashActivity;
import com.u8.sdk.AntiAddictionSDK;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import xgame.help.SDKHelper;

/** Starts the app as a user would, from the launcher's SplashActivity, for the tests. */
public class GameRun {

    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    /** The process-wide state that a new process of the app starts without. */
    public static void newProcess() throws Exception {
        setStatic(AntiAddictionSDK.class, "instance", null);
        setStatic(SDKHelper.class, "_initsdk", false);
        setStatic(SDKHelper.class, "_appInfo", null);
        QKManager.getInstance().setInitStatus(0);
        Extend.getInstance().setRealNameRecord(null, 0, false);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A payload as the game sends it: a 12-year-old where authType is 2. */
    public static JSONObject payload(int authType, long leftOnlineTime) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        return new JSONObject().put("age", authType == 2 ? 12 : 0).put("authType", authType)
                .put("leftOnlineTime", leftOnlineTime).put("nowTimestamp", now).put("leftRecharge", 20000)
                .put("offlineTimestamp", now + leftOnlineTime).put("singleRecharge", 5000)
                .put("isPlayingTime", true).put("userID", 7).put("isForceAuth", false);
    }

    /** The gate's intent, as the splash starts it. */
    public static Intent splashToGate() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(QuickSdkSplashActivity.SPLASH_MILLIS));
        return shadowOf(splash).getNextStartedActivity();
    }

    /** From the splash to the game with the permissions granted: the game's activity. */
    public static ActivityController<AppActivity> startGame() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class, splashToGate()).setup().get();
        return Robolectric.buildActivity(AppActivity.class, nextStarted(gate)).setup();
    }

    /** The next activity that this one started, past the system's permission requests. */
    public static Intent nextStarted(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** Runs the main looper until the condition holds (work of other threads comes back there). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }
}
