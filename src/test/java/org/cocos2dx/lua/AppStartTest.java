/*
 * Checks the launch path from splash through the permission gate to the game, starting each step
 * through GameRun as the launcher would. The gate asks for three permissions and asks again for
 * those it still may. When one is denied for good it sends the user to settings, and once all are
 * granted it starts AppActivity. The game activity then inits the SDK and answers the info calls.
 */
package org.cocos2dx.lua;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.Settings;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import xgame.help.SDKHelper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Used to grant permissions and read package values in the tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        GameRun.newProcess();
    }

    /**
     * The splash's next started activity is the permission gate.
     */
    @Test
    public void splashOpensThePermissionGateAndFinishes() {
        Intent gate = GameRun.splashToGate();
        assertEquals(PermissionActivity.class.getName(), gate.getComponent().getClassName());
    }

    /**
     * With all permissions granted, the game stays open and the SDK init flag reads 1.
     */
    @Test
    public void grantedPermissionsStartTheGameWhichInitsTheSdk() {
        AppActivity game = GameRun.startGame().get();
        assertFalse(game.isFinishing());
        assertEquals(1, SDKHelper.isInitSDK());
    }

    private ActivityController<PermissionActivity> openGate() {
        // setup runs create, start and resume, so the gate has made its first request when this
        // returns.
        return Robolectric.buildActivity(PermissionActivity.class, GameRun.splashToGate()).setup();
    }

    /** The system's permission dialog pauses the gate; the user's answer is read on resume. */
    private static void answer(ActivityController<PermissionActivity> gate) {
        gate.pause().resume();
    }

    /**
     * All three are asked at once. With two granted and the third still allowed a rationale, no
     * game starts and only the third is asked again. Granting it starts the game and finishes the
     * gate.
     */
    @Test
    public void deniedPermissionIsAskedAgainAndGrantedStartsTheGame() {
        ActivityController<PermissionActivity> gate = openGate();
        PermissionActivity activity = gate.get();
        assertEquals(Arrays.asList(GameRun.PERMISSIONS),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        shadowOf(app).grantPermissions(GameRun.PERMISSIONS[0], GameRun.PERMISSIONS[1]);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(GameRun.PERMISSIONS[2], true);
        answer(gate);
        assertNull(GameRun.nextStarted(activity));
        assertEquals(Arrays.asList(GameRun.PERMISSIONS[2]),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        shadowOf(app).grantPermissions(GameRun.PERMISSIONS[2]);
        answer(gate);
        assertEquals(AppActivity.class.getName(), GameRun.nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Storage and microphone are denied without a rationale, so the dialog names exactly those and
     * not the granted phone permission. Its positive button opens this app's details settings.
     * After everything is granted, the continue button checks again and starts the game.
     */
    @Test
    public void alwaysDeniedShowsTheSettingsDialogAndContinueChecksAgain() {
        ActivityController<PermissionActivity> gate = openGate();
        PermissionActivity activity = gate.get();
        shadowOf(app).grantPermissions(GameRun.PERMISSIONS[0]);
        answer(gate);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.contains("存储") && message.contains("麦克风") && !message.contains("电话"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent settings = GameRun.nextStarted(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());

        shadowOf(app).grantPermissions(GameRun.PERMISSIONS);
        activity.findViewById(activity.getResources().getIdentifier("btn_jixu", "id", app.getPackageName())).performClick();
        assertEquals(AppActivity.class.getName(), GameRun.nextStarted(activity).getComponent().getClassName());
    }

    /**
     * With nothing granted, the negative button of the settings dialog finishes the gate without
     * starting the game.
     */
    @Test
    public void exitGameInTheSettingsDialogFinishesWithoutTheGame() {
        ActivityController<PermissionActivity> gate = openGate();
        answer(gate);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(gate.get().isFinishing());
        assertNull(GameRun.nextStarted(gate.get()));
    }

    /**
     * A gate opened outside the task root finishes during setup and never asks for permissions.
     */
    @Test
    public void gateThatIsNotTaskRootFinishesAtOnce() {
        ActivityController<PermissionActivity> gate = Robolectric.buildActivity(PermissionActivity.class);
        shadowOf(gate.get()).setIsTaskRoot(false);
        gate.setup();
        assertTrue(gate.get().isFinishing());
        assertNull(shadowOf(gate.get()).getLastRequestedPermission());
    }

    /**
     * A battery level of 45 out of 200 is 22.5 percent, read as 22. The strings are the app's
     * configured values, and the time is in epoch seconds.
     */
    @Test
    public void infoCallsAnswerFromTheAppsOwnValues() {
        AppActivity game = GameRun.startGame().get();
        game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 200));
        assertEquals("22", SDKHelper.getBattery());
        assertEquals("YOUR_SDK_TYPE", SDKHelper.getSDKType());
        assertEquals("YOUR_SUB_CHANNEL", SDKHelper.getSubChannelID());
        assertEquals("YOUR_APP_NAME", SDKHelper.getAppName(game));
        assertEquals("1.0", SDKHelper.getVersionName(game));
        assertEquals("YOUR_QUICK_APP_ID", SDKHelper.getResString("QuickAppID"));
        long now = System.currentTimeMillis() / 1000;
        assertTrue(Math.abs(Long.parseLong(SDKHelper.getTime()) - now) <= 1);
    }

    /**
     * Destroying the game within a 200-second minor countdown leaves no dialog after the 200
     * seconds pass.
     */
    @Test
    public void destroyingTheGameStopsTheAntiAddictionTimers() throws Exception {
        ActivityController<AppActivity> game = GameRun.startGame();
        SDKHelper.onAntiAddictionData(GameRun.payload(2, 200).toString());
        shadowOf(getMainLooper()).idle();
        game.destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(200));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
