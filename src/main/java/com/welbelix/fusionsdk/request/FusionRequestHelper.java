/*
 * Builds a pay-order form from the pay parameters, the role and the logged-in session, posts it
 * from a new thread, and parses the JSON reply into a code, a message and a data map. The reply is
 * handed back by a post to the main looper after the try block. A network failure, a null reply or
 * a parse exception therefore still reaches the callback, with the default code -1.
 */
package com.welbelix.fusionsdk.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.game.sdk.YTAppService;
import com.game.sdk.util.GetDataImpl;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The fusion server's requests. The reply {"code":0,"msg":..,"data":{..}} goes to the callback
 * once, on the main thread: (0, msg, data) or (non-zero, msg, empty map).
 */
public final class FusionRequestHelper {

    private static final String PAY_ORDER_URL = "https://fusion.gamesdk.example/api/pay/order";
    private static final FusionRequestHelper INSTANCE = new FusionRequestHelper();

    private FusionRequestHelper() {
    }

    public static FusionRequestHelper getInstance() {
        return INSTANCE;
    }

    /** Creates the order on the fusion server, off the main thread. */
    public void requestPayOrder(Activity activity, FsPayParams params, GameRoleInfo roleInfo,
            final IFusionRequestCallback callback) {
        // Only the application context is captured by the worker thread, so the thread holds no
        // reference to the activity once this call returns.
        final Context context = activity.getApplicationContext();
        final List<NameValuePair> form = new ArrayList<NameValuePair>();
        // add turns each null value into an empty string, so these fields are sent even when a
        // parameter is missing.
        add(form, "amount", params.getPayMoney());
        add(form, "goods_id", params.getGoodsId());
        add(form, "goods_name", params.getGoodsName());
        add(form, "goods_desc", params.getGoodsDesc());
        add(form, "goods_count", params.getGoodsCount());
        add(form, "pay_type", params.getPayType());
        add(form, "exchange_gold_rate", params.getExchangeGoldRate());
        add(form, "role_id", roleInfo.getRoleID());
        add(form, "role_name", roleInfo.getRoleName());
        add(form, "role_level", roleInfo.getRoleLevel());
        add(form, "server_id", roleInfo.getServerID());
        add(form, "server_name", roleInfo.getServerName());
        add(form, "app_id", YTAppService.appId);
        add(form, "channel", YTAppService.channel);
        // mem_id is added only when a user session with an id exists; otherwise the field is left
        // out of the form, not sent empty.
        if (YTAppService.userInfo != null && YTAppService.userInfo.mem_id != null) {
            add(form, "mem_id", YTAppService.userInfo.mem_id);
        }
        add(form, "ext", params.getExtension());

        new Thread(() -> {
            // These defaults stand when the post throws: code -1, the generic failure message and
            // an empty map.
            int code = -1;
            String msg = "下单失败，请稍后重试";
            Map<String, Object> data = new HashMap<String, Object>();
            try {
                String reply = GetDataImpl.getInstance(context).postForm(PAY_ORDER_URL, form);
                // When postForm returns null, this is treated as a connection failure: the code
                // stays -1 and only the message changes.
                if (reply == null) {
                    msg = "网络连接失败，请稍后重试";
                } else {
                    JSONObject json = new JSONObject(reply);
                    // A reply without a numeric code counts as -1, and a non-empty msg replaces
                    // the default message whatever the code.
                    int replyCode = json.optInt("code", -1);
                    if (json.optString("msg").length() > 0) msg = json.optString("msg");
                    JSONObject dataJson = json.optJSONObject("data");
                    // Data is copied only on code 0. For example,
                    // {"code":0,"data":{"order_id":"A1"}} gives (0, default message,
                    // {order_id=A1}), because msg is absent. Code 0 without data gives 0 with an
                    // empty map.
                    if (replyCode == 0 && dataJson != null) {
                        for (Iterator<String> keys = dataJson.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            data.put(key, dataJson.get(key));
                        }
                    }
                    // This is set only after parsing gets this far, so an exception thrown earlier
                    // leaves the code at -1.
                    code = replyCode;
                }
            } catch (Exception e) {
                MkLog.e("下单请求失败", e);
                // Clears any partly copied entries, so a caught failure arrives with an empty map.
                data.clear();
            }
            // These are copied into final locals because the posted lambda can capture only
            // effectively final variables.
            final int resultCode = code;
            final String resultMsg = msg;
            final Map<String, Object> resultData = data;
            new Handler(Looper.getMainLooper()).post(() -> callback.onFusionSDKRequestCallback(resultCode, resultMsg, resultData));
        }).start();
    }

    /**
     * String.valueOf renders a value as text; for example, a Float 6.0 is sent as "6.0".
     */
    private static void add(List<NameValuePair> form, String name, Object value) {
        form.add(new BasicNameValuePair(name, value == null ? "" : String.valueOf(value)));
    }
}
