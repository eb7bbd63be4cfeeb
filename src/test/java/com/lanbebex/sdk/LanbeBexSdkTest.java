/*
 * Robolectric tests of LanbeBexManager's public calls, run against the local GameServer and the
 * MiCommplatform class here, whose static fields choose how sign-in and exit answer. setUp starts
 * a server and resets the SDK's static state before each test, because that state outlives a test;
 * tearDown stops the server. Sign-in, pay, exit and HTTP answers arrive as main-looper posts, so
 * tests pump the looper with waitFor until a condition holds. Outcomes are read from the recorded
 * callback calls, logged messages, toasts, dialogs and the decor view.
 */
package com.lanbebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lanbebex.sdk.Util.LTUserData;
import com.lanbebex.sdk.Util.LTUtil;
import com.lanbebex.sdk.Util.ResId;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LanbeBexSdkTest
{
    /**
     * Used both to grant the permission and as the permissions answered in
     * onRequestPermissionsResult.
     */
    private static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};
    /**
     * The toast shown when login is called before init has finished.
     */
    private static final String NOT_INIT = "初始化失败，请重启游戏";

    /**
     * Counts onSplashStop calls so tests can check that the splash ends exactly once.
     */
    public static class Splash extends LanbeBexSplashActivity
    {
        int stops = 0;

        @Override
        public int getBackgroundColor()
        {
            return Color.BLACK;
        }

        @Override
        public void onSplashStop()
        {
            stops++;
        }
    }

    private HttpServer server;
    private Activity activity;
    private final List<String> calls = new ArrayList<>();
    /**
     * Records each login answer as "code text userId sessionId". A failure's empty Data gives "-1
     * fail  " with two trailing spaces.
     */
    private final LanbeBexLoginCallback loginCallback = (code, text, data) -> calls.add(code + " " + text + " " + data.userId + " " + data.sessionId);

    @Before
    public void setUp() throws Exception
    {
        // A new server for each test, since tearDown stops it and one test replaces its handler.
        server = GameServer.start(LTUtil.getMetadata(RuntimeEnvironment.getApplication(), "server_url"));
        // Resets the init flag, the pending HTTP callback, the user id and the first-start flag.
        // These are statics, so an earlier test's values would otherwise carry over.
        LanbeBexManager.s_isInit = false;
        LanbeBexManager.m_httpCallback = null;
        LTUserData.s_curUserId = "";
        LTUtil.s_isfirstStart = 0;
        // Sign-in succeeds for uid 20001, and exit code 10001 means the player confirmed. Tests
        // change these just before the call they affect.
        MiCommplatform.loginUid = "20001";
        MiCommplatform.loginCode = 0;
        MiCommplatform.exitCode = 10001;
        // A plain Activity, not the splash, so no privacy dialog or splash images run here.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown()
    {
        server.stop(0);
    }

    /**
     * Idles the main looper at least once, so posted answers run even if done is already false. It
     * repeats every 10 ms until done holds or millis pass, and never fails on timeout. Passing ()
     * -> false just lets pending work run for that long.
     */
    private static void waitFor(BooleanSupplier done, long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /** The messages logged under the tag that start with the given text. */
    private static List<String> logs(String tag, String start)
    {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    /**
     * Grants phone-state before init, so init completes at once instead of stopping to request it.
     */
    private void initGranted()
    {
        shadowOf(activity.getApplication()).grantPermissions(PHONE_STATE);
        LanbeBexManager.init(activity, "app", "key", true, false);
    }

    /**
     * Returns after the first login answer or after 5 seconds; callers check calls for the
     * outcome.
     */
    private void login() throws InterruptedException
    {
        initGranted();
        LanbeBexManager.login(activity, loginCallback);
        waitFor(() -> !calls.isEmpty(), 5000);
    }

    @Test
    public void appStartInitialisesXiaomiWithTheStringsAndSetsThePayType()
    {
        // The Xiaomi id and key come from string resources. App start, before any test code, must
        // have passed them to Init exactly once.
        String appId = activity.getString(ResId.getResId("string", "xiaomi_appid"));
        String appKey = activity.getString(ResId.getResId("string", "xiaomi_appkey"));
        assertEquals(List.of("Init appId=" + appId + " appKey=" + appKey), logs(MiCommplatform.TAG, "Init"));
        assertEquals(66, LTUserData.s_payType);
    }

    @Test
    public void splashShowsThePrivacyDialogThenEachImageThenStops()
    {
        // The splash shows the privacy dialog first, and its images only start after the player
        // agrees.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        List<Integer> shown = new ArrayList<>();
        // Runs main-looper tasks one at a time, up to 1000, until onSplashStop runs. An image is
        // recorded only when it differs from the last one, so an image that stays up for several
        // tasks counts once.
        for (int i = 0; i < 1000 && splash.stops == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            ViewGroup content = splash.findViewById(android.R.id.content);
            if (content.getChildCount() > 0) {
                // The content's first child is a container whose first child is the ImageView. Its
                // drawable's resource id identifies the image.
                int image = shadowOf(((ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getDrawable()).getCreatedFromResId();
                if (shown.isEmpty() || shown.get(shown.size() - 1) != image) {
                    shown.add(image);
                }
            }
        }
        // Exactly lanbebex_splash_0 then lanbebex_splash_1, followed by one stop.
        assertEquals(List.of(ResId.getResId("drawable", "lanbebex_splash_0"), ResId.getResId("drawable", "lanbebex_splash_1")), shown);
        assertEquals(1, splash.stops);
    }

    @Test
    public void splashStoppedWhileAnImageShowsStopsOnce()
    {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // Runs tasks until the first image is added, then stops the splash by hand while that
        // image shows.
        for (int i = 0; i < 1000 && content.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        splash.stopSplash();
        // Idling also lets the image's own scheduled end run. The count is still 1, so a manual
        // stop and the later timer do not both reach onSplashStop.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, splash.stops);
    }

    @Test
    public void initWaitsForThePhoneStatePermission() throws Exception
    {
        // Without the permission, init only requests it and stays unfinished, so login just toasts
        // NOT_INIT.
        LanbeBexManager.init(activity, "app", "key", true, false);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(LanbeBexManager.s_isInit);
        LanbeBexManager.login(activity, loginCallback);
        assertEquals(NOT_INIT, ShadowToast.getTextOfLatestToast());

        // A denial toasts a message and init stays unfinished.
        LanbeBexManager.onRequestPermissionsResult(0, PHONE_STATE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("拒绝授权，将无法进入游戏，请在应用设置中打开权限后重启游戏！", ShadowToast.getTextOfLatestToast());
        assertFalse(LanbeBexManager.s_isInit);

        // Grants in the shadow application, then answers GRANTED, after which init completes.
        shadowOf(activity.getApplication()).grantPermissions(PHONE_STATE);
        LanbeBexManager.onRequestPermissionsResult(0, PHONE_STATE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(LanbeBexManager.s_isInit);
        // Completed init writes firstStart.txt in the files directory and sets s_isfirstStart to 1
        // (setUp had reset it to 0). The file appears later, so the test waits for it.
        File marker = new File(activity.getFilesDir(), "firstStart.txt");
        waitFor(marker::exists, 5000);
        assertTrue(marker.exists());
        assertEquals(1, LTUtil.s_isfirstStart);
        // The earlier login was refused with a toast and never reached the callback.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void loginReturnsTheServersUserAndSessionForTheManifestsChannel() throws Exception
    {
        login();
        // The user id joins 10086 and the sign-in uid 20001 with "_", and the session matches the
        // 36-character UUID form.
        assertTrue(calls.toString(), calls.get(0).matches("0 succeed 10086_20001 [0-9a-f-]{36}"));
        assertEquals("10086_20001", LTUserData.s_curUserId);
    }

    @Test
    public void loginFailsOnASignInErrorARefusalOrAMalformedReply() throws Exception
    {
        // A non-zero sign-in code fails the login, and no server request is left pending.
        MiCommplatform.loginCode = -102;
        login();
        assertNull(LanbeBexManager.m_httpCallback);

        MiCommplatform.loginCode = 0;
        // An empty uid also ends in failure.
        MiCommplatform.loginUid = "";
        LanbeBexManager.login(activity, loginCallback);
        waitFor(() -> calls.size() == 2, 5000);

        MiCommplatform.loginUid = "20001";
        // The new handler answers 200 with an empty body, so the login reply can't be read and
        // login fails as well.
        server.removeContext("/");
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        LanbeBexManager.login(activity, loginCallback);
        waitFor(() -> calls.size() == 3, 5000);
        // All three failures carry empty Data, hence the two trailing spaces in each.
        assertEquals(List.of("-1 fail  ", "-1 fail  ", "-1 fail  "), calls);
    }

    @Test
    public void payCreatesTheOrderOnTheServerThenPaysItWithXiaomi() throws Exception
    {
        login();
        // These role fields go with the order and reach Xiaomi's pay as roleId and roleName.
        LTUserData.updateUserInfo(new LanbeBexUserInfo.Builder().setRoleId("r1").setRoleName("Hero").build());
        LanbeBexManager.pay(activity, new LanbeBexPayInfo.Builder().setMoney(6.5).setGoodsName("Gems").setOrderId("game-1").setUserData("extra").build());
        waitFor(() -> !logs(MiCommplatform.TAG, "miUniPay").isEmpty(), 5000);
        // The server's order id begins with the user id and then the game's order id, joined by
        // "-".
        assertTrue(LTUtil.s_orderId.startsWith("10086_20001-game-1-"));
        String buy = logs(MiCommplatform.TAG, "miUniPay").get(0);
        // Money 6.5 reaches Xiaomi as amount=6: the fraction is dropped. cpUserInfo carries the
        // game's user data.
        assertTrue(buy, buy.startsWith("miUniPay cpOrderId=" + LTUtil.s_orderId + " amount=6 cpUserInfo=extra "));
        assertTrue(buy, buy.contains("roleId=r1") && buy.contains("roleName=Hero"));
        // Lets the pay answer run. The Xiaomi class answers unpaid, and the login callback is not
        // called a second time.
        waitFor(() -> false, 50);
        assertEquals(1, calls.size());
    }

    @Test
    public void payRefusesBeforeAnyRequest()
    {
        // Marks init done without a server or sign-in, so each refusal below comes from pay's own
        // checks.
        LanbeBexManager.s_isInit = true;
        LanbeBexPayInfo.Builder payInfo = new LanbeBexPayInfo.Builder().setMoney(6).setGoodsName("Gems").setOrderId("game-1");
        LanbeBexManager.pay(activity, payInfo.build());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        LTUserData.s_curUserId = "10086_20001";
        // Money below 1 yuan is refused, so 0.5 toasts.
        LanbeBexManager.pay(activity, new LanbeBexPayInfo.Builder().setMoney(0.5).setGoodsName("Gems").setOrderId("game-1").build());
        assertEquals("支付金额不能小于1元", ShadowToast.getTextOfLatestToast());
        // A missing goods name, then a missing order id, are refused too. The null pending
        // callback shows that none of these calls made an order request.
        LanbeBexManager.pay(activity, new LanbeBexPayInfo.Builder().setMoney(6).setOrderId("game-1").build());
        LanbeBexManager.pay(activity, new LanbeBexPayInfo.Builder().setMoney(6).setGoodsName("Gems").build());
        assertNull(LanbeBexManager.m_httpCallback);
    }

    @Test
    public void setUserInfoReportsToTheServerExceptOnLevelUpdate() throws Exception
    {
        initGranted();
        // Both modes hand the role to Xiaomi's submitRoleData, but only ENTER_GAME reports to the
        // server. That is why exactly one report line is logged after a second's wait.
        LanbeBexManager.setUserInfo(LanbeBexDataMode.LEVEL_UPDATE, new LanbeBexUserInfo.Builder().setRoleName("Hero").setRoleLevel("2").build());
        LanbeBexManager.setUserInfo(LanbeBexDataMode.ENTER_GAME, new LanbeBexUserInfo.Builder().setRoleName("Hero").build());
        List<String> submitted = logs(MiCommplatform.TAG, "submitRoleData roleId= roleName=Hero");
        assertEquals(2, submitted.size());
        waitFor(() -> false, 1000);
        // The logged reply is result code 0 followed by the server's JSON body.
        assertEquals(List.of("report: 0 {\"code\":0,\"data\":{\"result\":\"ok\"}}"), logs(LanbeBexManager.TAG, "report: "));
    }

    @Test
    public void logoutSavesAndClearsTheUserOnlyWhenOneIsLoggedIn()
    {
        LanbeBexManager.setLogoutCallback(() -> calls.add("logout"));
        // With no user id, logout does nothing and the callback is not called.
        LanbeBexManager.logout(activity);
        assertTrue(calls.isEmpty());

        LTUserData.s_curUserId = "10086_20001";
        LTUserData.s_curUserName = "player";
        LTUserData.s_curPassword = "secret";
        LTUserData.s_roleId = "r1";
        // Logout saves the name and password to preferences and clears the user and role ids
        // before calling back.
        LanbeBexManager.logout(activity);
        assertEquals(List.of("logout"), calls);
        assertEquals("", LTUserData.s_curUserId + LTUserData.s_roleId);
        // Clearing the name and reloading through LTUtil.init shows the pair was saved to
        // preferences, not just kept in memory.
        LTUserData.s_curUserName = "";
        LTUtil.getInstance().init(activity);
        assertEquals("player secret", LTUserData.s_curUserName + " " + LTUserData.s_curPassword);
    }

    @Test
    public void exitRunsTheCallbackAndEndsOnlyWhenThePlayerConfirms() throws Exception
    {
        // With a null callback, exit returns before asking Xiaomi.
        LanbeBexManager.exit(activity, null);
        assertTrue(logs(MiCommplatform.TAG, "miAppExit").isEmpty());

        // Any code other than 10001 means the player stayed, so there is no callback and no kill.
        MiCommplatform.exitCode = 10002;
        LanbeBexManager.exit(activity, () -> calls.add("exit"));
        waitFor(() -> false, 50);
        assertTrue(calls.isEmpty());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // Code 10001 runs the callback and then kills the process.
        MiCommplatform.exitCode = 10001;
        LanbeBexManager.exit(activity, () -> calls.add("exit"));
        waitFor(() -> false, 50);
        assertEquals(List.of("exit"), calls);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void floatButtonShowsOnceAndHides()
    {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int before = decorView.getChildCount();
        LanbeBexManager.showFloatView(activity);
        // The second show adds nothing.
        LanbeBexManager.showFloatView(activity);
        assertEquals(before + 1, decorView.getChildCount());
        assertTrue(decorView.getChildAt(before) instanceof Button);
        // Hiding removes the button from its parent view.
        LanbeBexManager.hideFloatView();
        assertEquals(before, decorView.getChildCount());
    }
}
