/*
 * Holds the context and callback for one coupon request. When the work finishes, onPostExecute
 * casts the result to a String and passes it to Util.netResponseCommHandler with the fixed
 * arguments "sdk", 1 and false.
 */
package com.game.sdk.pay;

import android.content.Context;

import com.game.sdk.init.ResultCallback;
import com.game.sdk.util.NetTask;
import com.game.sdk.util.Util;

/**
 * 优惠券请求任务
 */
public final class CouponTask extends NetTask {

    private Context context;

    private ResultCallback listener;

    public CouponTask(Context context, ResultCallback callback) {
        this.context = context;
        this.listener = callback;
    }

    @Override
    protected final void onPostExecute(Object o) {
        String result = (String) o;

        Util.netResponseCommHandler(context, "sdk", 1, result, false, listener);
    }

}
