package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.ui.ChargeNewActivity;
import com.game.sdk.view.ChargeNewView;
import com.game.sdk.view.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    /**
     * Routes a reply {code,msg,data}: code == succType to onSuccess, any other code to
     * onFail; no reply, or one that is not JSON, to onFail(null). Replies are plain text.
     */
    public static void netResponseCommHandler(Context context, String tag, int succType, String resp,
                                              boolean isNoDecrypt, ResultCallback callback) {
        JSONObject reply = parse(resp);
        if (reply == null) {
            callback.onFail(null);
            return;
        }
        ResultCode rc = new ResultCode();
        try {
            rc.parseCommJson(reply);
        } catch (JSONException e) {
            callback.onFail(null);
            return;
        }
        if (rc.code == succType) {
            callback.onSuccess(rc);
        } else {
            callback.onFail(rc);
        }
    }

    /** Hands the parsed reply on; no reply, or one that is not JSON, as {"code":0,"msg":"网络异常"}. */
    public static void netResponseCommHandler(Context context, String tag, int succType, String resp,
                                              boolean isNoDecrypt, RequestCallback callback) {
        JSONObject reply = parse(resp);
        if (reply == null) {
            reply = new JSONObject();
            try {
                reply.put("code", 0).put("msg", "网络异常");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        callback.onRequestCallback(reply);
    }

    private static JSONObject parse(String resp) {
        try {
            return TextUtils.isEmpty(resp) ? null : new JSONObject(resp);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Toasts the server's message, or fallback when there is none. */
    public static void showNetFailToast(Context context, String fallback, ResultCode rc) {
        String text = rc != null && !TextUtils.isEmpty(rc.msg) ? rc.msg : fallback;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static boolean isWeixinAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void onNewPayReqSuc(String msg, double amount, Activity activity) {
        ChargeNewView.ischarge = true;
        PaymentCallbackInfo info = new PaymentCallbackInfo();
        info.money = amount;
        info.msg = msg;
        if (ChargeNewActivity.paymentListener != null) {
            ChargeNewActivity.paymentListener.paymentSuccess(info);
        }
    }

    public static void onNewPayReqFail(String msg, double amount, Activity activity) {
        ChargeNewView.ischarge = false;
        PaymentErrorMsg error = new PaymentErrorMsg();
        error.msg = msg;
        error.money = amount;
        if (ChargeNewActivity.paymentListener != null) {
            ChargeNewActivity.paymentListener.paymentError(error);
        }
    }

    /**
     * The common handling of an error reply. Code 3, an expired session: the player is logged out,
     * told why, and the screen under tag is closed.
     */
    public static void errorResponse(Activity activity, JSONObject reply, String tag) {
        if (reply.optInt("code") == 3) {
            YTAppService.isLogin = false;
            Toast.makeText(activity, reply.optString("msg"), Toast.LENGTH_SHORT).show();
            ActivityTaskManager.getInstance().removeActivity(tag);
        }
    }
}
