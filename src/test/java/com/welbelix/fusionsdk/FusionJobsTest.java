/*
 * Drives the fusion layer the way the example game does. GameLaunchActivity inits and starts
 * GameActivity, which opens the SDK's LoginActivity. The tests then pay through PaymentLauncher
 * and report roles, toggle the float view, log out and exit through the adapter from
 * AdapterFactory. The listener records every callback the game receives as a string in heard, and
 * tests wait on that list with TestSupport.await. Started screens are taken from the application's
 * start queue by awaitStarted and built with the captured intent, so extras and the start order
 * are checked as well.
 */
package com.welbelix.fusionsdk;

import static com.game.sdk.TestSupport.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.game.GameActivity;
import com.example.game.GameLaunchActivity;
import com.game.sdk.TestSupport;
import com.game.sdk.YTAppService;
import com.game.sdk.ui.ChargeNewActivity;
import com.game.sdk.ui.ChargeNewPayActivity;
import com.game.sdk.ui.LoginActivity;
import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.SDKAdapterHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.payment.PaymentLauncher;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StandInServer;

/** Launch, login, pay, role report, float view, logout and exit as the example game drives the fusion layer, against the stand-in; then the pay rules and the splash. */
@RunWith(RobolectricTestRunner.class)
public class FusionJobsTest {

    /**
     * Static, so it keeps counting across test instances. Together with nanoTime it keeps each
     * account name distinct on the shared server.
     */
    private static int serial;
    private StandInServer server;
    private GameActivity game;
    private String name;
    /**
     * Each callback appends one line, in call order: the callback's short name, then its arguments
     * separated by spaces. For example, a pay failure with code 3 and reason 34002 becomes
     * "payFailed 3 34002 " followed by the message.
     */
    private final List<String> heard = new ArrayList<>();
    private final FusionSDKListener listener = new FusionSDKListener() {
        @Override
        public void onLoginSuccess(String account) {
            heard.add("login " + account);
        }

        @Override
        public void onLoginFailed(int code, int reason, String msg) {
            heard.add("loginFailed " + code + " " + reason + " " + msg);
        }

        @Override
        public void onLogout() {
            heard.add("logout");
        }

        @Override
        public void onPaySuccess(FsOrderInfo order) {
            heard.add("paid " + order.getUsBillNo());
        }

        @Override
        public void onPayFailed(int code, int reason, String msg) {
            heard.add("payFailed " + code + " " + reason + " " + msg);
        }

        @Override
        public void onExit() {
            heard.add("exit");
        }
    };

    /** The stand-in up, and the fusion layer as a new process holds it: no adapter, no init, no pay yet. */
    @Before
    public void setUp() throws Exception {
        // Runs before the resets below. Together they leave no adapter, no last pay time and no
        // init flags from the previous test.
        server = TestSupport.serverUp();
        set(null, AdapterFactory.class, "adapter", null);
        set(null, PaymentLauncher.class, "lastPayTime", 0L);
        // Both flags are cleared on the singleton that getInstance returns, which is the object
        // the layer itself uses.
        for (String field : new String[] {"initStarted", "inited"}) {
            set(SDKAdapterHelper.getInstance(), SDKAdapterHelper.class, field, false);
        }
    }

    /**
     * Writes a field that may be private; the target is null for static fields. The value must
     * match the field's type, which is why lastPayTime is given the long 0L.
     */
    private static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static Intent awaitStarted(Class<?> screen) {
        // Waits until some activity start is queued on the application, then takes exactly one
        // with getNextStartedActivity, so successive calls consume starts in order.
        TestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails the test if the start just taken is for a different screen class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        // Builds the screen with the captured intent so its extras reach it, then takes it through
        // setup to the resumed state.
        return Robolectric.buildActivity(screen, awaitStarted(screen)).setup();
    }

    /** The game launched: init, splash, then its game screen, which opens the login screen. */
    private ActivityController<LoginActivity> launch() {
        // Only the launch screen is built directly. The game screen and the login screen come from
        // the starts it triggers, in that order.
        Robolectric.buildActivity(GameLaunchActivity.class).setup();
        game = open(GameActivity.class).get();
        // The listener is set after the game screen opens and before login, so the login result
        // lands in heard.
        UsLocalSaveHelper.getInstance().setUsListener(listener);
        return open(LoginActivity.class);
    }

