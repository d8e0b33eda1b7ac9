package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * Starts the adapter's init from the launch activity and carries the result, on the main thread,
 * to the callback the launch activity set. BaseAdapter reports the result here.
 */
public final class SDKAdapterHelper implements IAdapterHelperCallback {

    private static final SDKAdapterHelper INSTANCE = new SDKAdapterHelper();

    /** Holds the launch activity, so it is cleared once the result is delivered. */
    private IAdapterHelperCallback helperCallback;
    private boolean initStarted = false;
    private boolean inited = false;

    private SDKAdapterHelper() {
    }

    public static SDKAdapterHelper getInstance() {
        return INSTANCE;
    }

    public void setHelperCallback(IAdapterHelperCallback callback) {
        this.helperCallback = callback;
    }

    /** Inits the adapter once; after a failure the next launch tries again. */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        IAdapter adapter = AdapterFactory.getAdapter();
        if (adapter == null) {
            onInitFailed(3, 21001, "初始化失败:未找到适配器");
        } else if (inited) {
            onInitSuccess("inited");
        } else if (!initStarted) {
            initStarted = true;
            adapter.initSDK(activity);
        }
    }

    /** No adapter takes intents. */
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onInitSuccess(final String result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            inited = true;
            IAdapterHelperCallback callback = takeCallback();
            if (callback != null) callback.onInitSuccess(result);
        });
    }

    @Override
    public void onInitFailed(final int code, final int reason, final String error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initStarted = false;
            IAdapterHelperCallback callback = takeCallback();
            if (callback != null) callback.onInitFailed(code, reason, error);
        });
    }

    private IAdapterHelperCallback takeCallback() {
        IAdapterHelperCallback callback = helperCallback;
        helperCallback = null;
        if (callback == null) MkLog.e("未设置初始化回调,无法回调初始化结果");
        return callback;
    }
}
