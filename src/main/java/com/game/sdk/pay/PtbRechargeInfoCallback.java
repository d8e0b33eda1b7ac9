/*
 * Parses the recharge-info reply into a PayInfo and passes it to a PayNotifier. The class also
 * holds static helpers that create the recharge order, request payment and open the chosen payment
 * channel. onSuccess copies selected JSON fields, a GmVersionBean decoded by Gson and a
 * per-channel id-to-type map. Only its error branches close the loading dialog. The static methods
 * sign requests and post them on YTAppService.threadPool, then branch on the channel key and type
 * read through PayApiClient.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.GmVersionBean;
import com.game.sdk.cmsnet.RequestSigner;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.init.PayApiClient;
import com.game.sdk.ui.PayAlipayWebActivity;
import com.game.sdk.ui.PayWxWebActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.util.Util;
import com.google.gson.Gson;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PtbRechargeInfoCallback implements ResultCallback {
    /**
     * Set only by the two-argument constructor; the no-argument constructor leaves activity and
     * listener null.
     */
    private Activity activity;
    private PayNotifier listener;

    public PtbRechargeInfoCallback() {
    }

    public PtbRechargeInfoCallback(Activity activity, PayNotifier listener) {
        super();
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(ResultCode result) {
        // Checked before result.data is read, since reading it on a null result would throw
        // NullPointerException.
        if (result == null) {
            DialogUtil.dismissDialogOnly();
            Util.showNetFailToast(this.activity, "无数据", result);
            return;
        }
        PayInfo payInfo = new PayInfo();
        // When data is null or empty, the loading dialog is closed and "无数据" is shown.
        if (ToolsUtil.isNotNull(result.data)) {
            try {
                Gson gson = new Gson();
                JSONObject obj = new JSONObject(result.data);
                // Each field is copied only when its key is present, so absent keys leave
                // PayInfo's defaults. A present key with the wrong type throws JSONException, and
                // the listener is then never called.
                if (obj.has("ptb_remain")) {
                    payInfo.orderId = obj.getString("ptb_remain");
                }
                if (obj.has("per")) {
                    payInfo.chargeMoney = obj.getDouble("per");
                }
                if (obj.has("gmb_remain")) {
                    payInfo.payWay = obj.getString("gmb_remain");
                }
                if (obj.has("ger")) {
                    payInfo.giftMoney = obj.getDouble("ger");
                }
                if (obj.has("integral_rebate_rate")) {
                    payInfo.discountMoney = obj.getDouble("integral_rebate_rate");
                }

                // The gmversion value is read as a string and then decoded by Gson into a
                // GmVersionBean.
                if (obj.has("gmversion")) {
                    GmVersionBean gmv = gson.fromJson(obj.getString("gmversion"), GmVersionBean.class);
                    payInfo.gmVersion = gmv;
                }
                /** 充值渠道 */
                TreeMap<String, HashMap<String, String>> channelMap = new TreeMap<String, HashMap<String, String>>();
                // Builds a map from channel name to a one-entry map of id to type. For example,
                // {"and":{"b":{"id":10,"type":"h5"}}} gives {"weixin":{"10":"h5"}}. A missing id
                // or type becomes "0" or an empty string through optInt and optString.
                if (obj.has("payway20190507")) {
                    JSONObject jb = obj.getJSONObject("payway20190507");
                    // Without the "and" object the map stays empty but is still assigned. Without
                    // the outer payway object, channelMap is never set.
                    if (jb.has("and")) {
                        JSONObject and = jb.getJSONObject("and");
                        if (and.has("a")) {
                            JSONObject alipay = and.getJSONObject("a");
                            HashMap<String, String> alipayMap = new HashMap<String, String>();
                            String alipaytype = alipay.optString("type");
                            int id = alipay.optInt("id");
                            alipayMap.put(String.valueOf(id), alipaytype);
                            channelMap.put("alipay", alipayMap);
                        }
                        if (and.has("b")) {
                            JSONObject wechatJo = and.getJSONObject("b");
                            HashMap<String, String> wechatMap = new HashMap<String, String>();
                            String wechattype = wechatJo.optString("type");
                            int id = wechatJo.optInt("id");
                            wechatMap.put(String.valueOf(id), wechattype);
                            channelMap.put("weixin", wechatMap);
                        }
                    }
                    payInfo.channelMap = channelMap;
                }

                // Reached only after every present field has parsed. The loading dialog is not
                // closed on this path.
                listener.onPayDone(payInfo);

            } catch (JSONException e) {
                e.printStackTrace();
                DialogUtil.dismissDialogOnly();
                Toast.makeText(activity, "数据解析错误", Toast.LENGTH_SHORT).show();
            }

        } else {
            DialogUtil.dismissDialogOnly();
            Toast.makeText(activity, "无数据", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public final void onFail(ResultCode result) {
        // The dialog is closed even for a null result, but the failure toast needs the result and
        // is skipped without one.
        DialogUtil.dismissDialogOnly();
        if (result != null) {
            Util.showNetFailToast(activity, "无数据", result);
        }
    }

    @SuppressWarnings("deprecation")
    public static void createOrder(final Activity activity, String mem_id, String amount, final String payAmount, final String channel, String sendCode) {
        if (!ToolsUtil.isNotNull(mem_id)) {
            Toast.makeText(activity, "mem_id is null", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // String concatenation turns a null amount into the text "null".
            amount = amount + "";
        }
        PtbRechargeCallback callback = new PtbRechargeCallback(activity, mem_id, payAmount, channel, sendCode);
        // With no network, any dialog still showing is closed and a toast asks the user to check
        // the connection.
        if (NetworkImpl.isNetWorkConneted(activity)) {
            DialogUtil.showDialog(activity, "加载中...");
            ParamJson paramMap = new ParamJson();
            paramMap.setAmount(amount);
            paramMap.setUserid(mem_id);
            RequestSigner.sign(paramMap, "rechargePtbCreate");
            String param = paramMap.buildParams().toString();

            new CreateOrderTask(activity, callback).executeOnExecutor(YTAppService.threadPool, activity, "https://sdk.gamesdk.example/sdk/order/rechargeptb/create.php", param, true, true, true, true);
        } else {
            DialogUtil.dismissDialogOnly();
            Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The server gets the first key of the payway name plus the amount, send code and user id,
     * signed as rechargePtbPay. PayChannelCallback keeps the raw amount and the full payway name.
     * No dialog is opened here, but each early exit closes one.
     */
    public static void requestPay(final Activity activity, String mem_id, String amount, String paywayStr, String sendcode) {
        if (!ToolsUtil.isNotNull(mem_id)) {
            Toast.makeText(activity, "mem_id is null", Toast.LENGTH_SHORT).show();
            DialogUtil.dismissDialogOnly();
            return;
        }
        String payway = PayApiClient.firstKeyOf(paywayStr);
        String payAmount = amount + "";
        PayChannelCallback callback = new PayChannelCallback(amount, activity, paywayStr);
        if (NetworkImpl.isNetWorkConneted(activity)) {
            ParamJson paramMap = new ParamJson();
            paramMap.setAmount(payAmount);
            paramMap.setSendcode(sendcode);
            paramMap.setPayway(payway);
            paramMap.setUserid(mem_id);
            RequestSigner.sign(paramMap, "rechargePtbPay");
            String param = paramMap.buildParams().toString();
            new HttpPostTask(activity, callback).executeOnExecutor(YTAppService.threadPool, activity, "https://sdk.gamesdk.example/sdk/order/rechargeptb/pay.php", param, true, true, true, true);
        } else {
            DialogUtil.dismissDialogOnly();
            Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes a payment by payType. "alipay" and "weixin" each parse the amount and pick a flow
     * from the first key and its type value, and any other payType does nothing. A non-numeric
     * amount throws NumberFormatException from Double.parseDouble.
     */
    static void startPay(Activity activity, String payType, String token, String orderId, String amount) {
        if (payType.equals("alipay")) {
            double money = Double.parseDouble(amount);
            String key = PayApiClient.firstKeyOf(payType);
            String ptValue = PayApiClient.lookupValue(payType, key);
            // For "h5" the token is used as the page URL and the order is tagged "rechargeptb".
            // Otherwise AlipayPayTask runs on the ThreadPoolManager pool and reports to
            // PayResultHandler with the parsed amount.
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
            // The install check runs before the type lookup, so no WeChat flow starts on a device
            // without WeChat, the web page included.
            if (!isWeixinAvilible) {
                Toast.makeText(activity, "没有安装好微信，亲", Toast.LENGTH_SHORT).show();
            } else {
                String key = PayApiClient.firstKeyOf(payType);
                String ptValue = PayApiClient.lookupValue(payType, key);
                // The "h5" type takes priority. After it, key "8" goes to PayPlugin's unified H5
                // pay, key "10" goes to the Ipaynow client, and other keys do nothing.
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
     * Same as the alipay branch of startPay with an already parsed amount, except the payway extra
     * is always "alipay".
     */
    static void startAlipay(Activity activity, String payType, String token, String orderId, double money) {
        String key = PayApiClient.firstKeyOf(payType);
        String ptValue = PayApiClient.lookupValue(payType, key);
        if (ptValue.equals("h5")) {
            Intent intent = new Intent(activity, PayAlipayWebActivity.class);
            intent.putExtra("url", token);
            intent.putExtra("orderId", orderId);
            intent.putExtra("payway", "alipay");
            intent.putExtra("orderType", "rechargeptb");
            intent.putExtra("charge_money", money);
            activity.startActivity(intent);
        } else {
            PayResultHandler handler = new PayResultHandler(activity, money);
            ThreadPoolManager.getInstance().addTask(new AlipayPayTask(activity, token, handler));
        }
    }

    /**
     * Same as the weixin branch of startPay with an already parsed amount. The payway extra is
     * always "weixin".
     */
    static void startWeixinPay(Activity activity, String payType, String orderId, double money, String token) {
        boolean isWeixinAvilible = Util.isWeixinAvilible(activity);
        if (!isWeixinAvilible) {
            Toast.makeText(activity, "没有安装好微信，亲", Toast.LENGTH_SHORT).show();
        } else {
            String key = PayApiClient.firstKeyOf(payType);
            String ptValue = PayApiClient.lookupValue(payType, key);
            if (ptValue.equals("h5")) {
                if (activity != null) {
                    Intent intent = new Intent(activity, PayWxWebActivity.class);
                    intent.putExtra("url", token);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderType", "rechargeptb");
                    intent.putExtra("payway", "weixin");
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

    /**
     * Opens the WeChat web page directly, with no install check or channel lookup. Nothing happens
     * for a null activity.
     */
    static void startWxWebPay(Activity activity, String orderId, double money, String token) {
        if (activity != null) {
            Intent intent = new Intent(activity, PayWxWebActivity.class);
            intent.putExtra("url", token);
            intent.putExtra("orderId", orderId);
            intent.putExtra("orderType", "rechargeptb");
            intent.putExtra("payway", "weixin");
            intent.putExtra("charge_money", money);
            activity.startActivity(intent);
        }
    }

    /**
     * Sends a WX WAP trade-type request to PayPlugin.unifiedH5Pay, using the token as token id and
     * the order id as out-trade number. It does not check that WeChat is installed.
     */
    static void startSwiftpassPay(Activity activity, String orderId, double money, String token) {
        RequestMsg msg = new RequestMsg();
        msg.setMoney(money);
        msg.setTokenId(token);
        msg.setOutTradeNo(orderId);
        msg.setTradeType(MainApplication.PAY_WX_WAP);
        PayPlugin.unifiedH5Pay(activity, msg);
    }

    /**
     * payType is not read. The Ipaynow client receives only the activity and token, and reports to
     * a new IpaynowPayCallback.
     */
    static void launchIpaynowPay(Activity activity, String payType, final String token) {
        IpaynowPayCallback callback = new IpaynowPayCallback(activity);
        PayApiClient.startIpaynowPay(activity, token, callback);
    }
}
