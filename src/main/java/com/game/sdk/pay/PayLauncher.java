/*
 * Picks a payment route from the pay way and the channel settings that PayApiClient returns, then
 * hands the order token tn to that route. "alipay" opens either a web page activity or the Alipay
 * SDK on a pool thread. "weixin" opens a web page, a switfpass plugin H5 call or the Ipaynow
 * plugin, chosen by channel type and key. Web routes pass url, order id, pay way, order type and
 * amount as intent extras, then remove ChargeNewPayActivity from ActivityTaskManager.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.game.sdk.init.PayApiClient;
import com.game.sdk.ui.PayAlipayWebActivity;
import com.game.sdk.ui.PayWxWebActivity;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.Util;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

/**
 * 支付启动器
 */
public final class PayLauncher {

    /**
     * The msg.what that AlipayTask gives the Alipay result and AlipayPayment handles.
     */
    final static int PAY_RESULT_CODE = 1000;

    /**
     * 开始支付
     */
    public static void startPay(Activity activity, String payway, String tn, String orderId, String chargeMoney) {
        // payway must be non-null because equals is called on it, and any value other than
        // "alipay" or "weixin" does nothing. chargeMoney must parse as a double, so "6.00" gives
        // 6.0, while non-numeric text throws NumberFormatException.
        if (payway.equals("alipay")) { // 支付宝
            double charge_money = Double.parseDouble(chargeMoney);
            launchAlipay(activity, payway, tn, orderId, charge_money);
        } else if (payway.equals("weixin")) { // 微信
            double charge_money = Double.parseDouble(chargeMoney);
            launchWeixin(activity, payway, orderId, charge_money, tn);
        }
    }

    private static void launchAlipay(Activity activity, String payway, String tn, String orderId, double charge_money) {
        // Only a channel type of "h5" picks the web page, and any other non-null value uses the
        // SDK task.
        String channelType = PayApiClient.lookupValue(payway, PayApiClient.firstKeyOf(payway));

        if (channelType.equals("h5")) {
            Intent intent = new Intent(activity, PayAlipayWebActivity.class);

            intent.putExtra("url", tn);
            intent.putExtra("orderId", orderId);
            intent.putExtra("payway", "alipay");
            intent.putExtra("orderType", "game");
            intent.putExtra("charge_money", charge_money);
            activity.startActivity(intent);

            ActivityTaskManager.getInstance().removeActivity("ChargeNewPayActivity");
        } else {
            // This handler receives the result message that AlipayTask posts once PayTask.pay
            // returns.
            AlipayPayment alipayment = new AlipayPayment(activity, charge_money);
            ThreadPoolManager.getInstance().addTask(new AlipayTask(activity, tn, alipayment));
        }
    }

    private static void launchWeixin(Activity activity, String payway, String orderId, double charge_money, String tn) {
        // If Util.isWeixinAvilible reports no WeChat, a toast is shown and no route is tried.
        if (!Util.isWeixinAvilible(activity)) {
            Toast.makeText(activity, "没有安装好微信，亲", Toast.LENGTH_SHORT).show();
            return;
        }

        // The type is checked before the key, so "h5" wins whatever the key is. Then key "8" goes
        // to the plugin H5 call and "10" to Ipaynow. Any other key with a non-h5 type starts
        // nothing and gives no message.
        String channelKey = PayApiClient.firstKeyOf(payway);
        String channelType = PayApiClient.lookupValue(payway, channelKey);

        if (channelType.equals("h5")) {
            launchWeixinH5(activity, orderId, charge_money, tn);
        } else if (channelKey.equals("8")) {
            unifiedWxPay(activity, orderId, charge_money, tn);
        } else if (channelKey.equals("10")) {
            launchIpaynow(activity, orderId, charge_money, tn);
        }
    }

    private static void launchWeixinH5(Activity activity, String orderId, double charge_money, String tn) {
        // A null activity skips both the launch and the removal of the pay page.
        if (activity != null) {
            Intent intent = new Intent(activity, PayWxWebActivity.class);

            intent.putExtra("url", tn);
            intent.putExtra("orderId", orderId);
            intent.putExtra("payway", "weixin");
            intent.putExtra("orderType", "game");
            intent.putExtra("charge_money", charge_money);
            activity.startActivity(intent);

            ActivityTaskManager.getInstance().removeActivity("ChargeNewPayActivity");
        }
    }

    /**
     * tn becomes the token id and orderId the out-trade number, with the WAP trade type.
     */
    private static void unifiedWxPay(Activity activity, String orderId, double charge_money, String tn) {
        RequestMsg msg = new RequestMsg();
        msg.setMoney(charge_money);
        msg.setTokenId(tn);
        msg.setOutTradeNo(orderId);
        msg.setTradeType(MainApplication.PAY_WX_WAP);// 微信wap支付
        PayPlugin.unifiedH5Pay(activity, msg);
    }

    private static void launchIpaynow(Activity activity, String orderId, double charge_money, String tn) {
        // The receiver keeps the amount so that the success and error reports can carry it.
        PayApiClient.startIpaynowPay(activity, tn, new PayResultReceiver(activity, charge_money));
    }

}
