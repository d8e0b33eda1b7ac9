/*
 * Handles the pay-result message posted back after an Alipay payment, using the activity and
 * amount given at construction. It splits the result string into a numeric status and an info
 * text, refreshes the user's balance, and reports success or error to the static listener on
 * ChargeNewActivity. It then closes the payment and recharge screens.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.game.sdk.TouTiaoUtil;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.ui.ChargeNewActivity;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.Logger;
import com.game.sdk.view.ChargeNewView;
import com.game.sdk.view.LoginView;

/**
 * 支付宝支付返回的信息 处理
 */
public final class AlipayPayment extends Handler {

    private Activity activity;
    /**
     * This amount is the one reported in the success and error callbacks and in the TouTiao push;
     * it is never read from the result string.
     */
    private double amount;

    public AlipayPayment(Activity activity, double amount) {
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public final void handleMessage(Message msg) {
        String result = null;
        // With a null activity nothing happens at all: the listener is not called and the screens
        // are not closed.
        if (activity == null)
            return;
        // Only PayLauncher.PAY_RESULT_CODE is handled; any other what value falls through and does
        // nothing.
        switch (msg.what) {
            // 支付结果消息
            case PayLauncher.PAY_RESULT_CODE:
                result = (String) msg.obj;
                if (result != null) {
                    // The result needs at least two ';'-separated parts, each with a value between
                    // its first '{' and last '}', and the first value must parse as an int. For
                    // example, a first part of x={9000} yields resultCode 9000.
                    String[] parts = result.split(";");
                    String resultCode = parts[0].substring(
                            parts[0].indexOf("{") + 1, parts[0].lastIndexOf("}"));
                    String resultInfo = parts[1].substring(
                            parts[1].indexOf("{") + 1, parts[1].lastIndexOf("}"));
                    int code = Integer.parseInt(resultCode);
                    //刷新下金额显示
                    // This runs before the branch, so the balance refreshes on success and failure
                    // alike.
                    LoginView.getsdkUserInfo(activity, "update");
                    // Only code 9000 counts as success. Any other parsed code goes to
                    // paymentError, with the second part's text as its message.
                    if (9000 == code) {
                        //上报头条充值信息
                        TouTiaoUtil.pushPay("payOrder", "元宝", "alipay", true, String.valueOf(amount));
                        // ischarge is set true here and false for a null result, but it keeps its
                        // old value when the code is not 9000.
                        ChargeNewView.ischarge = true;
                        PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
                        callbackInfo.money = amount;
                        callbackInfo.msg = "支付成功";
                        if (ChargeNewActivity.paymentListener != null) {
                            ChargeNewActivity.paymentListener.paymentSuccess(callbackInfo);
                        }
                    } else {
                        PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                        errorMsg.code = code;
                        errorMsg.msg = resultInfo;
                        errorMsg.money = amount;
                        if (ChargeNewActivity.paymentListener != null) {
                            ChargeNewActivity.paymentListener.paymentError(errorMsg);
                        }
                    }
                } else {
                    // A null result carries no status to check, so a fixed error code and message
                    // are sent together with the amount.
                    ChargeNewView.ischarge = false;
                    PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                    errorMsg.code = 88888888;
                    errorMsg.msg = "无法判别充值是否成功！具体请查看后台数据";
                    errorMsg.money = amount;
                    if (ChargeNewActivity.paymentListener != null) {
                        ChargeNewActivity.paymentListener.paymentError(errorMsg);
                    }
                }
                // These closes run after every outcome of a result message: success, failure or
                // null result.
                ActivityTaskManager.getInstance().removeActivity("ChargeNewPayActivity");//关闭支付界面
                ActivityTaskManager.getInstance().removeActivity("ChargeNewActivity");//关闭充值界面
                Logger.msg("result:" + result);
                break;
        }
    }
}
