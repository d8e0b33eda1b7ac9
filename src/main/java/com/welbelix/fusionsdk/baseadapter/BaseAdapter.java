/*
 * Default half of every channel adapter. Optional features such as role reports, the exit dialog
 * and the floating view default to doing nothing, so a channel overrides only what it supports.
 * Init results go to SDKAdapterHelper, while login, logout, pay and exit results go through one
 * private helper. That helper posts to the main looper and fetches the game's listener only when
 * the post runs.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.SDKAdapterHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

import org.json.JSONObject;

import java.util.Map;

/**
 * Base of the channel adapters. The after… helpers carry a channel result to the init callback or
 * to the game's FusionSDKListener, always on the main thread; a missing listener is logged and a
 * listener's exception is caught.
 */
public abstract class BaseAdapter implements IAdapter {

    /**
     * Default only logs the role; a channel that reports roles overrides this.
     */
    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo roleInfo) {
        MkLog.d("submitGameRoleInfo " + roleInfo);
    }

    /**
     * False means the channel shows no exit dialog of its own.
     */
    @Override
    public boolean isShowExitDialog() {
        return false;
    }

    @Override
    public void showFloatView(Activity activity, boolean visible) {
    }

    /**
     * Reports success to the helper, which posts it to the main thread and then forgets the launch
     * callback.
     */
    protected void afterInitSDK() {
        SDKAdapterHelper.getInstance().onInitSuccess("初始化成功");
    }

    /**
     * The channel's code and message are passed through, with 3 as the first argument.
     */
    protected void afterInitSDKFailed(int code, String msg) {
        SDKAdapterHelper.getInstance().onInitFailed(3, code, msg);
    }

    /** The channel's login data as JSON text; it goes to the game as the login account. */
    protected String getApiLoginAccount(Map<String, String> channelParams) {
        // Each map entry becomes one string field: {uid=42, token=ab} gives
        // {"uid":"42","token":"ab"}, with key order following the map's iteration.
        return new JSONObject(channelParams).toString();
    }

    protected void afterLoginSDK(final String account) {
        notifyListener("afterLoginSDK", l -> l.onLoginSuccess(account));
    }

    protected void afterLoginSDKFailed(final int code, final String msg) {
        notifyListener("afterLoginSDKFailed", l -> l.onLoginFailed(3, code, msg));
    }

    protected void afterLogoutSDK() {
        notifyListener("afterLogoutSDK", l -> l.onLogout());
    }

    protected void afterPaySDK() {
        // The saved order is read when the method is called, before the post, so a later save
        // doesn't change which order is reported.
        final FsOrderInfo order = UsLocalSaveHelper.getInstance().getUsOrderInfo();
        notifyListener("afterPaySDK", l -> l.onPaySuccess(order));
    }

    protected void afterPaySDKFailed(final int code, final String msg) {
        notifyListener("afterPaySDKFailed", l -> l.onPayFailed(3, code, msg));
    }

    protected void afterExitSDK() {
        notifyListener("afterExitSDK", l -> l.onExit());
    }

    /**
     * One listener method to call, so every after… method shares the same posting, lookup and
     * error handling.
     */
    private interface ListenerCall {
        void call(FusionSDKListener listener);
    }

    private static void notifyListener(final String from, final ListenerCall call) {
        // A new Handler on the main looper makes the callback run on the main thread, whichever
        // thread the channel answered on.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // The listener is looked up when the posted task runs, so a listener set between
                // the call and the post is still used.
                FusionSDKListener l = UsLocalSaveHelper.getInstance().getUsListener();
                if (l != null) {
                    call.call(l);
                } else {
                    MkLog.e(from + "，未设置SDK监听器,无法回调结果");
                }
            } catch (Exception e) {
                // An exception thrown by the game's listener is logged here rather than reaching
                // the main looper.
                MkLog.e(e.getMessage(), e);
            }
        });
    }
}
