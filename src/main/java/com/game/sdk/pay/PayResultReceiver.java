/*
 * Turns an Ipaynow transaction result into the SDK's payment outcome. The response code picks a
 * status text for the log. Failure, unknown and unrecognised codes also show the server message as
 * a toast. Only "00" counts as success: it sets ChargeNewView.ischarge, informs
 * ChargeNewActivity's listener with the stored amount and pushes a pay event. Any other code, or a
 * null response, goes to paymentError. In every case both charge activities are then removed and
 * the status text is logged.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.widget.Toast;

import com.game.sdk.TouTiaoUtil;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.ui.ChargeNewActivity;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.Logger;
import com.game.sdk.view.ChargeNewView;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

/**
 * Ipaynow 支付结果回调
 */
public final class PayResultReceiver implements ReceivePayResult {

    private Activity activity;

    private double money;

    public PayResultReceiver(Activity activity, double chargeMoney) {
        this.activity = activity;
        this.money = chargeMoney;
    }

    @Override
    public final void onIpaynowTransResult(ResponseParams responseParams) {
        // These empty defaults remain when responseParams is null, so that case reaches the error
        // branch with a non-numeric code.
        String respCode = "";
        String respMsg = "";
        StringBuilder stringBuilder = new StringBuilder();
        if (responseParams != null) {
            respCode = responseParams.respCode;
            String errCode = responseParams.errorCode;
            String errMsg = responseParams.respMsg;
            respMsg = errMsg;
            // In a non-null response, respCode must be non-null, since equals is called on it
            // directly.
            if (respCode.equals("00")) {
                stringBuilder.append("交易状态:成功");
            } else if (respCode.equals("02")) {
                stringBuilder.append("交易状态:取消");

            } else if (respCode.equals("01")) {
                stringBuilder.append("交易状态:失败").append("\n")
                        .append("错误码:").append(errCode).append("原因:" + errMsg);

                Toast.makeText(activity.getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
            } else if (respCode.equals("03")) {
                stringBuilder.append("交易状态:未知").append("\n")
                        .append("原因:" + errMsg);
                Toast.makeText(activity.getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();

            } else {
                stringBuilder.append("respCode=").append(respCode).append("\n")
                        .append("respMsg=").append(errMsg);
                Toast.makeText(activity.getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
            }
        }
        if ("00".equals(respCode)) {
            ChargeNewView.ischarge = true;

            PaymentCallbackInfo info = new PaymentCallbackInfo();
            info.money = money;
            info.msg = "支付成功";
            // Without a registered listener, nothing is notified, but ischarge and the pay event
            // are still set.
            if (ChargeNewActivity.paymentListener != null) {
                ChargeNewActivity.paymentListener.paymentSuccess(info);
            }
            // The event always reports "weixin" and gives the amount as text, so 6.0 becomes
            // "6.0".
            TouTiaoUtil.pushPay("payOrder", "元宝", "weixin", true, String.valueOf(money));
        } else {
            ChargeNewView.ischarge = false;

            PaymentErrorMsg msg = new PaymentErrorMsg();
            // The code is parsed as a number, e.g. "02" gives 2. An empty or non-numeric code, as
            // from a null result, gives 88888888: the outcome cannot be told.
            try {
                msg.code = Integer.valueOf(respCode);
            } catch (NumberFormatException e) {
                msg.code = 88888888;
            }
            // The message is the response's respMsg, or empty when the response was null.
            msg.msg = respMsg;
            msg.money = money;
            if (ChargeNewActivity.paymentListener != null) {
                ChargeNewActivity.paymentListener.paymentError(msg);
            }
        }


        // This runs after either branch, so both pages leave ActivityTaskManager on success,
        // cancel or failure alike.
        ActivityTaskManager.getInstance().removeActivity("ChargeNewPayActivity");
        ActivityTaskManager.getInstance().removeActivity("ChargeNewActivity");
        Logger.msg("result:" + stringBuilder.toString());
    }

}
