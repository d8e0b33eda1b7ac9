/*
 * Robolectric tests that log a fresh player in against a local test server, then drive the float
 * icon, its menu and the user-centre screens by clicking views looked up by resource name. Each
 * test builds screens with open, follows started activities with next, and waits on asynchronous
 * replies with TestSupport.await. The session in YTAppService and the saved account are set by
 * login, which every test except the web page one calls first. The assertions check both what a
 * screen shows and what the server stored.
 */
package com.game.sdk;

import static com.game.sdk.TestSupport.text;
import static com.game.sdk.TestSupport.type;
import static com.game.sdk.TestSupport.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.cmsnet.UserApi;
import com.game.sdk.domain.InitCallback;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.init.SdkInitializer;
import com.game.sdk.login.AccountApi;
import com.game.sdk.ui.CardActivity;
import com.game.sdk.ui.FloatActivity;
import com.game.sdk.ui.GiftActivity;
import com.game.sdk.ui.MeActivity;
import com.game.sdk.ui.MeGiftDetialActivity;
import com.game.sdk.ui.MeRealNameCheckActivity;
import com.game.sdk.ui.MeRealNameIDActivity;
import com.game.sdk.ui.MeRealNamePhoneActivity;
import com.game.sdk.ui.MeRealNameShowActivity;
import com.game.sdk.ui.MeUpdateCheckPhoneActivity;
import com.game.sdk.ui.MeUpdatePasswordActivity;
import com.game.sdk.ui.MeUpdatePhoneActivity;
import com.game.sdk.ui.PubWebActivity;
import com.game.sdk.ui.RechargeActivity;
import com.game.sdk.ui.RechargeRecordActivity;
import com.game.sdk.util.BitmapUtil;
import com.game.sdk.view.GiftView;
import com.game.sdk.view.LoginView;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StandInServer;

/** The float icon and the screens it opens (menu, user centre, account and real-name screens, gifts, web page), with a player logged in. */
@RunWith(RobolectricTestRunner.class)
public class FloatMeJobsTest {

    /**
     * This counter is bumped on each login, so names and phone numbers differ between tests in one
     * run.
     */
    private static int serial;
    private StandInServer server;
    private String name;
    private final Context app = RuntimeEnvironment.getApplication();

    /** Logs a new player in against the stand-in and keeps the session as a login does. */
    private void login(String mobile) {
        server = TestSupport.serverUp();
        // The counter is combined with the clock's last five digits. For example, serial 3 at
        // 1234567 ms gives floatme334567, so repeated runs are unlikely to reuse a name.
        name = "floatme" + (++serial) + System.currentTimeMillis() % 100000;
        server.addAccount(name, "pass123", mobile);
        // The reply's data string is parsed by Gson straight into UserInfo, and isLogin is set so
        // screens that read the session see a logged-in player.
        ResultCode rc = call(cb -> AccountApi.login(name, "pass123", app, cb));
        YTAppService.userInfo = new Gson().fromJson(rc.data, UserInfo.class);
        YTAppService.isLogin = true;
        UserApi.getInstance(app);
        // The saved password is what changedPasswordReachesTheServerAndTheSavedAccount later
        // expects getCurrentUser to show updated.
        UserApi.saveUser(name, "pass123");
    }

    private interface Request {
        void send(ResultCallback cb);
    }

