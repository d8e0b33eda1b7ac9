/*
 * Shows the payment outcome as a long toast on the bridge's Activity: amount and message on
 * success, or error code, message and intended amount on failure. Nothing is sent back to the
 * page.
 */
package com.game.sdk;

import android.widget.Toast;

import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;

class PayTaskListener implements OnPaymentListener {

    private PayTask parentTask;

    PayTaskListener(PayTask parent) {
        this.parentTask = parent;
    }

    @Override
    public void paymentSuccess(PaymentCallbackInfo msg) {
        Toast.makeText(parentTask.owner.mActivity, "支付金额数：" + msg.money + " 消息提示：" + msg.msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void paymentError(PaymentErrorMsg errMsg) {
        Toast.makeText(parentTask.owner.mActivity, "支付失败："
                + "code:" + errMsg.code
                + "  ErrorMsg:" + errMsg.msg
                + "  预支付的金额："
                + errMsg.money, Toast.LENGTH_LONG).show();
    }
}
