/*
 * Passes its NetTask reply text to Util.netResponseCommHandler under tag "info", code 1 and flag
 * true, with its context and ResultCallback.
 */
package com.game.sdk.pay;

import android.content.Context;

import com.game.sdk.init.ResultCallback;
import com.game.sdk.util.NetTask;
import com.game.sdk.util.Util;

/**
 * 账号信息及充值信息
 */
public final class AccountInfoTask extends NetTask {
    private Context context;

    private ResultCallback callback;

    public AccountInfoTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected final void onPostExecute(Object resp) {
        // A null result stays null; a non-String one throws ClassCastException.
        String strResp = (String) resp;
        Util.netResponseCommHandler(this.context, "info", 1, strResp, true, this.callback);
    }
}
