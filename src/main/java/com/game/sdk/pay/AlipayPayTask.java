/*
 * Runs one Alipay payment on a worker thread and posts the raw result string to a PayResultHandler
 * as message 101.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

final class AlipayPayTask implements Runnable{
    private Activity activity;
    private String payInfo;
    private PayResultHandler resultHandler;

    AlipayPayTask(Activity activity, String payInfo, PayResultHandler resultHandler){
        this.activity=activity;
        this.payInfo=payInfo;
        this.resultHandler=resultHandler;
    }

    @Override
    public final void run() {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(activity);
        // 调用支付接口
        String result = alipay.pay(payInfo);

        Message msg = new Message();
        // The value 101 must match the case PayResultHandler.handleMessage switches on; any other
        // code is dropped there.
        msg.what = 101;
        msg.obj = result;
        resultHandler.sendMessage(msg);
    }
}
