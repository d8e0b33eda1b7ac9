/*
 * Entry point for starting a payment. It throttles repeated taps and then sends a pay-order
 * request whose result is handled by PayRequestCallback.
 */
package com.welbelix.fusionsdk.payment;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.request.FusionRequestHelper;
import com.welbelix.fusionsdk.util.MkLog;

public final class PaymentLauncher {
    
    /**
     * Static, so the throttle is shared by every caller in the process.
     */
    private static long lastPayTime = 0;

    public static void pay(Activity activity, FsPayParams payParams, GameRoleInfo roleInfo) {
        // Calls less than 1200 ms after the last accepted one are dropped with only a debug log,
        // and no listener is notified. For example, with an accepted call at t, a call at t+1000
        // is ignored and one at t+1300 proceeds.
        if (System.currentTimeMillis() - lastPayTime < 1200){
            MkLog.d("频繁调用支付接口 请稍候重试");
            return;
        }
        lastPayTime = System.currentTimeMillis();
        FusionRequestHelper.getInstance().requestPayOrder(activity, payParams, roleInfo, new PayRequestCallback(payParams, roleInfo, activity));
    }
    
}
