/*
 * Robolectric tests of SDK start-up against a local test server, covering init through
 * YTSDKManager and through the page bridge AndroidToJs. They also cover the retry and failure
 * paths, update dialogs, the heartbeat alarm, the background service, crash log upload, analytics
 * events and role reports. Init results are collected as "ok:" or "fail:" strings in calls, and
 * role results in the one-slot role array. Some tests change the server address in the app's
 * meta-data or the server's canned answers, and they restore the answers in finally blocks.
 */
package com.game.sdk;

import static com.game.sdk.TestSupport.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.sdk.domain.InitCallback;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.login.AccountApi;
import com.game.sdk.ui.PubWebActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.PreferencesUtil;
import com.game.sdk.util.VersionDialog;
import com.game.sdk.util.crash.CrashAppHandler;
import com.ss.android.common.applog.TeaAgent;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Init and role report (from the game and from the page), exit, heartbeat, update, service, crash log, analytics. */
@RunWith(RobolectricTestRunner.class)
public class InitJobsTest {

    /**
     * Every init callback is appended, so a list of one entry proves init reported once.
     */
    private final List<String> calls = new ArrayList<>();
    private final InitCallback callback = new InitCallback() {
        @Override
        public void onInitSuccess(String msg) {
            calls.add("ok:" + msg);
        }

        @Override
        public void onInitFail(String msg) {
            calls.add("fail:" + msg);
        }
    };
    private final Object[] role = new Object[1];
    private final RolekCallback roleCallback = new RolekCallback() {
        @Override
        public void onSuccess(Object result) {
            role[0] = result;
        }

        @Override
        public void onFailure(Object result) {
            // A null failure result is stored as "offline", so an await on role[0] still ends.
            role[0] = result == null ? "offline" : result;
        }
    };
    private StandInServer server;
    private Activity game;

    @Before
    public void setUp() {
        server = TestSupport.serverUp();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void init() {
        // Passing a callback to getInstance starts init; the helper returns once the first result
        // is in.
        YTSDKManager.getInstance(game, callback);
        TestSupport.await(() -> !calls.isEmpty());
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** Also runs the main looper's delayed posts, such as the init retry. */
    private static void awaitWithClock(BooleanSupplier condition) {
        // Each poll advances the main looper's clock by 300 ms, so posts delayed on the main
        // thread, such as a retry, run while waiting; plain await does not advance the clock.
        TestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return condition.getAsBoolean();
        });
    }

