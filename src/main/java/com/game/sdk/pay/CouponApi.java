/*
 * Requests coupons for a member from the coupon endpoint when the device is online. Unlike the
 * account calls, the request is an unsigned list of short-keyed name/value pairs, and the endpoint
 * carries a noencrypt=1 query flag. CouponTask passes the server's answer on to the callback's
 * handling.
 */
package com.game.sdk.pay;

import android.content.Context;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.util.NetworkImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 优惠券服务
 */
public final class CouponApi {

    /**
     * 获取优惠券
     */
    public static void getCoupon(String memId, String appId, Context context, String coupon_type, String gift, String reduce,
                                 ResultCallback callback) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
            // Keys sent: a=appId, v=memId, o=reduce, q=coupon_type, r=gift.
            list.add(new BasicNameValuePair("a", appId));
            list.add(new BasicNameValuePair("v", memId));
            list.add(new BasicNameValuePair("o", reduce));
            list.add(new BasicNameValuePair("q", coupon_type));
            list.add(new BasicNameValuePair("r", gift));

            new CouponTask(context, callback).executeOnExecutor(YTAppService.threadPool, context,
                    "https://api.example/sdk/coupon/get_coupon_mem.php?noencrypt=1", list);

        } else {
            // Offline, the callback is never called and no dialog is dismissed, unlike
            // addUserRole; the caller gets only the toast.
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

}
