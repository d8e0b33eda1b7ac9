/*
 * Drives game pay, platform-coin recharge, coupons and order records through the SDK screens with
 * Robolectric. Each test first calls login, which starts a server from TestSupport.serverUp, logs
 * a fresh account in through AccountApi and puts the user into YTAppService by hand, so no login
 * screen is involved. Screens are reached by waiting for the Intent the app records and building
 * that Activity from it. Pay answers are preset on PayTask, H5PayActivity and IpaynowPlugin, or
 * come from web pages the server serves, whose links are fed to the WebViewClient. Outcomes land
 * in paid or error through the shared listener. defaultPayWays resets pay ways and TouTiaoUtil
 * after each test.
 */
package com.game.sdk;

import static com.game.sdk.TestSupport.click;
import static com.game.sdk.TestSupport.text;
import static com.game.sdk.TestSupport.type;
import static com.game.sdk.TestSupport.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.cmsnet.CmsRequestHelper;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.init.PayApiClient;
import com.game.sdk.login.AccountApi;
import com.game.sdk.ui.CardActivity;
import com.game.sdk.ui.ChargeNewActivity;
import com.game.sdk.ui.ChargeNewPayActivity;
import com.game.sdk.ui.PayAlipayWebActivity;
import com.game.sdk.ui.PayWxWebActivity;
import com.game.sdk.ui.RechargeActivity;
import com.game.sdk.ui.RechargeCallBackActivity;
import com.game.sdk.ui.RechargeRecordActivity;
import com.google.gson.Gson;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ss.android.common.applog.TeaAgent;
import com.switfpass.pay.activity.H5PayActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** Game pay (also from the page), recharge, coupons and records: from showPay, RechargeActivity or CardActivity. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    /**
     * The application context. Started Activities are read from its shadow, because screens start
     * them through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private Activity game;
    /**
     * paid and error are written by the listener and polled by tests. A test that checks twice
     * resets them to null in between.
     */
    private PaymentCallbackInfo paid;
    private PaymentErrorMsg error;

    private final OnPaymentListener listener = new OnPaymentListener() {
        @Override
        public void paymentSuccess(PaymentCallbackInfo info) {
            paid = info;
        }

        @Override
        public void paymentError(PaymentErrorMsg msg) {
            error = msg;
        }
    };

    /**
     * Puts alipay and weixin back to their usual pay ways and clears toutiaoinit after each test,
     * because some tests change them.
     */
    @After
    public void defaultPayWays() {
        server.payWay("alipay", 1, "sdk");
        server.payWay("weixin", 2, "h5");
        TouTiaoUtil.toutiaoinit = false;
    }

    /** The stand-in up and a player logged in as a login does; returns the player's mem_id. */
    private String login(String name) throws Exception {
        server = TestSupport.serverUp();
        server.addAccount(name, "secret1", "");
        YTAppService.appId = "1";
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ResultCode[] reply = new ResultCode[1];
        AccountApi.login(name, "secret1", app, callback(reply));
        TestSupport.await(() -> reply[0] != null);
        // The login reply's data becomes the UserInfo and the flag is set by hand, giving the
        // state a login screen would leave.
        YTAppService.userInfo = new Gson().fromJson(reply[0].data, UserInfo.class);
        YTAppService.isLogin = true;
        return YTAppService.userInfo.mem_id;
    }

    /** The player's two coupons: 2 yuan off from 10 yuan, and 10 % off. */
    private void giveCoupons(String memId) {
        // After memId come the name, value, minimum amount and title. The last argument differs
        // between the two kinds and is passed as given.
        server.addCoupon(memId, "代金券", "2", "10", "满10元减2元", "1");
        server.addCoupon(memId, "折扣券", "0.9", "0", "充值9折", "3");
    }

    /** The web pay page that the stand-in handed to the pay screen. */
    private static String page(Intent intent) throws Exception {
        // The pay screen's url extra points at a page on the server, which is fetched directly to
        // read its HTML.
        try (InputStream in = new URL(intent.getStringExtra("url")).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The link the page offers. */
    private static String link(String page) {
        // (?s) lets .* cross lines, and the greedy .* before href makes the last link win: a page
        // with two hrefs yields the second.
        return page.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1");
    }

    private static ResultCallback callback(ResultCode[] reply) {
        return new ResultCallback() {
            @Override
            public void onSuccess(ResultCode rc) {
                reply[0] = rc;
            }

            @Override
            public void onFail(ResultCode rc) {
                reply[0] = rc;
            }
        };
    }

    private Intent awaitStarted(Class<?> screen) {
        // peek waits without consuming, and getNextStartedActivity then takes the Intent off the
        // queue so each start is read once.
        TestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails if the next start is another screen, so starts must be consumed in the order they
        // happen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, awaitStarted(screen)).setup().get();
    }

    private static void pick(Activity screen, String list, int position) {
        AdapterView<?> grid = (AdapterView<?>) view(screen, list);
        // The AdapterView itself is passed as the clicked view, which fires its item-click
        // listener with no row views laid out.
        grid.performItemClick(grid, position, position);
    }

    /** showPay for 6 yuan up to the pay-way screen, once the balances arrived. */
    private ChargeNewPayActivity payScreen(String payWay) {
        YTSDKManager.getInstance(game).showPay(game, "r1", "6", "s1", "元宝", "60元宝", "", "x", listener);
        ChargeNewActivity charge = open(ChargeNewActivity.class);
        // Balances load asynchronously. ptb_money starting with 0平台币 shows the new account's zero
        // balance has arrived before pay is clicked.
        TestSupport.await(() -> text(charge, "ptb_money").startsWith("0平台币"));
        click(charge, "pay");
        ChargeNewPayActivity pay = open(ChargeNewPayActivity.class);
        // payWay is the view id of a pay-way button, such as Alipay or weixin.
        click(pay, payWay);
        return pay;
    }

    private void installWeChat() {
        // Registers a package named com.tencent.mm so that the weixin paths find WeChat installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    @Test
    public void gamePayBySdkAlipayReachesTheListener() throws Exception {
        login("paygamesdk");
        ChargeNewPayActivity pay = payScreen("Alipay");
        assertEquals("6.0元", text(pay, "pay_money"));
        // The next PayTask answer has resultStatus 9000, which this screen takes as paid: the
        // listener gets paid and the screen finishes.
        PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        click(pay, "pay_button");
        TestSupport.await(() -> paid != null);
        assertEquals(6.0, paid.money, 0);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void unpaidAnswerAndBackKeyReportErrors() throws Exception {
        login("paygamecancel");
        // With no answer preset, the listener receives error code 6001.
        click(payScreen("Alipay"), "pay_button");
        TestSupport.await(() -> error != null);
        assertEquals(6001, error.code);

        error = null;
        YTSDKManager.getInstance(game).showPay(game, "r1", "6", "s1", "元宝", "", "", "", listener);
        ChargeNewActivity charge = open(ChargeNewActivity.class);
        // The back key on the charge screen reports code 6000 and finishes that screen. This code
        // differs from the unpaid answer's.
        charge.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(6000, error.code);
        assertTrue(charge.isFinishing());
    }

    @Test
    public void gamePayByAlipayWebPageQueriesThePaidOrder() throws Exception {
        login("paygameweb");
        // Way 3 with h5 sends Alipay through the web page screen. With toutiaoinit on, the pay
        // also records a purchase event in TeaAgent.
        server.payWay("alipay", 3, "h5");
        TouTiaoUtil.toutiaoinit = true;
        click(payScreen("Alipay"), "pay_button");
        PayAlipayWebActivity web = open(PayAlipayWebActivity.class);
        WebView page = (WebView) ((android.view.ViewGroup) view(web, "web_lin")).getChildAt(0);
        // The order is marked paid before the page's return link fires, so the query the link
        // starts finds it paid.
        server.markPaid(server.lastOrderId());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "djsdk1://pay?orderid=" + server.lastOrderId());
        TestSupport.await(() -> paid != null);
        assertEquals(6.0, paid.money, 0);
        assertTrue(TeaAgent.events.contains("purchase:payOrder:元宝:alipay:true:6"));
        ResultCode[] reply = new ResultCode[1];
        // A direct query for the same order with type game returns the 支付成功 message.
        new CmsRequestHelper(app).queryOrderStatus(app, server.lastOrderId(), "game", callback(reply));
        TestSupport.await(() -> reply[0] != null);
        assertEquals("支付成功", reply[0].msg);
    }

    @Test
    public void gamePayByWeChatWebPageReportsAnUnpaidOrder() throws Exception {
        login("paygamewx");
        installWeChat();
        click(payScreen("weixin"), "pay_button");
        Intent intent = awaitStarted(PayWxWebActivity.class);
        ActivityController<PayWxWebActivity> web = Robolectric.buildActivity(PayWxWebActivity.class, intent).setup();
        WebView page = (WebView) ((android.view.ViewGroup) view(web.get(), "web_lin")).getChildAt(0);
        // The page hands over to the wallet app; coming back queries the order.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link(page(intent)));
        // pause then resume is the return from the wallet app. The order was never marked paid, so
        // the listener gets 订单未支付 and the page closes.
        web.pause().resume();
        TestSupport.await(() -> error != null);
        assertEquals("订单未支付", error.msg);
        assertTrue(web.get().isFinishing());
    }

    @Test
    public void offlineOrderQueryClosesTheWebPageWithAToast() throws Exception {
        login("paygameoffline");
        // The web screen is built straight from an Intent carrying orderId and orderType, skipping
        // the pay screens.
        Intent intent = new Intent(app, PayWxWebActivity.class).putExtra("orderId", "SO1").putExtra("orderType", "game");
        ActivityController<PayWxWebActivity> web = Robolectric.buildActivity(PayWxWebActivity.class, intent).setup();
        // The active network is removed after setup, so the order query on resume fails: the
        // screen toasts 查询支付结果失败 and finishes.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebView page = (WebView) ((android.view.ViewGroup) view(web.get(), "web_lin")).getChildAt(0);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=1");
        web.pause().resume();
        assertTrue(ShadowToast.showedToast("查询支付结果失败"));
        assertTrue(web.get().isFinishing());
    }

    @Test
    public void gamePayByH5PluginAndIpaynowReachTheListener() throws Exception {
        login("paygameh5");
        installWeChat();
        // Way 8 with sdk routes weixin through H5PayActivity, and way 10 below routes it to
        // IpaynowPlugin.
        server.payWay("weixin", 8, "sdk");
        ChargeNewPayActivity pay = payScreen("weixin");
        click(pay, "pay_button");
        H5PayActivity.setNextResult("success");
        Intent h5Intent = awaitStarted(H5PayActivity.class);
        H5PayActivity h5 = Robolectric.buildActivity(H5PayActivity.class, h5Intent).setup().get();
        // The H5 screen's result code and Intent are handed back to the pay screen by hand, and
        // that turns them into paymentSuccess.
        shadowOf(pay).receiveResult(h5Intent, shadowOf(h5).getResultCode(), shadowOf(h5).getResultIntent());
        assertEquals(6.0, paid.money, 0);

        paid = null;
        server.payWay("weixin", 10, "sdk");
        // Response code 00 is reported as paid, with the 支付成功 message.
        IpaynowPlugin.setNextResponse("00", "", "");
        click(payScreen("weixin"), "pay_button");
        TestSupport.await(() -> paid != null);
        assertEquals("支付成功", paid.msg);

        // A result without a code is reported as not known, and the pay screens close.
        IpaynowPlugin.setNextResponse("", "", "");
        ChargeNewPayActivity unknown = payScreen("weixin");
        click(unknown, "pay_button");
        TestSupport.await(() -> error != null);
        // 88888888 is the error code the listener receives for an empty response code.
        assertEquals(88888888, error.code);
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void chargeScreenSavesItsViewsWithItsBalances() throws Exception {
        login("paygamestate");
        YTSDKManager.getInstance(game).showPay(game, "r1", "6", "s1", "元宝", "", "", "", listener);
        ActivityController<ChargeNewActivity> charge = Robolectric.buildActivity(ChargeNewActivity.class,
                awaitStarted(ChargeNewActivity.class)).setup();
        TestSupport.await(() -> text(charge.get(), "ptb_money").startsWith("0平台币"));
        Bundle saved = new Bundle();
        // The saved state holds both the view hierarchy and ptb_remain.
        charge.saveInstanceState(saved);
        assertTrue(saved.containsKey("android:viewHierarchyState"));
        assertTrue(saved.containsKey("ptb_remain"));
    }

    @Test
    public void paySdkOfAndroidEndsInItsToast() throws Exception {
        login("paypage");
        // The order arrives as a JSON string and the WebView is null, so the outcome is read from
        // the toast.
        new AndroidToJs(game, null).paySDKOfAndriod("{\"amount\":\"6\",\"serverInfo\":\"s1\",\"productName\":\"元宝\","
                + "\"productDiscrible\":\"60元宝\",\"roleID\":\"r1\",\"attachString\":\"x\"}");
        ChargeNewActivity charge = open(ChargeNewActivity.class);
        TestSupport.await(() -> text(charge, "ptb_money").length() > 0);
        click(charge, "pay");
        ChargeNewPayActivity pay = open(ChargeNewPayActivity.class);
        PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        click(pay, "pay_button");
        // The final toast begins with the paid amount, 6.0.
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("支付金额数：6.0"));
    }

    private RechargeActivity rechargeScreen() {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // A filled card_name means the coupon lookup has answered and the screen is ready.
        TestSupport.await(() -> text(recharge, "card_name").length() > 0);
        return recharge;
    }

    @Test
    public void rechargeFromTheGridOpensTheResultScreen() throws Exception {
        login("payrecharge");
        RechargeActivity recharge = rechargeScreen();
        // Grid cell 1 is the 50 yuan amount, as the button text shows.
        pick(recharge, "money_gridview", 1);
        assertEquals("立即充值(50元)", text(recharge, "recharge_button"));
        PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        click(recharge, "recharge_button");
        // A paid answer opens the result screen titled 充值成功 and finishes the recharge screen.
        RechargeCallBackActivity result = open(RechargeCallBackActivity.class);
        assertEquals("充值成功", text(result, "title_name"));
        assertTrue(recharge.isFinishing());
    }

    @Test
    public void ownAmountIsRequiredAndAnUnpaidAnswerFails() throws Exception {
        giveCoupons(login("payrechargeown"));
        RechargeActivity recharge = rechargeScreen();
        // Cell 7 takes an own amount. With money_edit empty, the recharge button only toasts for
        // one.
        pick(recharge, "money_gridview", 7);
        click(recharge, "recharge_button");
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        // The coupon step checks the typed amount.
        type(recharge, "money_edit", "5");
        click(recharge, "orther_card");
        CardActivity cards = open(CardActivity.class);
        // Coupon 0 needs at least 10 yuan, so with 5 typed it is refused and the coupon screen
        // stays open.
        pick(cards, "card_list", 0);
        assertEquals("代金券必须满10元使用", ShadowToast.getTextOfLatestToast());
        assertFalse(cards.isFinishing());
        // Typing 12 updates the button to 12元 with no coupon taken.
        type(recharge, "money_edit", "12");
        assertEquals("立即充值(12元)", text(recharge, "recharge_button"));
        // No paid answer is preset, so the result screen shows 充值失败, and its back button starts
        // RechargeActivity again.
        click(recharge, "recharge_button");
        RechargeCallBackActivity result = open(RechargeCallBackActivity.class);
        assertEquals("充值失败", text(result, "title_name"));
        click(result, "recharge_back");
        awaitStarted(RechargeActivity.class);
    }

    @Test
    public void rechargeByWeChatWebPageShowsThePaidOrder() throws Exception {
        String memId = login("payrechargewx");
        server.addCoupon(memId, "代金券", "2", "10", "满10元减2元", "1");
        installWeChat();
        RechargeActivity recharge = rechargeScreen();
        // An own amount with a coupon: the order is for 12, the pay request for 10.
        pick(recharge, "money_gridview", 7);
        type(recharge, "money_edit", "12");
        click(recharge, "orther_card");
        pick(open(CardActivity.class), "card_list", 0);
        // 12 minus the 2 yuan coupon gives 10.0. It is shown with a decimal once a coupon applies,
        // unlike the plain 12元.
        assertEquals("立即充值(10.0元)", text(recharge, "recharge_button"));
        click(recharge, "weixin");
        click(recharge, "recharge_button");
        Intent intent = awaitStarted(PayWxWebActivity.class);
        String html = page(intent);
        // The served page echoes the amount and pay way it was asked for, so the request carried
        // 10.0 and weixin.
        assertTrue(html.contains("10.0 元 weixin"));
        ActivityController<PayWxWebActivity> web = Robolectric.buildActivity(PayWxWebActivity.class, intent).setup();
        WebView page = (WebView) ((android.view.ViewGroup) view(web.get(), "web_lin")).getChildAt(0);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link(html));
        Intent weChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, weChat.getAction());
        assertEquals("weixin://wap/pay?orderid=" + server.lastOrderId(), weChat.getDataString());
        server.markPaid(server.lastOrderId());
        web.pause().resume();
        RechargeCallBackActivity result = open(RechargeCallBackActivity.class);
        assertEquals("充值成功", text(result, "title_name"));
        // 120 for a 12 yuan order: the credit follows the order amount, not the 10 paid after the
        // coupon.
        assertEquals("120", server.account("payrechargewx").optString("ptb_remain"));
        // The coupon is used up.
        assertEquals("暂无代金券", text(rechargeScreen(), "card_name"));
    }

    @Test
    public void couponPickedForRechargeAndThenDropped() throws Exception {
        String memId = login("paycoupon");
        giveCoupons(memId);
        server.addCoupon(memId, "代金券", "50", "0", "无门槛减50元", "1");
        RechargeActivity recharge = rechargeScreen();
        // With no grid pick the default amount is 30, as the button shows once the coupon is
        // dropped.
        click(recharge, "orther_card");
        CardActivity cards = open(CardActivity.class);
        // Row 0 is the 2-off-from-10 coupon, so 30 minus 2 gives 28.0 and the coupon screen
        // closes.
        pick(cards, "card_list", 0);
        assertTrue(cards.isFinishing());
        assertEquals("满10元减2元", text(recharge, "card_name"));
        assertEquals("代金券2元", text(recharge, "card_money"));
        assertEquals("立即充值(28.0元)", text(recharge, "recharge_button"));

        click(recharge, "orther_card");
        // ll_no_use_card drops the coupon: the button goes back to 30 and card_money goes to
        // empty.
        click(open(CardActivity.class), "ll_no_use_card");
        assertEquals("立即充值(30元)", text(recharge, "recharge_button"));
        assertEquals("", text(recharge, "card_money"));

        // A coupon worth more than the amount: nothing to pay, and it covers the 30 alone.
        click(recharge, "orther_card");
        // Row 2 is the 50-off coupon with no minimum, so 30 minus 50 is shown as 0.
        pick(open(CardActivity.class), "card_list", 2);
        assertEquals("立即充值(0元)", text(recharge, "recharge_button"));
        // cardJson on the static rechargeView still records amount 30.0, the full order, even
        // though 0 is paid.
        assertTrue(ReflectionHelpers.<String>getField(RechargeActivity.rechargeView, "cardJson").contains("\"amount\":\"30.0\""));
    }

    @Test
    public void couponForGamePayKeepsItsThreshold() throws Exception {
        giveCoupons(login("paycouponpay"));
        YTSDKManager.getInstance(game).showPay(game, "r1", "6", "s1", "元宝", "", "", "", listener);
        ChargeNewActivity charge = open(ChargeNewActivity.class);
        // hb_text shows 点击选择代金券 once the coupons have loaded.
        TestSupport.await(() -> text(charge, "hb_text").equals("点击选择代金券"));
        click(charge, "card_click_relative");
        CardActivity cards = open(CardActivity.class);
        pick(cards, "card_list", 0);
        assertEquals("代金券必须满10元使用", ShadowToast.getTextOfLatestToast());
        assertFalse(cards.isFinishing());
        // Row 1 is the 0.9 coupon, so 6 × 0.9 = 5.4 is shown as the payment and passed on as
        // calculation.
        pick(cards, "card_list", 1);
        assertEquals("实际支付：5.4元", text(charge, "pay_detial"));
        click(charge, "pay");
        assertEquals("5.4", awaitStarted(ChargeNewPayActivity.class).getStringExtra("calculation"));
    }

    @Test
    public void myCouponsAreLoaded() throws Exception {
        giveCoupons(login("paycouponmy"));
        // With MY_CARD_ACTIVITY set the list is for browsing: both coupons load and the no-coupon
        // row is hidden.
        Intent intent = new Intent(app, CardActivity.class).putExtra(CardActivity.MY_CARD_ACTIVITY, true);
        CardActivity cards = Robolectric.buildActivity(CardActivity.class, intent).setup().get();
        TestSupport.await(() -> ((AdapterView<?>) view(cards, "card_list")).getCount() == 2);
        assertEquals(View.GONE, view(cards, "ll_no_use_card").getVisibility());
    }

    private static void scrollToEnd(Activity screen) {
        AbsListView list = (AbsListView) view(screen, "lv_order_success");
        // Selecting the last row, then reporting scroll idle to the list's own listener, imitates
        // reaching the end, which asks for the next page.
        list.setSelection(list.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // mOnScrollListener is AbsListView's private field, read by reflection.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The rows shown, the footer aside; -1 before the list has any. */
    private static int rows(Activity screen) {
        View list = view(screen, "lv_order_success");
        // The adapter counts the footer as one item, hence minus 1. A missing list or adapter
        // gives -1, so await keeps waiting.
        return list == null || ((AbsListView) list).getAdapter() == null ? -1
                : ((AbsListView) list).getAdapter().getCount() - 1;
    }

    @Test
    public void rechargeAndPayRecordsLoadPageByPage() throws Exception {
        String memId = login("payrecords");
        // Eleven paid orders are one more than a page of ten, so the last one only shows after a
        // second page loads.
        for (int i = 0; i < 11; i++) {
            ResultCode[] reply = new ResultCode[1];
            PayApiClient.createPtbRecharge(game, memId, "1", callback(reply));
            TestSupport.await(() -> reply[0] != null);
            // Each order is marked paid so that it counts as a record.
            server.markPaid(server.lastOrderId());
        }
        RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        TestSupport.await(() -> rows(records) == 10);
        scrollToEnd(records);
        TestSupport.await(() -> rows(records) == 11);

        YTSDKManager.getInstance(game).showPay(game, "r1", "6", "s1", "元宝", "", "", "", listener);
        ChargeNewActivity charge = open(ChargeNewActivity.class);
        // buy_record opens the pay record list on the charge screen, and the same ten-then-eleven
        // paging holds.
        click(charge, "buy_record");
        TestSupport.await(() -> rows(charge) == 10);
        scrollToEnd(charge);
        TestSupport.await(() -> rows(charge) == 11);
        click(charge, "title_left_linear");
        // title_left_linear closes the record list, which removes lv_order_success from the
        // screen.
        assertNull(view(charge, "lv_order_success"));
    }
}