    /** Launches the game and logs a new player in on its login screen; returns what the game heard. */
    private String launchAndLogin() {
        // For example, the third call at a nanoTime ending in 12345 gives fusion312345. The server
        // then gets that account with password pw1.
        name = "fusion" + (++serial) + System.nanoTime() % 100000;
        server.addAccount(name, "pw1", "");
        LoginActivity screen = launch().get();
        ((EditText) view(screen, "et_username")).setText(name);
        ((EditText) view(screen, "et_password")).setText("pw1");
        view(screen, "btn_login").performClick();
        // Waits for the first callback, requires it to be the only one, and removes it so later
        // assertions start from an empty list.
        TestSupport.await(() -> !heard.isEmpty());
        assertEquals(1, heard.size());
        return heard.remove(0);
    }

    private void pay(double money) {
        FsPayParams params = new FsPayParams();
        params.setPayMoney(money);
        params.setGoodsId("g1");
        params.setGoodsName("元宝");
        params.setGoodsDesc("60元宝");
        params.setGoodsCount(1);
        params.setExtension("ext1");
        // Every pay uses role r1 on server 7, which is why the charge intent carries serverid 7.
        PaymentLauncher.pay(game, params, role(1, "r1"));
    }

    private static GameRoleInfo role(int dataType, String id) {
        GameRoleInfo role = new GameRoleInfo();
        role.setDataType(dataType);
        role.setRoleID(id);
        role.setRoleName("勇士");
        role.setRoleLevel(12);
        role.setServerID(7);
        role.setServerName("一区");
        return role;
    }

