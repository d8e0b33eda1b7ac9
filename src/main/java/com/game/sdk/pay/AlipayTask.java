/*
 * Runs one Alipay payment away from the UI thread. run() calls PayTask.pay with the order string
 * and waits for its result string. It then posts that string as a Message, with what set to
 * PayLauncher.PAY_RESULT_CODE, to the AlipayPayment handler.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付异步执行
 */
public final class AlipayTask implements Runnable {

    private Activity activity;

    private String orderInfo;

    private AlipayPayment handler;

    public AlipayTask(Activity activity, String orderInfo, AlipayPayment handler) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // 构造PayTask
        PayTask alipay = new PayTask(activity);
        // 调用支付接口，获取支付结果
        String result = alipay.pay(orderInfo);

        Message msg = new Message();
        msg.what = PayLauncher.PAY_RESULT_CODE;
        msg.obj = result;
        handler.sendMessage(msg);
    }

}