    private void loginAs(String name) {
        server.addAccount(name, "pass1234", "");
        // A failed login also fills reply. getString then throws, which surfaces as an
        // AssertionError; on success only mem_id and user_token go into the new UserInfo.
        ResultCode[] reply = new ResultCode[1];
        AccountApi.login(name, "pass1234", game, new ResultCallback() {
            @Override
            public void onSuccess(ResultCode rc) {
                reply[0] = rc;
            }

            @Override
            public void onFail(ResultCode rc) {
                reply[0] = rc;
            }
        });
        TestSupport.await(() -> reply[0] != null);
        try {
            JSONObject data = new JSONObject(reply[0].data);
            YTAppService.userInfo = new UserInfo();
            YTAppService.userInfo.mem_id = data.getString("mem_id");
            YTAppService.userInfo.user_token = data.getString("user_token");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void initReportsSuccessAndKeepsTheGameIdAndAdvert() {
        init();
        // The game id and the advert preference are awaited separately from the callback before
        // checking.
        TestSupport.await(() -> "1".equals(YTAppService.gameId)
                && PreferencesUtil.getSharedPreferencesBean(game, "ADAVERT") != null);
        assertEquals(Arrays.asList("ok:初始化成功"), calls);
        assertTrue(YTAppService.isInit);
        assertEquals("1", YTAppService.appId);
        assertFalse(DialogUtil.isShowing());
    }

    @Test
    public void pageInitHearsCodeOne() {
        WebView web = new WebView(game);
        // The bridge answers by loading a javascript: URL that calls the named function with a
        // quoted object; success carries code '1'.
        new AndroidToJs(game, web).initSDKOfAndriod("onInit");
        TestSupport.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("javascript:onInit( {'msg':'初始化成功','data':{},'code':'1'})", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void unreachableServerFailsAtOnceAndOfflineSendsNothing() throws Exception {
        int port;
        // Opening and closing a server socket yields a local port with nothing listening, so
        // connections are refused at once.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // GAMESDK_SERVER in the app's meta-data sets the address the SDK contacts; changing it
        // here redirects the next requests.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString("GAMESDK_SERVER", "http://127.0.0.1:" + port);
        WebView web = new WebView(game);
        new AndroidToJs(game, web).initSDKOfAndriod("onInit");
        TestSupport.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The refused connection gives code '0' to the page plus a toast, reached without
        // advancing the clock.
        assertEquals("javascript:onInit( {'msg':'初始化失败','data':{},'code':'0'})", shadowOf(web).getLastLoadedUrl());
        assertEquals("服务器连接失败!", ShadowToast.getTextOfLatestToast());

        // With no active network, init calls back with nothing. The awaitWithClock with a true
        // condition runs one clock step so any delayed post would have fired.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        YTSDKManager.getInstance(game, callback);
        awaitWithClock(() -> true);
        assertTrue(calls.isEmpty());
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneServerErrorIsRetriedTwoAreReported() {
        // initFailures sets how many inits the server fails. One failure is absorbed by the
        // delayed retry, while two reach the callback as a failure.
        server.initFailures(1);
        YTSDKManager.getInstance(game, callback);
        awaitWithClock(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("ok:初始化成功"), calls);

        calls.clear();
        server.initFailures(2);
        YTSDKManager.getInstance(game, callback);
        awaitWithClock(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("fail:初始化失败，请稍后重试"), calls);
    }

    @Test
    public void aReplyThatIsNotJsonFailsInitLikeAnError() throws Exception {
        // This throwaway server answers every path with status 200 and an HTML body. The reply
        // succeeds over HTTP but is not JSON, and init must report the network error message.
        HttpServer errorPage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        errorPage.createContext("/", exchange -> {
            byte[] body = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        errorPage.start();
        try {
            shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                    .applicationInfo.metaData.putString("GAMESDK_SERVER", "http://127.0.0.1:" + errorPage.getAddress().getPort());
            YTSDKManager.getInstance(game, callback);
            awaitWithClock(() -> !calls.isEmpty());
            assertEquals(Arrays.asList("fail:网络异常"), calls);
        } finally {
            errorPage.stop(0);
        }
    }

    @Test
    public void roleReportReachesTheServerAndTheCallback() throws Exception {
        // Before any login, the report answers with code 3. After loginAs it answers with code 1,
        // and the server stores the role id with the last argument, 12, as attach.
        YTSDKManager.getInstance(game).addUserRole(game, "一区", "s1", "勇士", "r1", "12", roleCallback);
        TestSupport.await(() -> role[0] != null);
        assertEquals(3, ((ResultCode) role[0]).code);

        loginAs("initrole1");
        role[0] = null;
        YTSDKManager.getInstance(game).addUserRole(game, "一区", "s1", "勇士", "r1", "12", roleCallback);
        TestSupport.await(() -> role[0] != null);
        assertEquals(1, ((ResultCode) role[0]).code);
        JSONObject stored = server.account("initrole1").getJSONArray("roles").getJSONObject(0);
        assertEquals("r1", stored.getString("role"));
        assertEquals("12", stored.getString("attach"));
    }

    @Test
    public void pageRoleReportIsToasted() throws Exception {
        loginAs("initrole2");
        // The page passes the role as single-quoted JSON, which org.json accepts; success shows up
        // only as a toast.
        new AndroidToJs(game, new WebView(game)).roleSDKOfAndriod(
                "{'areaName':'一区','areaID':'s1','roleName':'法师','roleID':'r2','roleRank':'3'}");
        TestSupport.await(() -> "创角信息提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("r2", server.account("initrole2").getJSONArray("roles").getJSONObject(0).getString("role"));
    }

    @Test
    public void exitDialogShowsTheAdvertAnswersItsButtonsAndRecycleStopsInit() {
        init();
        TestSupport.await(() -> PreferencesUtil.getSharedPreferencesBean(game, "ADAVERT") != null);
        List<String> clicks = new ArrayList<>();
        ClickCallback exit = new ClickCallback() {
            @Override
            public void confirm() {
                clicks.add("confirm");
            }

            @Override
            public void cancel() {
                clicks.add("cancel");
            }
        };
        YTSDKManager sdk = YTSDKManager.getInstance(game);
        // With true, the exit dialog shows the advert image. Clicking it opens the advert URL from
        // the init data, and cacel closes the dialog and calls cancel.
        sdk.doOutAdavert(game, true, exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        view(dialog, "adavert_img").performClick();
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(PubWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/standin/page?name=adv", page.getStringExtra("url"));
        view(dialog, "cacel").performClick();
        assertFalse(dialog.isShowing());

        // With false, the dialog has no image view, and confirm calls confirm, so clicks reads
        // cancel then confirm.
        sdk.doOutAdavert(game, false, exit);
        assertNull(view(ShadowDialog.getLatestDialog(), "adavert_img"));
        view(ShadowDialog.getLatestDialog(), "confirm").performClick();
        assertEquals(Arrays.asList("cancel", "confirm"), clicks);

        // recycle must cancel the heartbeat alarm and stop YTAppService.
        sdk.recycle();
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(YTAppService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void heartbeatOffersTheUpdateWithoutReportingInitAgain() {
        init();
        // Init schedules a repeating alarm every 60000 ms, that is 60 seconds. Firing it by hand
        // runs the heartbeat, which now finds a newer version.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(60000, alarm.interval);
        server.versionCheck("2.0.0", "新功能", false);
        try {
            alarms().fireAlarm(alarm);
            TestSupport.await(VersionDialog::isShowing);
            Dialog dialog = VersionDialog.dialog;
            assertEquals("新版本 V2.0.0", ((TextView) view(dialog, "version_nb")).getText().toString());
            view(dialog, "cacel").performClick();
            // There is still one init callback, so the heartbeat's update check does not report
            // init again, and the alarm stays scheduled after the cancel.
            assertEquals(1, calls.size());
            assertNotNull(alarms().peekNextScheduledAlarm());
        } finally {
            server.versionCheck(null, null, false);
        }
    }

    @Test
    public void forcedUpdateAtInitDownloadsAndOpensTheInstaller() {
        // A forced update hides the cancel button. Confirming downloads the file the server
        // serves, 32 * 1024 bytes, and starts an installer intent with the package-archive type.
        // Progress reaches 100% while init has not reported.
        server.versionCheck("2.0.0", "新功能", true);
        try {
            YTSDKManager.getInstance(game, callback);
            TestSupport.await(VersionDialog::isShowing);
            Dialog dialog = VersionDialog.dialog;
            assertEquals(View.GONE, view(dialog, "cacel").getVisibility());
            view(dialog, "confirm").performClick();
            TestSupport.await(() -> shadowOf(game).peekNextStartedActivity() != null);
            Intent install = shadowOf(game).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(32 * 1024, new File(install.getData().getPath()).length());
            assertEquals("100%", ((TextView) view(dialog, "file_progress")).getText().toString());
            assertTrue(calls.isEmpty());
        } finally {
            server.versionCheck(null, null, false);
        }
    }

    @Test
    public void cancellingTheUpdateGoesOnWithInit() {
        // A non-forced update holds back the init callback until the dialog closes; cancelling
        // lets init report and schedule the heartbeat.
        server.versionCheck("2.0.0", "新功能", false);
        try {
            YTSDKManager.getInstance(game, callback);
            TestSupport.await(VersionDialog::isShowing);
            assertTrue(calls.isEmpty());
            view(VersionDialog.dialog, "cacel").performClick();
            assertEquals(Arrays.asList("ok:初始化成功"), calls);
            assertNotNull(alarms().peekNextScheduledAlarm());
        } finally {
            server.versionCheck(null, null, false);
        }
    }

    @Test
    public void initStartsTheServiceWhichShowsItsNotification() {
        init();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(YTAppService.class.getName(), intent.getComponent().getClassName());
        // Robolectric records service starts without running them, so the service is built and
        // started by hand. It must post a foreground notification on the gamesdk channel.
        YTAppService service = Robolectric.buildService(YTAppService.class, intent).create().startCommand(0, 1).get();
        assertEquals("gamesdk", shadowOf(service).getLastForegroundNotification().getChannelId());
    }

    @Test
    public void aCrashIsKeptAndItsWholeLogSentOnTheNextStart() {
        // Clearing the default handler first makes the instanceof check prove that init installed
        // CrashAppHandler.
        Thread.setDefaultUncaughtExceptionHandler(null);
        init();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashAppHandler);
        String marker = "crash-" + System.nanoTime();
        // The filler is 1100 * 1024 = 1126400 characters. The uploaded log must be longer than
        // that, showing the whole text is sent.
        char[] filler = new char[1100 * 1024];
        Arrays.fill(filler, 'x');
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException(marker + new String(filler)));

        // Cleared again so the second init installs its handler. The kept crash must then appear
        // among the server's client logs, starting with the exception class and the marker.
        Thread.setDefaultUncaughtExceptionHandler(null);
        calls.clear();
        init();
        TestSupport.await(() -> server.clientLogs().stream().anyMatch(log -> log.contains(marker)));
        String log = server.clientLogs().stream().filter(l -> l.contains(marker)).findFirst().get();
        assertTrue(log.startsWith("java.lang.IllegalStateException: " + marker));
        assertTrue(log.length() > filler.length);
    }

    @Test
    public void analyticsHearTheLevelWhenInitEnablesThem() {
        // events is static, so it is cleared to drop entries from earlier tests. The app info set
        // on the server enables analytics at init, and the role report then records level 12.
        TeaAgent.events.clear();
        server.toutiaoAppInfo(9001, "standin-game", "standin");
        try {
            init();
            assertTrue(TeaAgent.events.contains("init:standin-game/standin/9001"));
            YTSDKManager.getInstance(game).addUserRole(game, "一区", "s1", "勇士", "r1", "12", roleCallback);
            TestSupport.await(() -> role[0] != null);
            assertTrue(TeaAgent.events.contains("level:12"));
        } finally {
            // Resets the server's app info answer for later tests.
            server.toutiaoAppInfo(0, "", "");
        }
    }
}
