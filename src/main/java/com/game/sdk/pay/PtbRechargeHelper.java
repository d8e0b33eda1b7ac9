/*
 * Starts a platform-currency recharge in two server steps and decides which payment channel to
 * open. createOrder and requestPay each check the user id and the network, build a ParamJson, sign
 * it with RequestSigner under an action name and post it on YTAppService.threadPool. The reply
 * goes to PtbRechargeCallback or PayChannelCallback. The private start methods choose an in-app
 * web page, the Alipay task, PayPlugin or the Ipaynow client, based on the channel key and its
 * type value read through PayApiClient.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.cmsnet.RequestSigner;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.init.PayApiClient;
import com.game.sdk.ui.PayAlipayWebActivity;
import com.game.sdk.ui.PayWxWebActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.util.Util;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

public final class PtbRechargeHelper {

    /**
     * 充值服务 - 创建订单。
     */
    public static void createOrder(Activity activity, String userId, String payMoney, String payAmount, String channel, String sendCode) {
        // A null or empty user id stops here with a toast, before any dialog is shown or request
        // sent.
        if (!ToolsUtil.isNotNull(userId)) {
            Toast.makeText(activity, "mem_id is null", Toast.LENGTH_SHORT).show();
            return;
        }
        // String concatenation turns a null amount into the text "null" rather than throwing.
        payMoney = payMoney + "";
        // The callback is built before the network check and receives payAmount, not payMoney.
        // payMoney only goes into the signed request.
        PtbRechargeCallback callback = new PtbRechargeCallback(activity, userId, payAmount, channel, sendCode);
        if (NetworkImpl.isNetWorkConneted(activity)) {
            DialogUtil.showDialog(activity, "加载中...");
            ParamJson paramMap = new ParamJson();
            paramMap.setAmount(payMoney);
            paramMap.setUserid(userId);
            RequestSigner.sign(paramMap, "rechargePtbCreate");
            String param = paramMap.buildParams().toString();

            new CreateOrderTask(activity, callback).executeOnExecutor(YTAppService.threadPool, activity, "https://sdk.gamesdk.example/sdk/order/rechargeptb/create.php", param, true, true, true, true);
        } else {
            // With no network, any dialog still showing is closed and a toast asks the user to
            // check the connection.
            DialogUtil.dismissDialogOnly();
            Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 充值服务 - 发起支付。
     */
    public static void requestPay(final Activity activity, String userId, String payMoney, String payway, String sendcode) {
        // This method never opens a dialog itself, yet it closes one on each early exit.
        if (!ToolsUtil.isNotNull(userId)) {
            Toast.makeText(activity, "mem_id is null", Toast.LENGTH_SHORT).show();
            DialogUtil.dismissDialogOnly();
            return;
        }
        // The server receives only the first key PayApiClient returns for the payway name.
        // PayChannelCallback keeps the full payway name and the raw amount.
        String payType = PayApiClient.firstKeyOf(payway);
        String payAmount = payMoney + "";
        PayChannelCallback callback = new PayChannelCallback(payMoney, activity, payway);
        if (NetworkImpl.isNetWorkConneted(activity)) {
            ParamJson paramMap = new ParamJson();
            paramMap.setAmount(payAmount);
            paramMap.setSendcode(sendcode);
            paramMap.setPayway(payType);
            paramMap.setUserid(userId);
            RequestSigner.sign(paramMap, "rechargePtbPay");
            String param = paramMap.buildParams().toString();
            new HttpPostTask(activity, callback).executeOnExecutor(YTAppService.threadPool, activity, "https://sdk.gamesdk.example/sdk/order/rechargeptb/pay.php", param, true, true, true, true);
        } else {
            DialogUtil.dismissDialogOnly();
            Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 按支付方式启动支付。
     */
    private static void startPay(Activity activity, String payType, String token, String orderId, String amount) {
        // Only "alipay" and "weixin" are handled, and any other payType returns without effect.
        // The amount string goes through Double.parseDouble, so a non-numeric value throws
        // NumberFormatException.
        if (payType.equals("alipay")) {
            double money = Double.parseDouble(amount);
            String key = PayApiClient.firstKeyOf(payType);
            String ptValue = PayApiClient.lookupValue(payType, key);
            // A channel type of "h5" opens the Alipay web page, using the server token as its URL
            // and tagging the order "rechargeptb". Any other type runs AlipayPayTask on the
            // ThreadPoolManager pool, reporting through PayResultHandler with the parsed amount.
            if (ptValue.equals("h5")) {
                Intent intent = new Intent(activity, PayAlipayWebActivity.class);
                intent.putExtra("url", token);
                intent.putExtra("orderId", orderId);
                intent.putExtra("payway", payType);
                intent.putExtra("orderType", "rechargeptb");
                intent.putExtra("charge_money", money);
                activity.startActivity(intent);
            } else {
                PayResultHandler handler = new PayResultHandler(activity, money);
                ThreadPoolManager.getInstance().addTask(new AlipayPayTask(activity, token, handler));
            }
        } else if (payType.equals("weixin")) {
            double money = Double.parseDouble(amount);
            boolean isWeixinAvilible = Util.isWeixinAvilible(activity);
            // The WeChat install check comes first, so a device without WeChat gets the toast even
            // when the configured type is the web page.
            if (!isWeixinAvilible) {
                Toast.makeText(activity, "没有安装好微信，亲", Toast.LENGTH_SHORT).show();
            } else {
                String key = PayApiClient.firstKeyOf(payType);
                String ptValue = PayApiClient.lookupValue(payType, key);
                // The "h5" type takes priority. Otherwise key "8" goes to PayPlugin's unified H5
                // pay with the token and order id, key "10" goes to the Ipaynow client, and any
                // other key does nothing.
                if (ptValue.equals("h5")) {
                    if (activity != null) {
                        Intent intent = new Intent(activity, PayWxWebActivity.class);
                        intent.putExtra("url", token);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("orderType", "rechargeptb");
                        intent.putExtra("payway", payType);
                        intent.putExtra("charge_money", money);
                        activity.startActivity(intent);
                    }
                } else if (key.equals("8")) {
                    RequestMsg msg = new RequestMsg();
                    msg.setMoney(money);
                    msg.setTokenId(token);
                    msg.setOutTradeNo(orderId);
                    msg.setTradeType(MainApplication.PAY_WX_WAP);
                    PayPlugin.unifiedH5Pay(activity, msg);
                } else if (key.equals("10")) {
                    IpaynowPayCallback callback = new IpaynowPayCallback(activity);
                    PayApiClient.startIpaynowPay(activity, token, callback);
                }
            }
        }
    }


    /**
     * Same routing as the alipay branch of startPay, but it takes an amount that is already parsed
     * and always writes "alipay" as the payway extra instead of the caller's value.
     */
    private static void startAlipay(Activity activity, String payway, final String token, String orderId, double chargeMoney) {

        String key = PayApiClient.firstKeyOf(payway);
        String ptValue = PayApiClient.lookupValue(payway, key);
        if (ptValue.equals("h5")) {
            Intent intent = new Intent(activity, PayAlipayWebActivity.class);
            intent.putExtra("url", token);
            intent.putExtra("orderId", orderId);
            intent.putExtra("payway", "alipay");
            intent.putExtra("orderType", "rechargeptb");
            intent.putExtra("charge_money", chargeMoney);
            activity.startActivity(intent);
        } else {
            PayResultHandler handler = new PayResultHandler(activity, chargeMoney);
            ThreadPoolManager.getInstance().addTask(new AlipayPayTask(activity, token, handler));
        }
    }

    /**
     * Mirrors the weixin branch of startPay with a pre-parsed amount. The payway extra is fixed to
     * "weixin".
     */
    private static void startWeixinPay(Activity activity, String payway, String orderId, double chargeMoney, String token) {
        boolean isWeixinAvilible = Util.isWeixinAvilible(activity);
        if (!isWeixinAvilible) {
            Toast.makeText(activity, "没有安装好微信，亲", Toast.LENGTH_SHORT).show();
        } else {
            String key = PayApiClient.firstKeyOf(payway);
            String ptValue = PayApiClient.lookupValue(payway, key);
            if (ptValue.equals("h5")) {
                if (activity != null) {
                    Intent intent = new Intent(activity, PayWxWebActivity.class);
                    intent.putExtra("url", token);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderType", "rechargeptb");
                    intent.putExtra("payway", "weixin");
                    intent.putExtra("charge_money", chargeMoney);
                    activity.startActivity(intent);
                }
            } else if (key.equals("8")) {
                RequestMsg msg = new RequestMsg();
                msg.setMoney(chargeMoney);
                msg.setTokenId(token);
                msg.setOutTradeNo(orderId);
                msg.setTradeType(MainApplication.PAY_WX_WAP);
                PayPlugin.unifiedH5Pay(activity, msg);
            } else if (key.equals("10")) {
                IpaynowPayCallback callback = new IpaynowPayCallback(activity);
                PayApiClient.startIpaynowPay(activity, token, callback);
            }
        }
    }

    /**
     * Opens the WeChat web payment page directly, skipping the install check and the channel
     * lookup. A null activity does nothing.
     */
    private static void startWxWebPay(Activity activity, String orderId, double chargeMoney, String token) {
        if (activity != null) {
            Intent intent = new Intent(activity, PayWxWebActivity.class);
            intent.putExtra("url", token);
            intent.putExtra("orderId", orderId);
            intent.putExtra("orderType", "rechargeptb");
            intent.putExtra("payway", "weixin");
            intent.putExtra("charge_money", chargeMoney);
            activity.startActivity(intent);
        }
    }

    /**
     * Builds a PayPlugin request of WX WAP trade type from the token, order id and amount, and
     * passes it to unifiedH5Pay without checking that WeChat is installed.
     */
    private static void startSwiftpassPay(Activity activity, String orderId, double chargeMoney, String token) {
        RequestMsg msg = new RequestMsg();
        msg.setMoney(chargeMoney);
        msg.setTokenId(token);
        msg.setOutTradeNo(orderId);
        msg.setTradeType(MainApplication.PAY_WX_WAP);
        PayPlugin.unifiedH5Pay(activity, msg);
    }

    /**
     * The payway argument is not read. Only the activity and token reach the Ipaynow client, whose
     * result goes to a new IpaynowPayCallback.
     */
    private static void launchIpaynowPay(Activity activity, String payway, final String token) {
        IpaynowPayCallback callback = new IpaynowPayCallback(activity);
        PayApiClient.startIpaynowPay(activity, token, callback);
    }

}
