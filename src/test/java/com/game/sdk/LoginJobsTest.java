/*
 * Drives the SDK login screen as a game would, then checks what reached the shared OnLoginListener
 * and the static YTAppService, UserApi and preference state. Before each test, setUp starts a
 * fresh server from TestSupport.serverUp and a bare host Activity. open calls
 * YTSDKManager.showLogin, and started builds LoginActivity from the Intent the host recorded.
 * login types into fields by view id, clicks, and waits for the first listener result. Both
 * listener methods append to one list, so awaitLogin reads element 0 as the success callback.
 * Separate tests cover captcha, SMS, password reset, the balance refresh and login from a web page
 * through AndroidToJs.
 */
package com.game.sdk;

import static com.game.sdk.TestSupport.click;
import static com.game.sdk.TestSupport.type;
import static com.game.sdk.TestSupport.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.cmsnet.UserApi;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.ui.ImageVerCodeActivity;
import com.game.sdk.ui.LoginActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.view.LoginView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The login screen, the balance refresh and login from the page, as a player and a game use them. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Replaced before each test. Tests seed accounts on it and read back mem_id, tokens,
     * passwords, SMS codes and captcha codes.
     */
    private StandInServer server;
    /**
     * Host passed to showLogin. Robolectric records the Intent it starts, and started() consumes
     * that Intent.
     */
    private Activity game;
    /**
     * Controller of the last LoginActivity built. It is kept so a test can drive the lifecycle
     * past finish, as the back-press test does with pause, stop and destroy.
     */
    private ActivityController<LoginActivity> screen;
    /**
     * Both listener callbacks append here in arrival order, so index 0 is whichever outcome came
     * first.
     */
    private final List<Object> results = new ArrayList<>();
    private final OnLoginListener listener = new OnLoginListener() {
        @Override
        public void loginSuccess(LogincallBack callback) {
            results.add(callback);
        }

        @Override
        public void loginError(LoginErrorMsg error) {
            results.add(error);
        }
    };

    @Before
    public void setUp() {
        server = TestSupport.serverUp();
        // setup() takes the host through create, start and resume, so it can start the login
        // screen.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The game opens the login screen; the screen LoginActivity started. */
    private LoginActivity open() {
        YTSDKManager.getInstance(game).showLogin(game, true, listener);
        return started();
    }

    private LoginActivity started() {
        // getNextStartedActivity removes the recorded Intent from the host's queue, so each start
        // is consumed once. setup() then brings the login screen to resumed.
        screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        return screen.get();
    }

    private LogincallBack awaitLogin() {
        // Waits until either callback has fired. If a LoginErrorMsg arrived first, the cast throws
        // ClassCastException and the test fails there.
        TestSupport.await(() -> !results.isEmpty());
        return (LogincallBack) results.get(0);
    }

    private LogincallBack login(LoginActivity a, String name, String pwd) {
        type(a, "et_username", name);
        type(a, "et_password", pwd);
        // With both fields filled, clicking btn_login sends the request, and the helper then
        // blocks on awaitLogin for the reply.
        click(a, "btn_login");
        return awaitLogin();
    }

    private static void awaitToast(String text) {
        // Only the latest toast is compared, so an earlier matching toast that a newer one
        // replaced does not count.
        TestSupport.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String memId(String name) throws Exception {
        // The id the server assigned to the account, compared with the mem_id the listener
        // received.
        return server.account(name).getString("mem_id");
    }

    @Test
    public void accountLoginStoresTheUserAndReportsIt() throws Exception {
        // addAccount returns the new account's mem_id. The third argument is the phone number,
        // which is empty here.
        String memId = server.addAccount("acc1", "pw1", "");
        LoginActivity a = open();
        LogincallBack back = login(a, "acc1", "pw1");
        assertEquals(memId, back.mem_id);
        assertEquals(server.account("acc1").getString("user_token"), back.user_token);
        // A successful login leaves the user in the YTAppService statics, the plain password in
        // UserApi's current user, and the mem_id under addlog_memid in preferences.
        assertTrue(YTAppService.isLogin);
        assertEquals("acc1", YTAppService.userInfo.username);
        assertEquals("pw1", UserApi.getCurrentUser().password);
        assertEquals(memId, YTSDKManager.preferencesUtil.getStringValue("addlog_memid", ""));
        // The screen finishes itself once login has succeeded.
        assertTrue(a.isFinishing());
    }

    @Test
    public void quickPaneLogsTheNewestSavedAccountIn() throws Exception {
        server.addAccount("quick1", "pw1", "");
        // UserApi is given the host Context before the static saveUser calls.
        UserApi.getInstance(game);
        UserApi.saveUser("quick1", "pw1");
        LoginActivity a = open();
        // With a saved account, the screen opens on the quick-login pane.
        assertEquals(View.VISIBLE, view(a, "ll_quick_login").getVisibility());
        // Advancing the main looper two seconds lets the pane's delayed login run with no tap, and
        // it logs in the saved account.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(memId("quick1"), awaitLogin().mem_id);
    }

    @Test
    public void savedAccountIsPickedAndAnotherDeleted() throws Exception {
        server.addAccount("saved1", "pw1", "");
        UserApi.getInstance(game);
        UserApi.saveUser("saved1", "pw1");
        // saved2 is saved last and has no account on the server.
        UserApi.saveUser("saved2", "pw2");
        LoginActivity a = open();
        // tv_cut_login leaves the quick pane for the account form, and iv_userselect then opens
        // the saved-account list.
        click(a, "tv_cut_login");
        click(a, "iv_userselect");
        ViewGroup list = (ViewGroup) view(a, "lv_pw");
        assertEquals(2, list.getChildCount());
        // Row 0 is saved2, the one saved last, so the list shows the newest first. Deleting it
        // removes it from UserApi as well.
        view(list.getChildAt(0), "ib_delete").performClick();
        assertFalse(UserApi.hasUser("saved2"));
        list = (ViewGroup) view(a, "lv_pw");
        assertEquals(1, list.getChildCount());
        // The password is never typed, yet the login below succeeds, so picking the row fills in
        // the password too.
        list.getChildAt(0).performClick();
        assertEquals("saved1", ((EditText) view(a, "et_username")).getText().toString());
        click(a, "btn_login");
        assertEquals(memId("saved1"), awaitLogin().mem_id);
    }

    @Test
    public void phoneLoginWithSmsCode() throws Exception {
        String memId = server.addAccount("tel1", "pw1", "13800000001");
        LoginActivity a = open();
        // tv_tellogin switches the form to phone plus SMS code, and et_username then takes the
        // phone number.
        click(a, "tv_tellogin");
        type(a, "et_username", "13800000001");
        click(a, "btn_sendcode");
        // The server keeps the code it would have texted. The test waits for it and types it back.
        TestSupport.await(() -> server.smsCode("13800000001") != null);
        type(a, "et_sendcode", server.smsCode("13800000001"));
        click(a, "btn_login");
        assertEquals(memId, awaitLogin().mem_id);
        // userInfo.mobile holds the number used to log in.
        assertEquals("13800000001", YTAppService.userInfo.mobile);
    }

    @Test
    public void registerByNameLogsTheNewAccountIn() throws Exception {
        LoginActivity a = open();
        click(a, "tv_fast_register");
        // The name-register form shows no one-click link here, unlike the test that sets
        // openRegisterOne to 1.
        assertEquals(View.GONE, view(a, "tv_oneregister").getVisibility());
        type(a, "et_username", "reg1");
        type(a, "et_password", "pw1");
        click(a, "btn_fast_register");
        String memId = awaitLogin().mem_id;
        assertEquals(memId("reg1"), memId);
        // Registering also saves the account locally, so it is offered for later logins.
        assertTrue(UserApi.hasUser("reg1"));
    }

    @Test
    public void phoneRegisterWithSmsCode() throws Exception {
        LoginActivity a = open();
        // tv_telregister opens the phone register form. The password is typed after the SMS code.
        click(a, "tv_telregister");
        type(a, "et_username", "13800000002");
        click(a, "btn_sendcode");
        TestSupport.await(() -> server.smsCode("13800000002") != null);
        type(a, "et_sendcode", server.smsCode("13800000002"));
        type(a, "et_password", "pw2");
        click(a, "btn_fast_register");
        String memId = awaitLogin().mem_id;
        assertEquals(memId("13800000002"), memId);
        // The server stored the password typed at register.
        assertEquals("pw2", server.account("13800000002").getString("password"));
    }

    @Test
    public void oneClickRegisterShowsTheAccountAndSavesItsPicture() throws Exception {
        // Set to 1 so that tv_oneregister can be clicked on the register form.
        YTAppService.openRegisterOne = 1;
        LoginActivity a = open();
        click(a, "tv_fast_register");
        click(a, "tv_oneregister");
        // btn_save_account appears only once a generated account has come back, so the test waits
        // for it.
        TestSupport.await(() -> view(a, "btn_save_account") != null);
        // Both text views show three characters before the value, and substring(3) drops them. A
        // label of any other length would break both reads.
        String name = ((TextView) view(a, "tv_username")).getText().toString().substring(3);
        String pwd = ((TextView) view(a, "tv_password")).getText().toString().substring(3);
        assertEquals(server.account(name).getString("password"), pwd);
        // Saving the account logs it in, and a toast reports whether its picture was written to
        // the gallery.
        click(a, "btn_save_account");
        assertEquals(memId(name), awaitLogin().mem_id);
        assertEquals("账号截图已保存到相册", ShadowToast.getTextOfLatestToast());
        assertEquals(pwd, UserApi.getCurrentUser().password);
    }

    @Test
    public void oneClickPictureThatCannotBeWrittenIsToldAsNotSaved() throws Exception {
        // A plain file where the picture folder should be: the folder cannot be made.
        File blocked = new File(Environment.getExternalStorageDirectory(), "星果");
        // mkdirs makes the storage root. createNewFile returns false if the name already exists,
        // and the assert then fails before the test relies on the block.
        blocked.getParentFile().mkdirs();
        assertTrue(blocked.createNewFile());
        try {
            YTAppService.openRegisterOne = 1;
            LoginActivity a = open();
            click(a, "tv_fast_register");
            click(a, "tv_oneregister");
            TestSupport.await(() -> view(a, "btn_save_account") != null);
            click(a, "btn_save_account");
            // Login still completes even though the picture could not be written.
            awaitLogin();
            assertEquals("账号截图保存失败，请牢记账号密码", ShadowToast.getTextOfLatestToast());
        } finally {
            // The blocking file is deleted even when an assert fails, so later tests can make the
            // folder.
            blocked.delete();
        }
    }

    /** The captcha screen for the register in front of it; returns it once its code is loaded. */
    private ImageVerCodeActivity captcha(LoginActivity a, String from) {
        // The register starts the captcha screen for a result. The from extra names which register
        // asked for it.
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(from, intent.getStringExtra("from"));
        ImageVerCodeActivity c = Robolectric.buildActivity(ImageVerCodeActivity.class, intent).setup().get();
        // The captcha screen loads its image under the session id kept in GetDataImpl.PHPSESSID,
        // and the server's captcha for that session is the code to type.
        TestSupport.await(() -> GetDataImpl.PHPSESSID != null && server.captcha(GetDataImpl.PHPSESSID) != null);
        return c;
    }

    @Test
    public void captchaComesBeforeTheRegister() throws Exception {
        YTAppService.openPicCaptcha = 1;
        LoginActivity a = open();
        click(a, "tv_fast_register");
        type(a, "et_username", "capt1");
        type(a, "et_password", "pw1");
        click(a, "btn_fast_register");
        ImageVerCodeActivity c = captcha(a, "fastregister");
        // Nothing is registered until the captcha is passed.
        assertNull(server.account("capt1"));
        type(c, "code_editxt_img", server.captcha(GetDataImpl.PHPSESSID));
        click(c, "code_submit");
        TestSupport.await(c::isFinishing);
        // 8001 is the result code the captcha screen sets when the code is accepted.
        assertEquals(8001, shadowOf(c).getResultCode());
        // Robolectric does not deliver the result by itself. receiveResult hands it to the login
        // screen's onActivityResult, which then runs the register.
        shadowOf(a).receiveResult(c.getIntent(), 8001, null);
        String memId = awaitLogin().mem_id;
        assertEquals(memId("capt1"), memId);
    }

    @Test
    public void wrongOrCancelledCaptchaRegistersNothing() {
        YTAppService.openPicCaptcha = 1;
        YTAppService.openRegisterOne = 1;
        LoginActivity a = open();
        click(a, "tv_fast_register");
        click(a, "tv_oneregister");
        ImageVerCodeActivity c = captcha(a, "register");
        // The leading x makes the code wrong, so the screen toasts and stays open.
        type(c, "code_editxt_img", "x" + server.captcha(GetDataImpl.PHPSESSID));
        click(c, "code_submit");
        awaitToast("图片验证码错误");
        assertFalse(c.isFinishing());
        // code_cacel, the id as the layout spells it, cancels and finishes the captcha screen.
        click(c, "code_cacel");
        assertTrue(c.isFinishing());
        // A cancelled result leaves no progress dialog showing and no generated account on the
        // login screen.
        shadowOf(a).receiveResult(c.getIntent(), Activity.RESULT_CANCELED, null);
        assertFalse(DialogUtil.isShowing());
        assertEquals(null, view(a, "btn_save_account"));
    }

    @Test
    public void forgotPasswordResetsItWithTheSmsCode() throws Exception {
        server.addAccount("forgot1", "old1", "13800000003");
        LoginActivity a = open();
        // btn_forget opens the reset form. The phone goes in et_username, the code in et_code, and
        // the new password twice.
        click(a, "btn_forget");
        type(a, "et_username", "13800000003");
        click(a, "btn_send_code");
        TestSupport.await(() -> server.smsCode("13800000003") != null);
        type(a, "et_code", server.smsCode("13800000003"));
        type(a, "et_pwd", "new1");
        type(a, "et_pwd2", "new1");
        click(a, "btn_game_in");
        // After the reset the screen goes back to the account form, which the test detects by
        // btn_login reappearing.
        TestSupport.await(() -> view(a, "btn_login") != null);
        assertEquals("new1", server.account("forgot1").getString("password"));
    }

    @Test
    public void closingTheScreenReportsLoginError() {
        LoginActivity a = open();
        click(a, "tv_tellogin");
        // The first back press leaves the phone form for the account form, and only the second one
        // closes the screen.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertTrue(view(a, "btn_login") != null && view(a, "et_password") != null);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // Under Robolectric, finish alone does not end the Activity, so the lifecycle is driven
        // down by hand before the listener is read.
        screen.pause().stop().destroy();
        assertTrue(results.get(0) instanceof LoginErrorMsg);
    }

    @Test
    public void wrongPasswordToastsTheReplyAndStays() {
        server.addAccount("wrong1", "pw1", "");
        LoginActivity a = open();
        type(a, "et_username", "wrong1");
        type(a, "et_password", "pw2");
        click(a, "btn_login");
        // The server's wrong-password reply is shown as a toast, and no listener call or login
        // flag follows.
        awaitToast("密码错误");
        assertFalse(a.isFinishing());
        assertTrue(results.isEmpty());
        assertFalse(YTAppService.isLogin);
    }

    @Test
    public void emptyFieldsShowTheirHintAndSendNothing() {
        LoginActivity a = open();
        // Each empty field toasts before anything is sent, checked in order: account, then
        // password, then SMS code.
        click(a, "btn_login");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(a, "et_username", "empty1");
        click(a, "btn_login");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        click(a, "tv_tellogin");
        type(a, "et_username", "13800000004");
        click(a, "btn_login");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Back from the phone form returns to the account form, where btn_forget is.
        a.onBackPressed();
        click(a, "btn_forget");
        type(a, "et_username", "13800000004");
        type(a, "et_code", "123456");
        type(a, "et_pwd", "a1");
        type(a, "et_pwd2", "a2");
        click(a, "btn_game_in");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // A PHPSESSID still null is taken to show that none of these checks reached the network.
        assertNull(GetDataImpl.PHPSESSID);
    }

    @Test
    public void balanceRefreshAfterPaymentUpdatesTheUser() throws Exception {
        server.addAccount("bal1", "pw1", "");
        String token = login(open(), "bal1", "pw1").user_token;
        // A plain login leaves ptb_remain unset, and only the update refresh fills it.
        assertNull(YTAppService.userInfo.ptb_remain);
        // The update refresh fetches the user again and writes the balance into
        // YTAppService.userInfo while keeping the token from login.
        LoginView.getsdkUserInfo(game, "update");
        TestSupport.await(() -> YTAppService.userInfo.ptb_remain != null);
        assertEquals(server.account("bal1").getString("ptb_remain"), YTAppService.userInfo.ptb_remain);
        assertEquals(token, YTAppService.userInfo.user_token);
    }

    @Test
    public void pageLoginCallsTheJsCallbackWithTheAccount() throws Exception {
        String memId = server.addAccount("page1", "pw1", "");
        WebView web = new WebView(game);
        // The call posts its work to the main looper. idle runs it so the login screen's start is
        // recorded for started().
        new AndroidToJs(game, web).loginSDKOfAndriod("cb");
        shadowOf(Looper.getMainLooper()).idle();
        LoginActivity a = started();
        type(a, "et_username", "page1");
        type(a, "et_password", "pw1");
        click(a, "btn_login");
        // The result comes back as a javascript: URL loaded in the WebView. It calls cb with the
        // account's userId, its userToken and code 1.
        TestSupport.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:cb(") && url.contains("'userId':'" + memId + "'")
                && url.contains("'userToken': '" + server.account("page1").getString("user_token") + "'")
                && url.contains("'code':'1'"));
    }
}