    private static View floatIcon(Activity game) {
        // Looks for the float icon among the views added directly to the game's window manager.
        // The first ImageView counts as the icon, and null means none is attached.
        for (View v : ((ShadowWindowManagerImpl) shadowOf(game.getWindowManager())).getViews()) {
            if (v instanceof ImageView) {
                return v;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "land")
    public void launchInitsThenStartsTheGameWithoutFramesForItsOrientation() {
        // Landscape configuration. The launch screen is set up and then checked once the game
        // start has been queued.
        ActivityController<GameLaunchActivity> launch = Robolectric.buildActivity(GameLaunchActivity.class).setup();
        awaitStarted(GameActivity.class);
        assertTrue(YTAppService.isInit);
        assertTrue(launch.get().isFinishing());
        // In landscape no view carries the splash tag, unlike the default-configuration splash
        // test at the end, which sees three frames.
        assertNull(launch.get().getWindow().getDecorView().findViewWithTag("image_view_splash"));
    }

    @Test
    @Config(qualifiers = "land")
    public void failedInitStillStartsTheGameAndTheNextLaunchInitsAgain() {
        // The server fails the next two init requests.
        server.initFailures(2);
        Robolectric.buildActivity(GameLaunchActivity.class).setup();
        TestSupport.await(() -> {
            // Moves the main-looper clock forward 300 ms each round so delayed tasks posted during
            // init can run. The loop ends once the game screen start has been queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        awaitStarted(GameActivity.class);
        // Even after the failed init the game starts, and isInit stays false.
        assertFalse(YTAppService.isInit);

        // A second launch in the same test reaches the server again, and this time isInit becomes
        // true.
        Robolectric.buildActivity(GameLaunchActivity.class).setup();
        awaitStarted(GameActivity.class);
        assertTrue(YTAppService.isInit);
    }

    @Test
    public void loginOnTheVendorScreenReachesTheGameAndShowsTheFloatIcon() throws Exception {
        // The login callback carries a JSON account after the "login " prefix. Its mem_id and
        // user_token must match what the server stored for the name.
        JSONObject account = new JSONObject(launchAndLogin().substring("login ".length()));
        assertEquals(server.account(name).getString("mem_id"), account.getString("mem_id"));
        assertEquals(server.account(name).getString("user_token"), account.getString("user_token"));
        assertEquals(View.VISIBLE, floatIcon(game).getVisibility());
    }

    @Test
    public void closingTheLoginScreenReportsLoginFailed() {
        ActivityController<LoginActivity> screen = launch();
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        TestSupport.await(() -> !heard.isEmpty());
        // Backing out of the login screen and destroying it must produce loginFailed with code 3
        // and reason 32002. Only the start of the message is compared.
        assertTrue(heard.toString(), heard.get(0).startsWith("loginFailed 3 32002 登陆失败："));
    }

    @Test
    public void payCreatesTheFusionOrderAndPaysItOnTheVendorScreens() {
        launchAndLogin();
        pay(6);
        Intent order = awaitStarted(ChargeNewActivity.class);
        // The charge intent carries the server's latest order id as attach, the server's notify
        // path, the amount as a whole-number string and the role's server id.
        assertEquals(server.lastOrderId(), order.getStringExtra("attach"));
        assertEquals(server.baseUrl() + "/api/pay/notify", order.getStringExtra("notifyurl"));
        assertEquals("6", order.getStringExtra("money"));
        assertEquals("7", order.getStringExtra("serverid"));
        ChargeNewActivity charge = Robolectric.buildActivity(ChargeNewActivity.class, order).setup().get();
        // Waits until the balance line has loaded and shows the zero-balance text before tapping
        // pay.
        TestSupport.await(() -> ((TextView) view(charge, "ptb_money")).getText().toString().startsWith("0平台币"));
        view(charge, "pay").performClick();
        ChargeNewPayActivity payWay = open(ChargeNewPayActivity.class).get();
        view(payWay, "Alipay").performClick();
        // Queues the result PayTask returns for the next payment. The assertion below shows that
        // this status leads to a paid callback, with the attach id as the bill number.
        PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        view(payWay, "pay_button").performClick();
        TestSupport.await(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("paid " + order.getStringExtra("attach")), heard);
    }

    @Test
    public void unpaidVendorPayReportsPayFailed() {
        launchAndLogin();
        pay(6);
        ActivityController<ChargeNewActivity> charge = open(ChargeNewActivity.class);
        // Pressing the back key on the charge screen without paying must lead to payFailed with
        // code 3 and reason 34002.
        charge.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.await(() -> !heard.isEmpty());
        assertTrue(heard.toString(), heard.get(0).startsWith("payFailed 3 34002 支付失败:"));
    }

    @Test
    public void roleReportSendsDataTypesTwoAndFourToTheVendor() throws Exception {
        launchAndLogin();
        IAdapter adapter = AdapterFactory.getAdapter();
        // Sends four reports with data types 1, 3, 2 and 4. Only r2 and r4 end up on the server,
        // and they are compared as a set because their stored order is not fixed.
        adapter.submitGameRoleInfo(game, role(1, "r1"));
        adapter.submitGameRoleInfo(game, role(3, "r3"));
        adapter.submitGameRoleInfo(game, role(2, "r2"));
        adapter.submitGameRoleInfo(game, role(4, "r4"));
        TestSupport.await(() -> {
            try {
                // Waits for at least two stored roles. Exactly two is asserted afterwards, so an
                // extra role would fail the test.
                return server.account(name).getJSONArray("roles").length() >= 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONArray roles = server.account(name).getJSONArray("roles");
        assertEquals(2, roles.length());
        assertEquals(new HashSet<>(Arrays.asList("r2", "r4")),
                new HashSet<>(Arrays.asList(roles.getJSONObject(0).getString("role"), roles.getJSONObject(1).getString("role"))));
    }

    @Test
    public void floatViewIsRemovedAndShownAgain() {
        launchAndLogin();
        // false removes the icon from the window manager entirely rather than hiding it; true
        // attaches it again, visible.
        AdapterFactory.getAdapter().showFloatView(game, false);
        assertNull(floatIcon(game));
        AdapterFactory.getAdapter().showFloatView(game, true);
        assertEquals(View.VISIBLE, floatIcon(game).getVisibility());
    }

    @Test
    public void logoutReachesTheGame() {
        launch();
        AdapterFactory.getAdapter().logout(game);
        TestSupport.await(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("logout"), heard);
    }

    @Test
    public void exitDialogConfirmRecyclesThenTellsTheGameCancelTellsNothing() {
        launchAndLogin();
        AdapterFactory.getAdapter().exit(game);
        // Cancel closes the dialog without any callback, and the player stays logged in.
        view(ShadowDialog.getLatestDialog(), "cacel").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.isEmpty());
        assertTrue(YTAppService.isLogin);

        AdapterFactory.getAdapter().exit(game);
        // Confirm logs the player out, removes the float icon and calls onExit.
        view(ShadowDialog.getLatestDialog(), "confirm").performClick();
        TestSupport.await(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("exit"), heard);
        assertFalse(YTAppService.isLogin);
        assertNull(floatIcon(game));
    }

    @Test
    public void amountBelowOneOnlyShowsTheTip() {
        launchAndLogin();
        // An amount of 0.5 is rejected on the device: only a toast appears, with no callback and
        // no screen started.
        pay(0.5);
        TestSupport.await(() -> "充值金额不能小于1".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(heard.isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void aSecondPayWithin1200MsIsDropped() throws Exception {
        launchAndLogin();
        pay(6);
        pay(7);
        // Of two pays made back to back, only the first starts the charge screen; the second is
        // dropped and leaves a log line under MkLog.
        assertEquals("6", awaitStarted(ChargeNewActivity.class).getStringExtra("money"));
        assertTrue(ShadowLog.getLogsForTag("MkLog").stream().anyMatch(l -> l.msg.equals("频繁调用支付接口 请稍候重试")));
        // After 1200 ms the next pay is no longer within the throttle window measured from the
        // last pay time.
        Thread.sleep(1200);
        pay(8);
        assertEquals("8", awaitStarted(ChargeNewActivity.class).getStringExtra("money"));
    }

    @Test
    public void serverErrorIsShownAndReported() {
        launchAndLogin();
        // An amount of 0 is not stopped by the local tip seen with 0.5. The server's error reaches
        // the game as payFailed with code 3 and reason 14002 and is also shown as a toast with the
        // same message.
        pay(0);
        TestSupport.await(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("payFailed 3 14002 订单金额不正确"), heard);
        assertEquals("订单金额不正确", ShadowToast.getTextOfLatestToast());
    }

    /** Runs the main looper one task at a time until the condition holds, so each splash frame can be seen. */
    private static void step(BooleanSupplier done, Runnable eachTask) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        // Stops when done holds or ten seconds pass. While no task is due it sleeps 5 ms so
        // background threads can post work.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            if (main.isIdle()) {
                Thread.sleep(5);
            } else {
                // Runs one task, then eachTask, so the screen can be observed between two tasks.
                main.runOneTask();
                eachTask.run();
            }
        }
        // Fails only when the deadline passed before done held.
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void splashPlaysTheGamesFramesInOrderThenStartsTheGame() throws Exception {
        ActivityController<GameLaunchActivity> launch = Robolectric.buildActivity(GameLaunchActivity.class);
        GameLaunchActivity a = launch.get();
        // The activity is fetched before create so step can poll it. The lifecycle is then driven
        // to resumed, and the frames play while step runs the queued tasks one by one.
        launch.create().start().postCreate(null).resume();
        List<String> shown = new ArrayList<>();
        step(a::isFinishing, () -> {
            ImageView image = (ImageView) a.getWindow().getDecorView().findViewWithTag("image_view_splash");
            if (image != null) {
                String frame = shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getDescription();
                // Keeps only the text after the last '/' of the bitmap's description; for example,
                // a/b/c gives c.
                frame = frame.substring(frame.lastIndexOf('/') + 1);
                // Records a frame only when it differs from the last one recorded, so a frame that
                // stays on screen across several tasks counts once.
                if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(frame)) {
                    shown.add(frame);
                }
            }
        });
        // Three frames, in order and each once, play before the launch screen finishes; then the
        // game screen is started.
        assertEquals(Arrays.asList("mk_game_splash_p_1", "mk_game_splash_p_2", "mk_game_splash_p_3"), shown);
        awaitStarted(GameActivity.class);
    }
}
