/*
 * Sends its request's reply text to Util.netResponseCommHandler under tag "rechargePtbPay", code 1
 * and flag true, with its stored context and callback.
 */
package com.game.sdk.pay;

import android.content.Context;

import com.game.sdk.init.ResultCallback;
import com.game.sdk.util.NetTask;
import com.game.sdk.util.Util;

/**
 * 平台币充值支付
 */
public final class HttpPostTask extends NetTask {
    private Context context;

    private ResultCallback callback;

    /**
     * The context and callback here are all onPostExecute uses.
     */
    public HttpPostTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected final void onPostExecute(Object resp) {
        String strResp = (String) resp;
        Util.netResponseCommHandler(this.context, "rechargePtbPay", 1, strResp, true, this.callback);
    }
}
