package com.game.sdk.util;

import android.util.Log;

import com.game.sdk.YTAppService;

/**
 * The SDK's debug log, written only while YTAppService.isDebug is on.
 */
public class Logger {
    public static void msg(String msg) {
        if (YTAppService.isDebug) {
            Log.d("GameSDK", String.valueOf(msg));
        }
    }
}
