/*
 * Drives the anti-addiction flow end to end under Robolectric. Each test starts a fresh game,
 * feeds a JSON payload through SDKHelper.onAntiAddictionData, and checks the toasts, dialogs and
 * Lua calls that follow. Timed reminders are reached by advancing the main looper's fake clock.
 * The authentication tests also run a local server and wait for its answer to come back to the
 * main thread.
 */
package com.u8.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.miquwan.lgwm.R;
import com.quicksdk.Extend;
import com.sun.net.httpserver.HttpServer;

import gameserver.AntiAddictionServer;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameRun;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import xgame.help.SDKHelper;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {

    /**
     * Local port of the authentication server that two tests start.
     */
    private static final int SERVER_PORT = 18090;

    private AppActivity game;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Clears the static state that a new process would not have, then goes through splash and
        // permission gate into the game.
        GameRun.newProcess();
        game = GameRun.startGame().get();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    private static void send(JSONObject payload) {
        SDKHelper.onAntiAddictionData(payload.toString());
        // Runs the work the call posted to the main looper before the test asserts.
        shadowOf(getMainLooper()).idle();
    }

    private static void idleSeconds(long seconds) {
        // Moves the fake clock forward, firing whatever is scheduled on the main looper within
        // that span.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static List<String> luaCalls() {
        // The messages logged under the Lua tag, in order; the tests read them as the calls made
        // into Lua.
        return ShadowLog.getLogsForTag("Lua").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static Dialog shownDialogWith(int viewId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is showing and contains the view, so an earlier dialog
        // never counts.
        return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null ? dialog : null;
    }

    /**
     * A guest with force-auth and no time left gets the auth dialog, the real-name toast, and
     * exactly one Lua sync carrying auth type 1 and the payload's offline timestamp.
     */
    @Test
    public void guestWithNoTimeLeftMustAuthenticate() throws Exception {
        JSONObject data = GameRun.payload(1, 0).put("isForceAuth", true);
        send(data);
        assertNotNull(shownDialogWith(R.id.go_auth_btn));
        assertEquals(game.getString(R.string.tip_real_name_auth), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("__G__syncAntiAddictionData({\"antiaddiction_auty_type\":1,\"antiaddiction_offline_timestamp\":"
                + data.getLong("offlineTimestamp") + "})"), luaCalls());
    }

    /**
     * With 2000 seconds left there is no toast at first, one after 200 seconds (1800 left), a
     * second after 1700 (300 left), and the auth dialog only at 2000, when none is left.
     */
    @Test
    public void guestIsRemindedAndAtTheEndMustAuthenticate() throws Exception {
        send(GameRun.payload(1, 2000));
        assertEquals(0, ShadowToast.shownToastCount());
        idleSeconds(200);
        assertEquals(1, ShadowToast.shownToastCount());
        idleSeconds(1500);
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shownDialogWith(R.id.go_auth_btn));
        idleSeconds(300);
        assertNotNull(shownDialogWith(R.id.go_auth_btn));
    }

    /**
     * The quit button only opens a confirmation, and the activity finishes once its positive
     * button is pressed.
     */
    @Test
    public void minorWithNoTimeLeftQuitsTheGame() throws Exception {
        send(GameRun.payload(2, 0));
        shownDialogWith(R.id.quit_game_btn).findViewById(R.id.quit_game_btn).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏?", shadowOf(confirm).getMessage().toString());
        assertFalse(game.isFinishing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    /**
     * With 200 seconds left, at 20 seconds in (180 left) the reminder tip shows without the quit
     * dialog, which comes at 200.
     */
    @Test
    public void minorIsRemindedThenMustQuit() throws Exception {
        send(GameRun.payload(2, 200));
        idleSeconds(20);
        Dialog tip = shownDialogWith(R.id.tip_text);
        assertEquals(game.getString(R.string.quit_game_remind_tip), ((TextView) tip.findViewById(R.id.tip_text)).getText().toString());
        assertNull(shownDialogWith(R.id.quit_game_btn));
        idleSeconds(180);
        assertNotNull(shownDialogWith(R.id.quit_game_btn));
    }

    /**
     * Amounts are in fen and shown in yuan: 6000 over the 5000 single limit shows 50, and 3000
     * within it but over the 2000 left shows 20.
     */
    @Test
    public void minorRechargeToastsShowTheLimits() throws Exception {
        send(GameRun.payload(2, 3600).put("recharge", 6000));
        assertEquals(String.format(game.getString(R.string.tip_single_recharge), 50f), ShadowToast.getTextOfLatestToast());
        send(GameRun.payload(2, 3600).put("recharge", 3000).put("leftRecharge", 2000));
        assertEquals(String.format(game.getString(R.string.tip_left_recharge), 20f), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Dropping age, or userID, makes the payload ignored, with no Lua call and no dialog.
     */
    @Test
    public void payloadWithoutAgeOrARequiredKeyChangesNothing() throws Exception {
        JSONObject noAge = GameRun.payload(1, 0).put("isForceAuth", true);
        noAge.remove("age");
        send(noAge);
        JSONObject noUser = GameRun.payload(2, 0);
        noUser.remove("userID");
        send(noUser);
        assertTrue(luaCalls().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * The server shares the app's key. After the go-auth click with a real-name record aged 12,
     * the second Lua sync carries auth type 2 and the dialog closes. 3420 seconds later, 180 short
     * of an hour, a tip shows.
     */
    @Test
    public void goAuthButtonAuthenticatesAndTheServersAnswerIsApplied() throws Exception {
        server = AntiAddictionServer.start(SERVER_PORT, game.getString(R.string.AntiAddictionKey));
        send(GameRun.payload(1, 0).put("isForceAuth", true));
        Dialog auth = shownDialogWith(R.id.go_auth_btn);
        Extend.getInstance().setRealNameRecord("u1", 12, true);
        auth.findViewById(R.id.go_auth_btn).performClick();
        GameRun.await(() -> luaCalls().size() == 2);
        assertTrue(luaCalls().toString(), luaCalls().get(1).contains("\"antiaddiction_auty_type\":2"));
        assertFalse(auth.isShowing());
        idleSeconds(3600 - 180);
        assertNotNull(shownDialogWith(R.id.tip_text));
    }

    /**
     * With a different key the server's answer changes nothing; the sleep lets the request thread
     * finish before the looper runs what it posted.
     */
    @Test
    public void authenticationIsRefusedWhereTheServersKeyDiffers() throws Exception {
        server = AntiAddictionServer.start(SERVER_PORT, "ANOTHER_KEY");
        Extend.getInstance().setRealNameRecord("u1", 12, true);
        SDKHelper.showAuthView();
        shadowOf(getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertTrue(luaCalls().isEmpty());
    }

    /**
     * Opened right after a 3600-second payload, the countdown reads 00:59:5x, and 20000 fen left
     * shows as 200.
     */
    @Test
    public void infoDialogCountsDownTheTimeLeftUntilConfirmed() throws Exception {
        send(GameRun.payload(2, 3600));
        SDKHelper.showAntiAddictionView();
        shadowOf(getMainLooper()).idle();
        Dialog info = shownDialogWith(R.id.confirm_btn);
        TextView left = info.findViewById(R.id.left_online_time);
        GameRun.await(() -> left.getText().length() > 0);
        assertTrue(left.getText().toString(), left.getText().toString().startsWith("00:59:5"));
        assertEquals("12", ((TextView) info.findViewById(R.id.age)).getText().toString());
        assertEquals(String.format(game.getString(R.string.left_recharge_count), 200f),
                ((TextView) info.findViewById(R.id.left_recharge)).getText().toString());
        info.findViewById(R.id.confirm_btn).performClick();
        assertFalse(info.isShowing());
    }

    /**
     * showTipDialog shows the given text, and the confirm button closes the dialog.
     */
    @Test
    public void tipDialogShowsItsTextUntilClosed() {
        AntiAddictionSDK.getInstance().showTipDialog("休息一下");
        Dialog tip = shownDialogWith(R.id.tip_text);
        assertEquals("休息一下", ((TextView) tip.findViewById(R.id.tip_text)).getText().toString());
        tip.findViewById(R.id.tip_confirm_btn).performClick();
        assertFalse(tip.isShowing());
    }
}
