/*
 * Delivers its NetTask reply text to Util.netResponseCommHandler under tag "RechargeActivity",
 * code 1 and true, choosing a ResultCallback or a RequestCallback by which constructor built the
 * task.
 */
package com.game.sdk.pay;

import android.content.Context;

import com.game.sdk.init.ResultCallback;
import com.game.sdk.util.NetTask;
import com.game.sdk.util.Util;
import com.game.sdk.view.RequestCallback;

/**
 * 平台币收支明细. The reply goes to the callback the constructor was given, under the tag
 * the offline path of its callers uses.
 */
public final class PayRequestTask extends NetTask {
    private Context context;

    private ResultCallback callback;

    /**
     * Set only by the second constructor; null otherwise.
     */
    private RequestCallback requestCallback;

    public PayRequestTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public PayRequestTask(Context context, RequestCallback requestCallback) {
        this.context = context;
        this.requestCallback = requestCallback;
    }

    @Override
    protected final void onPostExecute(Object resp) {
        String strResp = (String) resp;
        // requestCallback is tested first; with neither set, the null callback field goes to the
        // handler.
        if (requestCallback != null) {
            Util.netResponseCommHandler(this.context, "RechargeActivity", 1, strResp, true, requestCallback);
        } else {
            Util.netResponseCommHandler(this.context, "RechargeActivity", 1, strResp, true, this.callback);
        }
    }
}
