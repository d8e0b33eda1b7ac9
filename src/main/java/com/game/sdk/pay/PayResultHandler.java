/*
 * Receives the Alipay result message posted by AlipayPayTask and passes the result string to
 * RechargeView.callback.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.game.sdk.view.RechargeView;

final class PayResultHandler extends Handler{
    private Activity activity;
    private double amount;

    /**
     * The implicit Handler() super constructor binds this handler to the Looper of the
     * constructing thread, which must have one.
     */
    public PayResultHandler(Activity activity,double amount){
    }


    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 101: {
                String resultStr = (String) msg.obj;
                RechargeView.callback(resultStr);
                break;
            }
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
