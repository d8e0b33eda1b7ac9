/*
 * Builds signed ParamJson requests for ptb recharge, game props orders, account info and ptb
 * records, and sends them on YTAppService.threadPool with the matching task class, which hands the
 * result to the caller's listener. Each sender checks connectivity first; offline, it dismisses
 * the dialog and shows a toast. Every build method returns the same signed parameters as its
 * sender without sending anything. As a ResultCallback instance, the class stores the first advert
 * from SdkInitializer.fetchAdvert in shared preferences. Coupon redemption, the Ipaynow payment
 * launch and lookups in YTAppService.paramCache are static helpers as well.
 */
package com.game.sdk.init;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.AdavertBean;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.cmsnet.RequestSigner;
import com.game.sdk.pay.AccountInfoTask;
import com.game.sdk.pay.CardListCallback;
import com.game.sdk.pay.CreateOrderTask;
import com.game.sdk.pay.GamePropsCreateTask;
import com.game.sdk.pay.GamePropsPayTask;
import com.game.sdk.pay.HttpPostTask;
import com.game.sdk.pay.PayCallback;
import com.game.sdk.pay.PayInfo;
import com.game.sdk.pay.PayNotifier;
import com.game.sdk.pay.PayRequestTask;
import com.game.sdk.pay.PtbRechargeInfoCallback;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.PreferencesUtil;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.util.Util;
import com.google.gson.Gson;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付相关 API 调用入口。
 * 封装 SDK 支付相关的网络请求。
 *
 */
public class PayApiClient implements ResultCallback {

    /**
     * Set only by the one-argument constructor, and needed by onSuccess to save the advert.
     */
    private Context context;

    public PayApiClient() {
    }

