package com.game.sdk.init;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.cmsnet.AdvDataTask;
import com.game.sdk.cmsnet.RequestSigner;
import com.game.sdk.cmsnet.SdkAppIdTask;
import com.game.sdk.domain.InitCallback;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.shareprefreneces.SharedPrefStore;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * SDK 初始化管理器。
 * 封装了初始化 SDK 相关的网络请求和流程管理。
 *
 */
public final class SdkInitializer {

    static final int MAX_FAIL_COUNT = 2;
    /**
     * Static and shared with InitResultHandler.onFail, so the count carries over between init
     * calls. It is reset to 0 after a connection failure and after the second consecutive failure
     * is reported.
     */
    static int failCount = 0;
    private static SdkInitializer instance;

    private static Context appContext;
    private static final String TAG = "NetUtil";

    private SdkInitializer(Context context) {
        appContext = context;
    }

    /**
     * The first context passed creates the singleton. A later context is stored only if appContext
     * is still null.
     */
    public static SdkInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new SdkInitializer(context);
        }
        if (appContext == null) {
            appContext = context;
        }
        return instance;
    }

    /**
     * 展示关闭通知信息
     */
    public static void showCloseNotice(Context context, LayoutInflater inflater, CloseNoticeListener listener) {
        listener.onCloseNotice();
    }

    /**
     * 初始化 SDK
     * @param context 上下文
     * @param handler 用于失败重试的 Handler
     * @param callback 初始化结果回调
     */
    public static void init(
            Context context,
            Handler handler,
            InitCallback callback) {

        // Checking first means a repeated init reuses the loading dialog that is already open
        // instead of opening another.
        if (!DialogUtil.isShowing()) {
            DialogUtil.showDialog(context, "加载中...");
        }
        // Drops the stored PHPSESSID before a fresh init request.
        GetDataImpl.PHPSESSID = null;

        // The init state stays false until InitResultHandler.onSuccess has parsed every
        // required field. Any failure path leaves it false.
        SharedPrefStore.setInitState(false, context);

        SdkInitializer.getInstance(context).requestInit(
                context,
                new InitResultHandler(context, callback, handler)
        );
    }

    /**
     * 真正向服务器发送初始化请求。
     * 请求参数通过 buildInitParams 构建，请求结果通过 listener 返回。
     */
    public final void requestInit(Context context, ResultCallback listener) {
        // When offline, nothing is sent and the listener is never called. The user only gets a
        // toast and the dialog is closed.
        if (NetworkImpl.isNetWorkConneted(context)) {
            JSONObject params = buildInitParams();
            InitResponseTask task = new InitResponseTask(this, listener);
            // Arguments are the context, the URL, the JSON body and four flags, all passed as
            // true.
            task.execute(
                    context,
                    "https://sdk.provider.example/sdk/init.php",
                    params.toString(),
                    true,
                    true,
                    true,
                    true
            );
        } else {
            try {
                Util.showNetFailToast(context, "请检查网络", null);
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 构建初始化请求所需的公共参数。
     */
    private static JSONObject buildInitParams() {
        // The body is signed with the action name "init" before it is built.
        ParamJson initJson = new ParamJson();
        RequestSigner.sign(initJson, "init");
        return initJson.buildParams();
    }

    /**
     * 通过 app_id (sdkappid) 向服务器请求获取 game_id。
     * 调用 https://app.provider.example/api/app/sdkappid2gameid，
     * 并带上渠道参数 sdkappid。
     *
     * @param context 上下文
     */
    public static void fetchSdkAppId(Context context) {
        // The game id result goes to GameIdResultHandler. The task runs on
        // YTAppService.threadPool.
        GameIdResultHandler appIdHandler = new GameIdResultHandler();

        if (NetworkImpl.isNetWorkConneted(context)) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("sdkappid", YTAppService.appId));
            SdkAppIdTask task = new SdkAppIdTask(context, appIdHandler);
            task.executeOnExecutor(YTAppService.threadPool, context, "https://app.provider.example/api/app/sdkappid2gameid", params);
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 拉取广告位数据。
     * 调用 https://app.provider.example/api/adv/data，
     * 固定参数 positioncode="app_adtest"。
     *
     * @param context 上下文
     */
    public static void fetchAdvert(Context context) {
        // A PayApiClient instance is the listener here. Its onSuccess stores the first advert
        // returned.
        PayApiClient advertHandler = new PayApiClient(context);

        if (NetworkImpl.isNetWorkConneted(context)) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The params list stays empty because the position code is carried in the URL query.
            AdvDataTask task = new AdvDataTask(context, advertHandler);
            task.executeOnExecutor(
                    YTAppService.threadPool,
                    context,
                    "https://app.provider.example/api/adv/data?positioncode=app_adtest",
                    params
            );
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

}
