/*
 * Hands the finished request's text to Util.netResponseCommHandler, tagged "gamePropsPay" with
 * code 1 and true, for the ResultCallback given at construction.
 */
package com.game.sdk.pay;

import android.content.Context;

import com.game.sdk.init.ResultCallback;
import com.game.sdk.util.NetTask;
import com.game.sdk.util.Util;

/**
 * 游戏道具支付
 */
public final class GamePropsPayTask extends NetTask {
    private Context context;

    private ResultCallback callback;

    public GamePropsPayTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected final void onPostExecute(Object resp) {
        // Null casts fine; a non-String result would throw.
        String strResp = (String) resp;
        Util.netResponseCommHandler(this.context, "gamePropsPay", 1, strResp, true, this.callback);
    }
}
