/*
 * Robolectric tests that drive YYBDefaultSDK as a game would and check three outputs: the results
 * the game listener records, the calls logged in YSDKApi.calls, and what LocalUserBuffer and the
 * server's role list hold. setUp resets the SDK singleton and YSDKApi's static state, then starts
 * a fresh server and game, so each test begins with only the init result. Server answers are
 * posted to the main looper, so tests pump it with idle, idleFor or waitUntil before asserting.
 */
package com.aldano.sdk.p;

import static com.aldano.sdk.p.ExampleGame.tapLogin;
import static com.aldano.sdk.p.ExampleGame.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.aldano.sdk.model.PayParams;
import com.aldano.sdk.model.UserExtraData;
import com.aldano.sdk.server.SdkServer;
import com.aldano.sdk.widget.LocalUserBuffer;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class YYBDefaultSDKTest {
    private SdkServer server;
    private ExampleGame.GameActivity game;
    private YYBDefaultSDK sdk;

    @Before
    public void setUp() throws Exception {
        // Clearing the static instance by reflection makes the SDK that this test's GameActivity
        // initialises a new object, not one left over from an earlier test.
        Field instance = YYBDefaultSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // YSDKApi's call log and listeners are static too; clearing them keeps earlier tests'
        // calls out of the assertions, and startGame registers the listeners again through
        // initSDK.
        YSDKApi.calls.clear();
        YSDKApi.userListener = null;
        YSDKApi.antiAddictListener = null;
        // Started before the game because startGame passes the server's URL in as SERVER_URL.
        server = new SdkServer(0, 60, 100);
        game = ExampleGame.startGame(server.url());
        sdk = YYBDefaultSDK.getInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String last() {
        return game.results.get(game.results.size() - 1);
    }

    /**
     * Waits up to ten seconds and then asserts the exact count, so an unexpected extra result
     * fails the test as surely as a missing one.
     */
    private void awaitResults(final int count) throws InterruptedException {
        waitUntil(() -> game.results.size() >= count);
        assertEquals(count, game.results.size());
    }

    /**
     * Shared login path: open the dialog, tap QQ, and wait for the init result plus the 100004
     * login result.
     */
    private void loginQQ() throws InterruptedException {
        sdk.login(false);
        tapLogin(R.id.yyb_qqlogin);
        awaitResults(2);
    }

    /**
     * Builds an anti-addiction instruction. In these tests type 1 is a tip, type 2 forces offline
     * when confirmed, type 3 is a web page that forces offline on close only when modal is 1, and
     * 3101 switches account.
     */
    private static AntiAddictRet instruction(int type, int modal) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.type = type;
        ret.modal = modal;
        ret.title = "健康游戏提示";
        ret.content = "您今日游戏时间已达上限";
        ret.url = "https://example.com/anti-addiction";
        return ret;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initSDKStartsYsdkAndTellsTheGame() {
        // Only init has happened so far, so there is exactly one result and one YSDK call.
        assertEquals(Arrays.asList("100001 init success!"), game.results);
        assertEquals(Arrays.asList("init"), YSDKApi.calls);
        assertNotNull(YSDKApi.userListener);
        assertNotNull(YSDKApi.antiAddictListener);
    }

    @Test
    public void loginDialogLogsInWithTheTappedPlatform() throws Exception {
        sdk.login(false);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The login dialog must be as wide as the screen width the SDK reports.
        assertEquals(sdk.getScreenWidth(), dialog.getWindow().getAttributes().width);
        View progress = dialog.findViewById(R.id.rl_progress);
        assertEquals(View.GONE, progress.getVisibility());
        dialog.findViewById(R.id.yyb_wxlogin).performClick();
        // Tapping a platform shows the progress view and calls YSDK login with that platform
        // before any server answer arrives.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("login WX", YSDKApi.calls.get(1));
        awaitResults(2);
        // The dialog is expected to close once both results have arrived.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loginErrorFlagShowsItsToastAndReopensTheDialog() {
        sdk.login(false);
        idle();
        Dialog first = ShadowDialog.getLatestDialog();
        UserLoginRet ret = new UserLoginRet();
        // Flag 1004 must show the toast for a phone without mobile QQ, and the failed login must
        // open a new clickable dialog instead of leaving the first one up.
        ret.flag = 1004;
        YSDKApi.userListener.OnLoginNotify(ret);
        idle();
        assertFalse(first.isShowing());
        assertEquals("手机未安装手Q，请安装后重试", ShadowToast.getTextOfLatestToast());
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertTrue(again.findViewById(R.id.yyb_qqlogin).isClickable());
    }

    @Test
    public void serverRefusesAnEmptyLoginAndVerifiesTheNext() throws Exception {
        sdk.login(false);
        idle();
        final Dialog first = ShadowDialog.getLatestDialog();
        UserLoginRet empty = new UserLoginRet();
        // A bare UserLoginRet with only platform set is sent to the server, which must refuse it:
        // a new dialog replaces the first and the login status stays false.
        empty.platform = 1;
        YSDKApi.userListener.OnLoginNotify(empty);
        waitUntil(() -> ShadowDialog.getLatestDialog() != first);
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(LocalUserBuffer.getInstance().getLoginStatus());

        // The next real QQ login is verified, stores uid u1 and a non-empty token, and records
        // gameStart.
        tapLogin(R.id.yyb_qqlogin);
        awaitResults(2);
        assertTrue(last().startsWith("100004 "));
        assertEquals("login QQ", YSDKApi.calls.get(1));
        assertTrue(YSDKApi.calls.contains("gameStart"));
        assertTrue(LocalUserBuffer.getInstance().getLoginStatus());
        assertEquals("u1", LocalUserBuffer.getInstance().getUserInfo().getUid());
        assertFalse(LocalUserBuffer.getInstance().getUserInfo().getToken().isEmpty());
    }

    @Test
    public void antiAddictDialogsDropOverlapsAndForceOffline() {
        // A second instruction that arrives while the type 1 dialog is showing is dropped, so the
        // same dialog stays latest; confirming the tip adds no result.
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(1, 0));
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您今日游戏时间已达上限", shadowOf(tip).getMessage());
        YSDKApi.antiAddictListener.onLoginLimitNotify(instruction(2, 0));
        assertSame(tip, ShadowDialog.getLatestDialog());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, game.results.size());

        YSDKApi.antiAddictListener.onLoginLimitNotify(instruction(2, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("-1 游戏强制下线", last());
        // Each confirmed dialog is reported to YSDK with its type, and only the forced offline
        // ends the game timer.
        assertEquals(Arrays.asList("init", "execute 1", "execute 2", "gameEnd"), YSDKApi.calls);
    }

    @Test
    public void antiAddictWebPageForcesOfflineOnlyWhenModal() {
        // Closing with modal 0 adds nothing, and closing with modal 1 adds the forced offline
        // result, so the count is modal + 1.
        for (int modal = 0; modal <= 1; modal++) {
            YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(3, modal));
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            WebView page = popup.getContentView().findViewById(R.id.pop_window_webview);
            assertEquals("https://example.com/anti-addiction", shadowOf(page).getLastLoadedUrl());
            popup.getContentView().findViewById(R.id.pop_window_close).performClick();
            assertFalse(popup.isShowing());
            assertEquals(modal + 1, game.results.size());
        }
        assertEquals("-1 游戏强制下线", last());
    }

    @Test
    public void antiAddictSwitchAccountReopensLoginAndOtherRetIsIgnored() {
        AntiAddictRet refused = instruction(1, 0);
        // A non-zero ret makes the instruction ignored, so no dialog appears at all.
        refused.ret = 1;
        YSDKApi.antiAddictListener.onTimeLimitNotify(refused);
        assertNull(ShadowDialog.getLatestDialog());

        // Type 3101 logs out of YSDK and reopens the login dialog without recording gameEnd.
        YSDKApi.antiAddictListener.onLoginLimitNotify(instruction(3101, 0));
        idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.yyb_qqlogin));
        assertEquals(Arrays.asList("init", "logout"), YSDKApi.calls);
    }

    @Test
    public void logoutEndsTheSessionAndTellsTheGame() {
        sdk.logout();
        // Logout reports 1000116, then YSDK logout and gameEnd are called in that order.
        assertEquals("1000116 账号注销", last());
        assertEquals(Arrays.asList("init", "logout", "gameEnd"), YSDKApi.calls);
    }

    @Test
    public void goodPayBuysItemOneWithTheIcon() {
        sdk.yybGoodPay();
        // The item id is ID1 and the icon bytes passed must be non-empty; YSDK's default answer is
        // unpaid, so the game gets no new result.
        assertTrue(YSDKApi.calls.get(1), YSDKApi.calls.get(1).matches("buyGoods ID1 [1-9][0-9]*"));
        assertEquals(1, game.results.size());
    }

    @Test
    public void exitStopsOrderChecksAndTellsTheGame() {
        // After exit no check runs over the next ten simulated seconds, so even the malformed
        // pending entry stays stored.
        LocalUserBuffer.setBuffer("PayOrder", "bad;");
        sdk.checkOrderStatus();
        sdk.exit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("bad;", LocalUserBuffer.getBuffer("PayOrder"));
        assertEquals("-1 游戏退出", last());
        assertTrue(YSDKApi.calls.contains("gameEnd"));
    }

    @Test
    public void payDeductsTheBalanceOrRechargesTheShortfall() throws Exception {
        // First pay: the balance covers the order, so the game gets 100009 and the server ends up
        // holding two role records.
        loginQQ();
        sdk.submitExtraData(new UserExtraData("levelUp", "1", "一区", "12", "勇者", "3500"));
        sdk.pay(new PayParams("P1", 200));
        awaitResults(3);
        assertTrue(last(), last().startsWith("100009 "));
        waitUntil(() -> server.roles.size() == 2);
        assertEquals(2, server.roles.size());

        // Second pay: the balance falls short, so YSDK recharge runs with zone 1 and amount 20,
        // the game gets 1000012, and P2 is kept pending as "P2:1;".
        sdk.pay(new PayParams("P2", 200));
        awaitResults(4);
        assertTrue(last(), last().startsWith("1000012 "));
        assertEquals("recharge 1 20", YSDKApi.calls.get(YSDKApi.calls.size() - 1));
        assertEquals("P2:1;", LocalUserBuffer.getBuffer("PayOrder"));

        // Setting nextPayRet to a fresh PayRet replaces the default unpaid answer for the next
        // YSDK pay call; P3 then gets 100009 and only P2 stays pending.
        YSDKApi.nextPayRet = new PayRet();
        sdk.pay(new PayParams("P3", 200));
        awaitResults(5);
        assertTrue(last(), last().startsWith("100009 "));
        waitUntil(() -> "P2:1;".equals(LocalUserBuffer.getBuffer("PayOrder")));
        assertEquals("P2:1;", LocalUserBuffer.getBuffer("PayOrder"));
    }

    @Test
    public void payIsRefusedWithoutLoginForGuestsAndForUnknownTokens() throws Exception {
        // Before login, a pay adds no result at all.
        sdk.pay(new PayParams("N1", 200));
        idle();
        assertEquals(1, game.results.size());

        loginQQ();
        // Status 17010 is refused as a guest order and status 500 as a failed order, both
        // synchronously; a forged token is refused by the server with 403 in the message.
        sdk.pay(new PayParams("G1", 17010));
        assertTrue(last(), last().startsWith("1000010 ") && last().contains("游客不允许充值"));
        sdk.pay(new PayParams("F1", 500));
        assertTrue(last(), last().startsWith("1000010 ") && last().contains("下单失败"));
        LocalUserBuffer.setBuffer("token", "forged");
        sdk.pay(new PayParams("R1", 200));
        awaitResults(5);
        assertTrue(last(), last().startsWith("1000010 ") && last().contains("错误码：403"));
    }

    @Test
    public void unconfirmedOrdersAreQueriedUntilConfirmed() throws Exception {
        loginQQ();
        sdk.pay(new PayParams("A1", 200));
        awaitResults(3);
        // Seeded list of order:number entries ended by ";". The first check drops confirmed A1, a
        // later round drops the malformed entry, and unconfirmed B2 survives further rounds.
        LocalUserBuffer.setBuffer("PayOrder", "A1:1;bad;B2:2;");
        sdk.checkOrderStatus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil(() -> "bad;B2:2;".equals(LocalUserBuffer.getBuffer("PayOrder")));
        assertEquals("bad;B2:2;", LocalUserBuffer.getBuffer("PayOrder"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("B2:2;", LocalUserBuffer.getBuffer("PayOrder"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The real sleep lets a background query finish before its main-thread answer is pumped,
        // so any answer in flight is applied before the check.
        Thread.sleep(300);
        idle();
        assertEquals("B2:2;", LocalUserBuffer.getBuffer("PayOrder"));

        // Once B2 is paid, a following round confirms it and the pending list becomes empty.
        sdk.pay(new PayParams("B2", 200));
        awaitResults(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> LocalUserBuffer.getBuffer("PayOrder").isEmpty());
        assertEquals("", LocalUserBuffer.getBuffer("PayOrder"));
    }

    @Test
    public void roleDataWithATypeReachesTheServer() throws Exception {
        loginQQ();
        // The login result text is "100004 " followed by JSON, and substring(7) skips those seven
        // characters to read the openid.
        String openid = new JSONObject(game.results.get(1).substring(7)).getString("openid");
        // The report with an empty dataType must not be sent: only the second reaches the server,
        // and the sleep gives a stray first request time to arrive.
        sdk.submitExtraData(new UserExtraData("", "1", "一区", "12", "勇者", "3500"));
        sdk.submitExtraData(new UserExtraData("enterServer", "2", "二区", "30", "法师", "8800"));
        waitUntil(() -> !server.roles.isEmpty());
        Thread.sleep(200);
        assertEquals(1, server.roles.size());
        JSONObject role = new JSONObject(server.roles.get(0));
        // Fields map as appid from YYBSDK_QQ_APP_ID, openid from the login, zone_id from serverID,
        // level from roleLevel, name from roleName and fight_value from power.
        assertEquals("1101000001", role.getString("appid"));
        assertEquals(openid, role.getString("openid"));
        assertEquals("2", role.getString("zone_id"));
        assertEquals("30", role.getString("level"));
        assertEquals("法师", role.getString("name"));
        assertEquals("8800", role.getString("fight_value"));
    }
}
