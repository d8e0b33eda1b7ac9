package com.welbelix.fusionsdk.util;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsOrderInfo;

/**
 * Passes pay events to the third-party components of a build. This build has none, so the event
 * is only logged.
 */
public final class ThirdComponentsUtil {

    private static final ThirdComponentsUtil INSTANCE = new ThirdComponentsUtil();

    private ThirdComponentsUtil() {
    }

    public static ThirdComponentsUtil getInstance() {
        return INSTANCE;
    }

    public void onPayRequest(Activity activity, FsOrderInfo order) {
        MkLog.d("onPayRequest " + (order == null ? null : order.getUsBillNo()));
    }
}
