package com.welbelix.fusionsdk.listener;

import com.welbelix.fusionsdk.entity.FsOrderInfo;

/**
 * Implemented by the game and registered with UsLocalSaveHelper.getInstance().setUsListener.
 * Every call arrives on the main thread. Failures pass 3 first, then a five-digit code.
 */
public interface FusionSDKListener {

    /** account: the channel's login data as JSON text, {"user_token":..,"mem_id":..}. */
    void onLoginSuccess(String account);

    void onLoginFailed(int code, int reason, String msg);

    void onLogout();

    /** order: the order that was paid, null if none was stored. */
    void onPaySuccess(FsOrderInfo order);

    void onPayFailed(int code, int reason, String msg);

    /** The player confirmed the exit dialog: the game closes. */
    void onExit();
}
