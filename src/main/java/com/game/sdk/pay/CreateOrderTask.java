/*
 * Routes the reply text of its request through Util.netResponseCommHandler, tagged
 * "rechargePtbCreate", with code 1, true and the stored callback.
 */
package com.game.sdk.pay;

import android.content.Context;

import com.game.sdk.init.ResultCallback;
import com.game.sdk.util.NetTask;
import com.game.sdk.util.Util;

/**
 * 创建平台币充值订单
 */
public final class CreateOrderTask extends NetTask {
    private Context context;

    private ResultCallback callback;

    /**
     * Both stay fixed and are used only for the reply.
     */
    public CreateOrderTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected final void onPostExecute(Object resp) {
        String strResp = (String) resp;
        Util.netResponseCommHandler(this.context, "rechargePtbCreate", 1, strResp, true, this.callback);
    }
}
