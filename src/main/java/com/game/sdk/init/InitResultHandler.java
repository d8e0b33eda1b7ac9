/*
 * Handles the outcome of the init request. onSuccess parses the returned data, runs the optional
 * version check, sets up Toutiao, copies session values and service contacts into YTAppService
 * statics, marks init done and starts the game id and advert fetches, then reports to the
 * InitCallback unless an update is pending. onFail splits a connection failure, reported at once,
 * from other failures, which are counted in the shared SdkInitializer.failCount and retried one
 * second later until MAX_FAIL_COUNT. requestCoupon is a separate static helper that posts a coupon
 * query.
 */
package com.game.sdk.init;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.TouTiaoUtil;
import com.game.sdk.YTAppService;
import com.game.sdk.bean.Version;
import com.game.sdk.domain.InitCallback;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.pay.CouponTask;
import com.game.sdk.shareprefreneces.SharedPrefStore;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InitResultHandler implements ResultCallback {

    /**
     * Used for toasts, dialogs and the SharedPrefStore init flag; the no-argument constructor
     * leaves it null.
     */
    Context context;
    /**
     * May be null; every use below checks for that first.
     */
    InitCallback callback;
    /**
     * Used only in onFail, to post the delayed retry.
     */
    Handler handler;

    /**
     * Sends appId as "a", memId as "v", and valueQ, valueR, valueO as "q", "r", "o". For example,
     * redeemCoupon passes the member id, the app id, "0", "1" and "".
     */
    public static void requestCoupon(String memId, String appId, Context context,  String valueQ, String valueR,String valueO,final ResultCallback listener) {
        // When offline, only a toast is shown and the listener is never called.
        if (NetworkImpl.isNetWorkConneted(context)) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("a", appId));
            params.add(new BasicNameValuePair("v", memId));
            params.add(new BasicNameValuePair("o", valueO));
            params.add(new BasicNameValuePair("q", valueQ));
            params.add(new BasicNameValuePair("r", valueR));
            CouponTask couponTask = new CouponTask(context, listener);
            // The request runs on the shared YTAppService.threadPool, and CouponTask passes its
            // outcome to the listener.
            couponTask.executeOnExecutor(YTAppService.threadPool,context, "https://sdk.provider.example/sdk/coupon/get_coupon_mem.php?noencrypt=1", params);
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * SDK 初始化成功后的回调处理方法。
     * 处理版本检查、头条配置与客服信息，
     * 成功后请求 game_id 与广告数据。
     *
     * @param resultCode 服务器返回的结果
     */
    @Override
    public final void onSuccess(ResultCode resultCode) {
        // If data is not a JSON object, jsonObject stays null and nothing below runs, so the
        // InitCallback gets neither success nor failure.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(resultCode.data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            // optJSONObject yields null when "version_check" is absent, so Version is built from
            // null in that case.
            Version version = new Version(jsonObject.optJSONObject("version_check"));
            boolean update = false;
            // The version check runs only while skipVersionCheck is false. If it reports an
            // update, the UpdateManager holds the callback and the success callback below is
            // skipped.
            if (!YTAppService.skipVersionCheck) {
                UpdateManager.getInstance(context).initCallback = callback;
                update = UpdateManager.getInstance(context).handleVersionUpdate(version);
            }
            // A host activity that is finishing or gone only gets the loading dialog closed.
            if (!ActivityTaskManager.getInstance().isLoginStatus(context)) {
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // An appid of 0 (also optInt's value when the key is missing) or an empty appname
            // turns Toutiao off instead of initialising it.
            JSONObject toutiao=jsonObject.optJSONObject("toutiao_appinfo");
            if (toutiao!=null) {
                int appid = toutiao.optInt("appid");
                String appname = toutiao.optString("appname");
                String channel=toutiao.optString("channel");
                if (appid==0||TextUtils.isEmpty(appname)){
                    TouTiaoUtil.toutiaoinit=false;
                }else {
                    TouTiaoUtil.TouTiaoinit(context, appname, channel, appid);
                }
            }
            // All five keys are read with getters, so a missing one throws before
            // setInitState(true) and both fetches are skipped. Values read before the missing key
            // stay assigned, and the flag ends up false.
            try {
                YTAppService.retryCount = jsonObject.getInt("a");
                YTAppService.sessionTag = jsonObject.getString("b");
                YTAppService.pendingCount = jsonObject.getInt("c");
                YTAppService.loginToken = jsonObject.getString("d");
                YTAppService._interval = jsonObject.getInt("heartbeat_cycle");
                SharedPrefStore.setInitState(true, context);
                SdkInitializer.fetchSdkAppId(context);
                SdkInitializer.fetchAdvert(context);
            } catch (JSONException e) {
                e.printStackTrace();
                SharedPrefStore.setInitState(false, context);
            }
            // Each flag is overwritten only when its key is present, so earlier values otherwise
            // survive.
            try {
                if (jsonObject.has("open_register_one")) {
                    YTAppService.openRegisterOne = jsonObject.optInt("open_register_one");
                }
                if (jsonObject.has("open_pic_captcha")) {
                    YTAppService.openPicCaptcha = jsonObject.optInt("open_pic_captcha");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // An empty "e" means no contacts. A missing "e" throws, which resets the init flag
                // to false even after it was set above and also skips the dialog dismissal.
                if (!"".equals(jsonObject.getString("e"))) {
                    JSONObject contacts = jsonObject.getJSONObject("e");
                    if (contacts != null) {
                        if (contacts.has("qq")) {
                            YTAppService.serviceQQ = contacts.getString("qq");
                        }
                        if (contacts.has("wx")) {
                            YTAppService.serviceWeChat = contacts.getString("wx");
                        }
                        if (contacts.has("qqgroup")) {
                            YTAppService.serviceQQGroup = contacts.getString("qqgroup");
                        }
                    }
                }
                if (DialogUtil.isShowing()) {
                     try {
                         DialogUtil.dismissDialog();
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                SharedPrefStore.setInitState(false, context);
            }
            // This runs even when a parse step set the init flag back to false. The server msg is
            // used when non-empty, otherwise the default text.
            if (!update &&callback != null) {
                if (resultCode != null && resultCode.msg != null && !resultCode.msg.equals("")) {
                    callback.onInitSuccess(resultCode.msg);
                } else {
                    callback.onInitSuccess("初始化成功");
                }
            }
        }
    }


    /**
     * SDK 初始化失败后的回调处理方法。
     *
     * @param resultCode 服务器返回的错误信息，连接失败时为 null
     */
    @Override
    public final void onFail(final ResultCode resultCode) {
        // Cleared first, so every failure path leaves init marked as not done.
        SharedPrefStore.setInitState(false, context);
            // A null result with an exception recorded by GetDataImpl counts as a connection
            // failure and is reported without retry. A server code other than 1, or a null result
            // with no exception, takes the retry path.
            if (resultCode == null && GetDataImpl.mException != null) {
                SdkInitializer.failCount = 0;
            if (DialogUtil.isShowing()) {
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Util.showNetFailToast(context, "服务器连接失败!", resultCode);
            if (callback != null) {
                // resultCode is always null in this branch, so the fallback message is the one
                // passed.
                if (resultCode != null && resultCode.msg != null && !resultCode.msg.equals("")) {
                    callback.onInitFail(resultCode.msg);
                } else {
                    callback.onInitFail("服务器连接失败");
                }
            }
        } else {
            // With MAX_FAIL_COUNT 2, the first failure raises the count from 0 to 1 and schedules
            // a retry; the next one reaches 2, resets the count and reports the failure.
            SdkInitializer.failCount++;
            if (SdkInitializer.failCount >= SdkInitializer.MAX_FAIL_COUNT) {
                SdkInitializer.failCount = 0;
                if (DialogUtil.isShowing()) {
                    try {
                        DialogUtil.dismissDialog();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                if (callback != null) {
                    if (resultCode != null && resultCode.msg != null && !resultCode.msg.equals("")) {
                        callback.onInitFail(resultCode.msg);
                    } else {
                        callback.onInitFail("网络异常");
                    }
                }
                Util.showNetFailToast(context, "网络异常", resultCode);
                return;
            } else {
                // Posts an InitRetryRunnable holding this handler, to run 1000 ms later on the
                // Handler's thread.
                handler.postDelayed(new InitRetryRunnable(this), 1000);
            }
        }
    }


    /**
     * Package-private; SdkInitializer.init builds one for each init call.
     */
    InitResultHandler(Context context, InitCallback callback, Handler handler) {
        this.context = context;
        this.callback = callback;
        this.handler = handler;
    }

    /**
     * Leaves context, callback and handler null.
     */
    public InitResultHandler() {
    }
}
