/*
 * Handles the server's reply to a recharge order request and launches the matching payment flow.
 * The reply's JSON field "a" holds the order id and "b" the channel payload, which becomes a web
 * URL, an Alipay order string, a token id or an Ipaynow parameter depending on the route. Routes
 * are picked first by the channel name, then by the key and value PayApiClient returns for that
 * channel. The progress dialog is dismissed on each path that returns or catches a JSONException.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.init.PayApiClient;
import com.game.sdk.ui.PayAlipayWebActivity;
import com.game.sdk.ui.PayWxWebActivity;
import com.game.sdk.ui.RechargeCallBackActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.util.Util;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import org.json.JSONException;
import org.json.JSONObject;

final class PayChannelCallback implements ResultCallback {

    /**
     * Amount as a decimal string; it is parsed with Double.parseDouble, so it must be numeric.
     */
    private String amount;
    /**
     * Only "alipay" and "weixin" select a route; any other value launches nothing and just
     * dismisses the dialog.
     */
    private String channel;

    private Activity activity;

    PayChannelCallback(String amount,Activity activity,String channel){
        this.amount=amount;
        this.activity=activity;
        this.channel=channel;
    }
    @Override
    public final void onSuccess(ResultCode resultCode) {
        String data =resultCode.data;
        if(ToolsUtil.isNotNull(data)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(data);

                String orderid = "";
                String payOther = "";
                // A missing key leaves the order id or payload as an empty string rather than
                // failing.
                if (jsonObject.has("a")) {
                    orderid = jsonObject.getString("a");
                }
                if (jsonObject.has("b")) {
                    payOther = jsonObject.getString("b");
                }
                double accountPay = Double.parseDouble(amount);


                // A zero or negative amount, e.g. "0", needs no external payment: the result
                // screen opens directly with status 9000 and this activity finishes.
                if (accountPay <= 0) {
                    DialogUtil.dismissDialogOnly();
                    Intent intent = new Intent(activity, RechargeCallBackActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("status", 9000);
                    activity.startActivity(intent);
                    activity.finish();
                    // Returning here skips the channel routing below; the dialog was already
                    // dismissed above.
                    return;
                }

                if(channel.equals("alipay")){
                    double charge_money = Double.parseDouble(amount);

                    //是否手机网页支付
                    String payway = PayApiClient.firstKeyOf(channel);
                    // h5 is true only when the value looked up for the key from firstKeyOf is
                    // "h5"; the payload then goes to PayAlipayWebActivity as its "url" extra.
                    boolean h5 = PayApiClient.lookupValue(channel,payway).equals("h5");
                    if(h5){
                        Intent intent = new Intent(activity,PayAlipayWebActivity.class);
                        intent.putExtra("url",payOther);
                        intent.putExtra("orderId",orderid);
                        intent.putExtra("payway","alipay");
                        intent.putExtra("orderType","rechargeptb");
                        intent.putExtra("charge_money",charge_money);
                        activity.startActivity(intent);
                    }else{
                        // 启动支付handler
                        PayResultHandler payHandler = new PayResultHandler(activity, charge_money);
                        // 启动支付线程
                        Runnable aliPayTask = new AlipayPayTask(activity, payOther, payHandler);
                        // The Alipay SDK call runs on the pool; its result comes back through
                        // payHandler as message 101, delivered on the Looper of the thread that
                        // ran onSuccess, since the handler is created here.
                        ThreadPoolManager.getInstance().addTask(aliPayTask);
                    }
                }else if(channel.equals("weixin")){
                    double amount_wxpay = Double.parseDouble(amount);
                    // Without WeChat installed only a toast is shown and no payment route runs.
                    if (!Util.isWeixinAvilible(activity)) {
                        Toast.makeText(activity, "没有安装好微信，亲",
                                Toast.LENGTH_SHORT).show();
                    }else{

                        String payway = PayApiClient.firstKeyOf(channel);
                        boolean h5 = PayApiClient.lookupValue(channel,payway).equals("h5");
                        if(h5){//H5支付
                            if(activity!=null){
                                Intent intent = new Intent(activity,PayWxWebActivity.class);
                                intent.putExtra("url",payOther);
                                intent.putExtra("orderId",orderid);
                                intent.putExtra("orderType","rechargeptb");
                                intent.putExtra("payway","weixin");
                                intent.putExtra("charge_money",amount_wxpay);
                                activity.startActivity(intent);
                            }
                        }else if(payway.equals("8")){

                            RequestMsg msg = new RequestMsg();
                            msg.setMoney(amount_wxpay);
                            msg.setTokenId(payOther);
                            msg.setOutTradeNo(orderid);
                            msg.setTradeType(MainApplication.PAY_WX_WAP);
                            PayPlugin.unifiedH5Pay(activity, msg);
                        }else if(payway.equals("10")){//移动支付
                            // Key "10" hands the payload to the Ipaynow plugin, whose result
                            // arrives in IpaynowPayCallback; any other key launches nothing.
                            PayApiClient.startIpaynowPay(activity,payOther,new IpaynowPayCallback(activity));
                        }
                    }
                }

                // Dismissed right after launching, not after payment; the outcome arrives later
                // through the launched activity or callback.
                DialogUtil.dismissDialogOnly();

            } catch (JSONException e) {
                e.printStackTrace();
                DialogUtil.dismissDialogOnly();
            }
        }else{
            DialogUtil.dismissDialogOnly();
        }
    }

    /**
     * A failed order request only closes the progress dialog; no message is shown.
     */
    @Override
    public final void onFail(ResultCode resultCode) {
        DialogUtil.dismissDialogOnly();
    }
}