    /**
     * Shows a loading dialog before sending; CreateOrderTask passes the server's answer to the
     * listener.
     */
    public static void createPtbRecharge(
            Context context,
            String userId,
            String amount,
            final ResultCallback listener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            DialogUtil.showDialog(context, "加载中...");
            ParamJson json = new ParamJson();
            json.setAmount(amount);
            json.setUserid(userId);
            // Signing happens after every setter, here and in each other request, with an action
            // name that differs per endpoint.
            RequestSigner.sign(json, "rechargePtbCreate");
            String postData = json.buildParams().toString();
            CreateOrderTask task = new CreateOrderTask(context, listener);
            task.executeOnExecutor(
                    YTAppService.threadPool,
                    context,
                    "https://sdk.provider.example/sdk/order/rechargeptb/create.php",
                    postData,
                    true,
                    true,
                    true,
                    true
            );
        } else {
            // Offline the listener is never called; the caller only sees the toast.
            DialogUtil.dismissDialogOnly();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The result is the JSONObject from buildParams, typed as Object.
     */
    public static Object buildPtbRechargeParams(String amount, String userId) {
        ParamJson json = new ParamJson();
        json.setAmount(amount);
        json.setUserid(userId);
        RequestSigner.sign(json, "rechargePtbCreate");
        return json.buildParams();
    }

    /**
     * Unlike createPtbRecharge, this does not open a loading dialog before sending.
     */
    public static void payPtbRecharge(
            final Context context,
            final String userId,
            String amount,
            final String payWay,
            String sendCode,
            final ResultCallback listener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            ParamJson json = new ParamJson();
            json.setAmount(amount);
            json.setSendcode(sendCode);
            json.setPayway(payWay);
            json.setUserid(userId);
            RequestSigner.sign(json, "rechargePtbPay");
            String postData = json.buildParams().toString();
            HttpPostTask task = new HttpPostTask(context, listener);
            task.executeOnExecutor(
                    YTAppService.threadPool,
                    context,
                    "https://sdk.provider.example/sdk/order/rechargeptb/pay.php",
                    postData,
                    true,
                    true,
                    true,
                    true
            );
        } else {
            DialogUtil.dismissDialogOnly();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the same fields and signs with the same action as payPtbRecharge.
     */
    public static Object buildPtbPayParams(String amount, String userId, String payWay, String sendCode) {
        ParamJson json = new ParamJson();
        json.setAmount(amount);
        json.setSendcode(sendCode);
        json.setPayway(payWay);
        json.setUserid(userId);
        RequestSigner.sign(json, "rechargePtbPay");
        return json.buildParams();
    }

    /**
     * The props arguments map to ParamJson fields: serverName to server, propsName to productname,
     * propsDesc to productdesc, propsExt to attach, roleName to role.
     */
    public static void createGameProps(
            Context context,
            String userId,
            String userToken,
            String amount,
            String serverName,
            String propsName,
            String propsDesc,
            String propsExt,
            String roleName,
            final ResultCallback listener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            DialogUtil.showDialog(context, "加载中...");
            ParamJson json = new ParamJson();
            json.setServer(serverName);
            json.setProductname(propsName);
            json.setProductdesc(propsDesc);
            json.setAttach(propsExt);
            json.setAmount(amount);
            json.setRole(roleName);
            json.setUserid(userId);
            json.setUser_token(userToken);
            RequestSigner.sign(json, "gamePropsCreate");
            String postData = json.buildParams().toString();
            GamePropsCreateTask task = new GamePropsCreateTask(context, listener);
            task.executeOnExecutor(
                    YTAppService.threadPool,
                    context,
                    "https://sdk.provider.example/sdk/order/game/create.php",
                    postData,
                    true,
                    true,
                    true,
                    true
            );
        } else {
            DialogUtil.dismissDialogOnly();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes its arguments in a different order from createGameProps, with amount first, but signs
     * the same fields with the same action.
     */
    public static Object buildGamePropsParams(
            String amount,
            String userId,
            String userToken,
            String serverName,
            String propsName,
            String propsDesc,
            String propsExt,
            String roleName) {
        ParamJson json = new ParamJson();
        json.setServer(serverName);
        json.setProductname(propsName);
        json.setProductdesc(propsDesc);
        json.setAttach(propsExt);
        json.setAmount(amount);
        json.setRole(roleName);
        json.setUserid(userId);
        json.setUser_token(userToken);
        RequestSigner.sign(json, "gamePropsCreate");
        return json.buildParams();
    }

    /**
     * Opens a payment-request dialog before sending; GamePropsPayTask delivers the result to the
     * listener.
     */
    public static void payGameProps(
            final Context context,
            String userId,
            String amount,
            String payWay,
            String sendCode,
            final ResultCallback listener) {
        if (NetworkImpl.isNetWorkConneted(context)) {
            DialogUtil.showDialog(context, "正在支付请求...");
            ParamJson json = new ParamJson();
            json.setAmount(amount);
            json.setSendcode(sendCode);
            json.setPayway(payWay);
            json.setUserid(userId);
            RequestSigner.sign(json, "gamePropsPay");
            String postData = json.buildParams().toString();
            GamePropsPayTask task = new GamePropsPayTask(context, listener);
            task.executeOnExecutor(
                    YTAppService.threadPool,
                    context,
                    "https://sdk.provider.example/sdk/order/game/pay.php",
                    postData,
                    true,
                    true,
                    true,
                    true
            );
        } else {
            DialogUtil.dismissDialogOnly();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirrors payGameProps without sending.
     */
    public static Object buildGamePropsPayParams(String amount, String userId, String payWay, String sendCode) {
        ParamJson json = new ParamJson();
        json.setAmount(amount);
        json.setSendcode(sendCode);
        json.setPayway(payWay);
        json.setUserid(userId);
        RequestSigner.sign(json, "gamePropsPay");
        return json.buildParams();
    }

    /**
     * Identity comes from YTAppService.userInfo. When no user is stored, userid and user_token are
     * left unset and the request is still signed and sent.
     */
    public static void queryAccountInfo(final Activity activity, final ResultCallback listener) {
        if (NetworkImpl.isNetWorkConneted(activity)) {
            DialogUtil.showDialog(activity, true, "加载中...");
            ParamJson json = new ParamJson();
            if (YTAppService.userInfo != null) {
                json.setUserid(YTAppService.userInfo.mem_id);
                json.setUser_token(YTAppService.userInfo.user_token);
            }
            RequestSigner.sign(json, "info");
            String postData = json.buildParams().toString();
            AccountInfoTask task = new AccountInfoTask(activity, listener);
            task.executeOnExecutor(
                    YTAppService.threadPool,
                    activity,
                    "https://sdk.provider.example/sdk/info.php",
                    postData,
                    true,
                    true,
                    true,
                    true
            );
        } else {
            // The toast is shown before the dialog is dismissed here, the reverse of most other
            // offline branches.
            Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
            DialogUtil.dismissDialogOnly();
        }
    }

    /**
     * Uses the same userInfo fallback as queryAccountInfo: no user means no userid or token in the
     * result.
     */
    public static Object buildAccountInfoParams() {
        ParamJson json = new ParamJson();
        if (YTAppService.userInfo != null) {
            json.setUserid(YTAppService.userInfo.mem_id);
            json.setUser_token(YTAppService.userInfo.user_token);
        }
        RequestSigner.sign(json, "info");
        return json.buildParams();
    }

    /**
     * The page is sent as text, so page 2 becomes "2". No loading dialog is shown.
     */
    public static void queryPtbRecords(int page, String payStatus, final Activity activity, final ResultCallback listener) {
        if (NetworkImpl.isNetWorkConneted(activity)) {
            ParamJson json = new ParamJson();
            if (YTAppService.userInfo != null) {
                json.setUserid(YTAppService.userInfo.mem_id);
                json.setUser_token(YTAppService.userInfo.user_token);
            }
            json.setPage("" + page);
            json.setPaystatus(payStatus);
            RequestSigner.sign(json, "getPtbInOutRecord");
            String postData = json.buildParams().toString();
            PayRequestTask task = new PayRequestTask(activity, listener);
            task.executeOnExecutor(
                    YTAppService.threadPool,
                    activity,
                    "https://sdk.provider.example/sdk/ptb/get_ptb_inout_record.php",
                    postData,
                    true,
                    true,
                    true,
                    true
            );
        } else {
            DialogUtil.dismissDialogOnly();
            Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
            // Unlike the other senders, the offline branch also passes the listener and a null
            // result to Util.netResponseCommHandler under the name "RechargeActivity".
            Util.netResponseCommHandler(activity, "RechargeActivity", 1, null, true, listener);
        }
    }

    /**
     * Builds the same page and status parameters as queryPtbRecords.
     */
    public static Object buildPtbRecordsParams(int page, String payStatus) {
        ParamJson json = new ParamJson();
        if (YTAppService.userInfo != null) {
            json.setUserid(YTAppService.userInfo.mem_id);
            json.setUser_token(YTAppService.userInfo.user_token);
        }
        json.setPage("" + page);
        json.setPaystatus(payStatus);
        RequestSigner.sign(json, "getPtbInOutRecord");
        return json.buildParams();
    }

    /**
     * Used by SdkInitializer.fetchAdvert, which supplies the context that onSuccess saves
     * with.
     */
    PayApiClient(Context context) {
        // Package-private; the instance acts as the advert listener.
        this.context = context;
    }

    /**
     * 请求广告位接口成功后的回调处理方法。
     * 解析广告数据并保存到本地。
     *
     * @param result 接口返回的结果
     */
    @Override
    public final void onSuccess(ResultCode result) {
        // A null result is ignored and nothing is saved.
        if (result != null) {
            Gson gson = new Gson();
            try {
                // data must be a JSON array. Only element 0 is used, and an empty array throws
                // JSONException, which is caught below so nothing is stored.
                JSONArray jsonArray = new JSONArray(result.data);
                JSONObject adObj = jsonArray.getJSONObject(0);
                // Gson maps the same first element onto the bean, and adcontent then fills in the
                // image fields.
                AdavertBean bean = gson.fromJson(jsonArray.getString(0), AdavertBean.class);
                // Without adcontent the method returns before anything is saved.
                if (!adObj.has("adcontent")) return;
                // Reading with getString and parsing again accepts adcontent either as a nested
                // object or as a string that holds one.
                JSONObject adContent = new JSONObject(adObj.getString("adcontent"));
                // Both keys are required and differ in capitalisation. If either is missing, the
                // JSONException skips the save.
                bean.setImgPath(adContent.getString("ImgPath"));
                bean.setImgADLinkUrl(adContent.getString("imgADLinkUrl"));
                // Creates the shared PreferencesUtil on first use if it is still null.
                if (YTSDKManager.preferencesUtil == null) {
                    YTSDKManager.preferencesUtil = new PreferencesUtil(context);
                }
                // Stored under the key "ADAVERT", which replaces any earlier advert saved under
                // it.
                PreferencesUtil.saveSharedPreferencesBean(context, bean, "ADAVERT");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求广告位接口失败时不做处理。
     *
     * @param result 接口失败后的错误信息
     */
    @Override
    public final void onFail(ResultCode result) {
    }

    /**
     * Requires a stored user with a non-empty mem_id. The coupon query sends "0", "1" and "" as q,
     * r and o, and CardListCallback wraps the pay data and listener.
     */
    public static void redeemCoupon(Context context, PayInfo payParams, PayCallback listener) {
        if (YTAppService.userInfo != null && ToolsUtil.isNotNull(YTAppService.userInfo.mem_id)) {
            String memId = YTAppService.userInfo.mem_id;
            InitResultHandler.requestCoupon(memId, YTAppService.appId, context, "0", "1", "", new CardListCallback(payParams, listener));
        } else {
            // Without a logged-in user, the dialog is closed and the user is asked to log in
            // again; the listener is not called.
            DialogUtil.dismissDialogOnly();
            Toast.makeText(context, "请您重新登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The port info is logged before paying. Any exception is printed and swallowed, so the method
     * never throws to its caller.
     */
    public static void startIpaynowPay(Activity activity, String portInfo, ReceivePayResult receiveResult) {
        try {
            IpaynowPlugin plugin = IpaynowPlugin.getInstance().init(activity);
            plugin.unCkeckEnvironment();
            Log.i("TAG", portInfo);
            plugin.setCallResultReceiver(receiveResult).pay(portInfo);
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    /**
     * Returns the first key of the channel's map in that map's iteration order. It returns "" when
     * the cache is null or empty, or when the channel's map has no entries.
     */
    public static String firstKeyOf(String channelName) {
        String firstKey = "";
        if (YTAppService.paramCache != null && YTAppService.paramCache.size() > 0) {
            Map<String, String> channelParams = YTAppService.paramCache.get(channelName);
            for (Map.Entry<String, String> entry : channelParams.entrySet()) {
                firstKey = entry.getKey();
                break;
            }
        }
        return firstKey;
    }

    /**
     * Returns "" only when the whole cache is null or empty. Otherwise it returns the map value as
     * is, which is null for an absent key.
     */
    public static String lookupValue(String channelName, String paramKey) {
        return YTAppService.paramCache != null && YTAppService.paramCache.size() > 0 ?
                YTAppService.paramCache.get(channelName).get(paramKey) : "";
    }

    /**
     * Same request as queryAccountInfo, but the PayNotifier is wrapped in a
     * PtbRechargeInfoCallback. The wrapper is built before the connectivity check, and offline the
     * notifier is not called from here.
     */
    public static void queryAccountInfoWithCallback(Activity activity, PayNotifier notifier) {
        PtbRechargeInfoCallback callback = new PtbRechargeInfoCallback(activity, notifier);
        if (NetworkImpl.isNetWorkConneted(activity)) {
            DialogUtil.showDialog(activity, true, "加载中...");
            ParamJson json = new ParamJson();
            if (YTAppService.userInfo != null) {
                json.setUserid(YTAppService.userInfo.mem_id);
                json.setUser_token(YTAppService.userInfo.user_token);
            }
            RequestSigner.sign(json, "info");
            String postData = json.buildParams().toString();
            AccountInfoTask task = new AccountInfoTask(activity, callback);
            task.executeOnExecutor(
                    YTAppService.threadPool,
                    activity,
                    "https://sdk.provider.example/sdk/info.php",
                    postData,
                    true,
                    true,
                    true,
                    true
            );
        } else {
            Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
            DialogUtil.dismissDialogOnly();
        }
    }
}