    /**
     * Turns the callback API into a blocking call. The one-element arrays let the anonymous
     * callback write its results, and await polls until either method fires. A failure leaves
     * result null, so assertNotNull fails with "request failed".
     */
    private static ResultCode call(Request request) {
        ResultCode[] result = new ResultCode[1];
        boolean[] done = new boolean[1];
        request.send(new ResultCallback() {
            @Override
            public void onSuccess(ResultCode rc) {
                result[0] = rc;
                done[0] = true;
            }

            @Override
            public void onFail(ResultCode rc) {
                done[0] = true;
            }
        });
        TestSupport.await(() -> done[0]);
        assertNotNull("request failed", result[0]);
        return result[0];
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup drives the activity through create, start and resume, so views exist and listeners
        // are wired before the test clicks anything.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // Opens the screen with a plain intent carrying no extras.
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static Intent next(Activity a, Class<?> expected) {
        // This consumes the next started activity from the shadow's queue, so each call sees the
        // following one. When nothing was started, the intent is null and getComponent throws.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // This throws if nothing has been copied yet, because getPrimaryClip is then null.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static View floatIcon(Activity game) {
        // The icon is the first ImageView added directly to the game's window manager. Null means
        // none is attached, which the end of the first test relies on after removeFloatView.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
        for (View v : views) {
            if (v instanceof android.widget.ImageView) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void floatIconOpensTheMenuAndComesBackAfterTheGiftScreen() {
        login("");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // showFloatView adds the icon to the game's window, where floatIcon finds it.
        YTSDKManager.getInstance(game).showFloatView();
        View icon = floatIcon(game);
        assertEquals(View.VISIBLE, icon.getVisibility());

        icon.performClick();
        // The menu is built from the exact intent the icon's click started, so any extras carry
        // over.
        FloatActivity menu = open(FloatActivity.class, next(game, FloatActivity.class));
        view(menu, "float_item_user_lay").performClick();
        next(menu, MeActivity.class);
        // Opening the user centre leaves the icon hidden; below, the gift screen's back button
        // makes it visible again.
        assertEquals(View.GONE, icon.getVisibility());

        menu = open(FloatActivity.class);
        view(menu, "float_item_gift_lay").performClick();
        // The menu finishes itself when the gift item is clicked.
        assertTrue(menu.isFinishing());
        GiftActivity gifts = open(GiftActivity.class, next(menu, GiftActivity.class));
        view(gifts, "title_left_linear").performClick();
        assertTrue(gifts.isFinishing());
        assertEquals(View.VISIBLE, icon.getVisibility());

        YTSDKManager.getInstance(game).removeFloatView();
        // After removeFloatView, the window manager no longer holds an ImageView.
        assertEquals(null, floatIcon(game));
    }

    @Test
    public void floatMenuShowsInitContactsAndOpensTheForumPage() throws Exception {
        login("");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Init is run because the contact dialog and the forum address come from data it loads.
        // The two awaits make sure both have arrived before the menu is clicked.
        SdkInitializer.init(game, new Handler(Looper.getMainLooper()), new InitCallback() {
            @Override
            public void onInitSuccess(String msg) {
            }

            @Override
            public void onInitFail(String msg) {
            }
        });
        TestSupport.await(() -> YTAppService.serviceQQ != null);

        FloatActivity menu = open(FloatActivity.class);
        TestSupport.await(() -> LoginView.cmsData != null);
        view(menu, "float_item_server_lay").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog message must include the contact line the test server returned at init.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("QQ：800000000"));

        view(menu, "float_item_bbs_lay").performClick();
        Intent page = next(menu, PubWebActivity.class);
        // The forum page gets bbs_url from the loaded data as its url extra, and the title as a
        // separate extra.
        assertEquals(LoginView.cmsData.optString("bbs_url"), page.getStringExtra("url"));
        assertEquals("论坛", page.getStringExtra("title"));
    }

    @Test
    public void userCentreShowsThePlayerUploadsACameraAvatarAndOpensItsRows() throws Exception {
        login("");
        MeActivity me = open(MeActivity.class);
        // Waiting on the balance text confirms the screen's reply arrived; the name line must then
        // match the account created by login.
        TestSupport.await(() -> text(me, "yuwan").equals("平台币：0"));
        assertEquals(name, text(me, "user_name"));

        view(me, "user_pic").performClick();
        // Choosing camera starts an image-capture intent for a result. The test then writes a
        // 40x40 JPEG to faceImage.jpg under IMGPATH itself, as a camera would, before answering
        // RESULT_OK.
        view(ShadowDialog.getLatestDialog(), "camera").performClick();
        Intent camera = shadowOf(me).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        new File(BitmapUtil.IMGPATH).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(BitmapUtil.IMGPATH, "faceImage.jpg"))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(me).receiveResult(camera, Activity.RESULT_OK, null);
        // The camera result makes the screen start a crop request. An OK crop leads to the upload,
        // seen first on the server account and then in the session's avatar field.
        Intent crop = shadowOf(me).getNextStartedActivityForResult().intent;
        shadowOf(me).receiveResult(crop, Activity.RESULT_OK, new Intent());
        TestSupport.await(() -> !server.account(name).optString("avatar").isEmpty());
        TestSupport.await(() -> YTAppService.userInfo.avatar != null && !YTAppService.userInfo.avatar.isEmpty());
        // A cancelled gallery crop keeps the avatar, though an earlier crop's file is still there.
        new File(BitmapUtil.IMGPATH, "faceImage.jpg").renameTo(new File(BitmapUtil.IMGPATH, "tmp_faceImage.jpg"));
        // The current drawable is kept so the later check can compare object identity.
        Drawable avatar = ((ImageView) view(me, "user_pic")).getDrawable();
        // picked.jpg is only a URI handed to the crop request; it is never written.
        BitmapUtil.cropImageUriAfterKikat(Uri.fromFile(new File(BitmapUtil.IMGPATH, "picked.jpg")), me);
        // A cancel with a null intent must leave the ImageView holding the very same drawable.
        shadowOf(me).receiveResult(shadowOf(me).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(avatar, ((ImageView) view(me, "user_pic")).getDrawable());

        // Each row pairs a view name with the screen its click must start. next checks them in
        // click order, and only the last intent, the card screen's, is kept for the extra check.
        Object[][] rows = {{"updatepassword_rel", MeUpdatePasswordActivity.class}, {"updatephone_rel", MeUpdatePhoneActivity.class},
                {"is_realname", MeRealNameIDActivity.class}, {"gift_rel", GiftActivity.class}, {"me_Recharge", RechargeActivity.class},
                {"rechargerecord_rel", RechargeRecordActivity.class}, {"vip_rel", CardActivity.class}};
        Intent opened = null;
        for (Object[] row : rows) {
            view(me, (String) row[0]).performClick();
            opened = next(me, (Class<?>) row[1]);
        }
        // Reached from the user centre, the card screen must get MY_CARD_ACTIVITY set to true.
        assertTrue(opened.getBooleanExtra(CardActivity.MY_CARD_ACTIVITY, false));
    }

    @Test
    public void changedPasswordReachesTheServerAndTheSavedAccount() throws Exception {
        login("");
        MeUpdatePasswordActivity screen = open(MeUpdatePasswordActivity.class);
        // Old, new and confirmation passwords are filled in with a matching new pair. On success
        // the screen finishes, and both the server record and the locally saved account must hold
        // the new password.
        type(screen, "oldpassword", "pass123");
        type(screen, "newpassword", "newpass9");
        type(screen, "confirmpassword", "newpass9");
        view(screen, "update").performClick();
        TestSupport.await(screen::isFinishing);
        assertEquals("newpass9", server.account(name).getString("password"));
        assertEquals("newpass9", UserApi.getCurrentUser().password);
    }

    @Test
    public void phoneIsBoundByCodeThenCheckedBeforeAChange() {
        login("");
        // This builds 139 plus eight digits. For example, serial 2 with a clock remainder of 500
        // gives 10000000+15838+500 = 10016338, so the phone is 13910016338.
        String phone = "139" + (10000000 + serial * 7919 + System.currentTimeMillis() % 1000000);
        MeUpdatePhoneActivity bind = open(MeUpdatePhoneActivity.class);
        type(bind, "bind_phone_edit", phone);
        view(bind, "send_code").performClick();
        // The code is read back from what the test server recorded for that number.
        TestSupport.await(() -> server.smsCode(phone) != null);
        type(bind, "code_edit", server.smsCode(phone));
        view(bind, "update").performClick();
        TestSupport.await(bind::isFinishing);
        assertEquals(phone, server.account(name).optString("mobile"));

        MeUpdateCheckPhoneActivity check = open(MeUpdateCheckPhoneActivity.class);
        // The check screen ends its text with the bound phone. It sends a fresh code, and on
        // success it starts the bind screen again.
        assertTrue(text(check, "bind_phone_text").endsWith(phone));
        view(check, "send_code").performClick();
        TestSupport.await(() -> server.smsCode(phone) != null);
        type(check, "code_edit", server.smsCode(phone));
        view(check, "update").performClick();
        TestSupport.await(check::isFinishing);
        next(check, MeUpdatePhoneActivity.class);
    }

    @Test
    public void realNameIsSubmittedShownAndItsPhoneChecked() {
        // Here the account gets a phone at creation, 13 plus nine digits, which the real-name
        // check later reaches through userInfo.mobile.
        login("13" + (100000000 + serial * 7919 + System.currentTimeMillis() % 1000000));
        // IdentitySwitch is passed as 2; with it, the title's right button must be hidden.
        Intent forced = new Intent(app, MeRealNameIDActivity.class).putExtra("IdentitySwitch", 2);
        MeRealNameIDActivity form = open(MeRealNameIDActivity.class, forced);
        assertEquals(View.GONE, view(form, "title_right").getVisibility());
        type(form, "realname_name", "张三丰");
        type(form, "realname_ID", "11010119900307123X");
        view(form, "realname_done").performClick();
        TestSupport.await(form::isFinishing);
        assertEquals(1, server.account(name).optInt("is_realname"));

        MeRealNameShowActivity show = open(MeRealNameShowActivity.class);
        // The name keeps its first character followed by two asterisks. The 18-character ID keeps
        // its first 3 and last 4 characters with 11 asterisks between them.
        assertEquals("姓名：张**", text(show, "realname_show_name"));
        assertEquals("身份证：110***********123X", text(show, "realname_show_id"));
        view(show, "linear_realname_phone").performClick();
        MeRealNameCheckActivity check = open(MeRealNameCheckActivity.class, next(show, MeRealNameCheckActivity.class));
        // The phone comes from the session that login parsed from the account created with that
        // number.
        String phone = YTAppService.userInfo.mobile;
        view(check, "send_code").performClick();
        TestSupport.await(() -> server.smsCode(phone) != null);
        type(check, "code_edit", server.smsCode(phone));
        view(check, "update").performClick();
        TestSupport.await(check::isFinishing);
        next(check, MeRealNamePhoneActivity.class);
    }

    @Test
    public void receivedGiftCodeIsCopiedListedAsMineAndCopiedFromItsDetail() {
        login("");
        GiftActivity screen = open(GiftActivity.class);
        ListView gifts = (ListView) view(screen, "listview");
        // More than one row means at least one gift besides the footer row that the pagination
        // test shows at the end.
        TestSupport.await(() -> gifts.getAdapter().getCount() > 1);
        // The received list's own first answer would otherwise replace the gift taken below.
        TestSupport.await(() -> view(GiftView.meGiftView.getContentView(), "progess").getVisibility() == View.GONE);
        // Row 0 is built outside the list with getView, and its getgift button is clicked
        // directly. The claimed code must then be the single row of the received list and also be
        // on the clipboard.
        View row = gifts.getAdapter().getView(0, null, gifts);
        row.findViewById(screen.getResources().getIdentifier("getgift", "id", screen.getPackageName())).performClick();
        ListView mine = (ListView) view(screen, "rechargerecord_listview");
        TestSupport.await(() -> mine.getAdapter().getCount() == 1);
        String code = clipboard();
        // Codes from the test server start with GF.
        assertTrue(code.startsWith("GF"));

        // The megift tab shows the received list, and clicking its row opens the detail screen.
        view(screen, "megift").performClick();
        assertEquals(View.VISIBLE, mine.getVisibility());
        shadowOf(mine).performItemClick(0);
        MeGiftDetialActivity detail = open(MeGiftDetialActivity.class, next(screen, MeGiftDetialActivity.class));
        assertEquals("礼包码：" + code, text(detail, "giftcode"));
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setText("");
        view(detail, "giftcopy").performClick();
        assertEquals(code, clipboard());
    }

    @Test
    public void offlineGiftScreenToastsAndClosesItsProgress() {
        login("");
        // A null active network makes the gift screen toast at creation and hide the progress of
        // both lists, checked right after open.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GiftActivity screen = open(GiftActivity.class);
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(screen, "progess").getVisibility());
        assertEquals(View.GONE, view(GiftView.meGiftView.getContentView(), "progess").getVisibility());
    }

    @Test
    public void webPageShowsTheUrlItIsGiven() {
        // No login is needed; only the server's base URL is used to build a page address.
        String url = TestSupport.serverUp().baseUrl() + "/standin/page?name=bbs";
        PubWebActivity page = open(PubWebActivity.class,
                new Intent(app, PubWebActivity.class).putExtra("url", url).putExtra("title", "论坛"));
        assertEquals("论坛", text(page, "title_name"));
        // The WebView is reached by position, as the first child of web_lin.
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) view(page, "web_lin")).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    /** Clicks and checks that the screen's own message is the only answer: nothing went to the server. */
    private static void mistake(Activity a, String button, String message) throws InterruptedException {
        // Counting toasts before and after proves exactly one appeared. The 200 ms sleep and the
        // idle give any background reply time to post a second toast, which would break the count.
        int shown = ShadowToast.shownToastCount();
        view(a, button).performClick();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(shown + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void formMistakesGetTheirMessageAndSendNothing() throws Exception {
        login("");
        MeUpdatePasswordActivity password = open(MeUpdatePasswordActivity.class);
        // Each row holds the old, new and confirmation passwords, then the expected message. An
        // empty old password is reported first, and the mismatch is reported only when both new
        // fields are filled.
        String[][] passwords = {{"", "a1", "a1", "请输入原密码"}, {"wrong", "", "", "请输入新密码"}, {"wrong", "a1", "b2", "两次输入的密码不一致"}};
        for (String[] c : passwords) {
            type(password, "oldpassword", c[0]);
            type(password, "newpassword", c[1]);
            type(password, "confirmpassword", c[2]);
            mistake(password, "update", c[3]);
        }
        MeUpdatePhoneActivity phone = open(MeUpdatePhoneActivity.class);
        mistake(phone, "send_code", "请输入手机号");
        // The number is short, yet the update click must still report the missing code.
        type(phone, "bind_phone_edit", "1380000");
        mistake(phone, "update", "请输入验证码");
        // The check screen's update button is tried with no code typed.
        mistake(open(MeUpdateCheckPhoneActivity.class), "update", "请输入验证码");
        MeRealNameIDActivity realName = open(MeRealNameIDActivity.class);
        mistake(realName, "realname_done", "请输入真实姓名");
        type(realName, "realname_name", "张三");
        // With a name typed, the next missing field reported is the ID number.
        mistake(realName, "realname_done", "请输入身份证号码");
    }

    @Test
    public void giftListLoadsTheNextPageAtItsEndUntilAPageComesBackShort() {
        login("");
        // The first page shows ten gift rows, 0 to 9, with the footer at index 10, so the count is
        // 11.
        for (int i = 0; i < 8; i++) {
            server.addGift("分页礼包" + i, 5);
        }
        GiftActivity screen = open(GiftActivity.class);
        ListView list = (ListView) view(screen, "listview");
        TestSupport.await(() -> list.getAdapter().getCount() == 11);
        TextView footer = (TextView) list.getAdapter().getView(10, null, list);
        assertEquals("加载中...", footer.getText().toString());

        // Selecting the footer and reporting an idle scroll state to the list's scroll listener
        // triggers the next page's load.
        list.setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.await(() -> list.getAdapter().getCount() > 11);
        // The later page comes back short, so the footer's text changes to the finished message.
        assertEquals("数据加载完成", footer.getText().toString());
    }
}
