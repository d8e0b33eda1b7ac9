package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;

import org.json.JSONObject;

/**
 * One channel SDK as the game drives it. AdapterFactory.getAdapter() returns the one in use.
 */
public interface IAdapter {

    void initSDK(Activity activity);

    void login(Activity activity, String platformName);

    void logout(Activity activity);

    /** payArgs: the fusion server's order reply data. */
    void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo roleInfo, JSONObject payArgs);

    void submitGameRoleInfo(Activity activity, GameRoleInfo roleInfo);

    boolean isShowExitDialog();

    void showFloatView(Activity activity, boolean visible);

    void exit(Activity activity);
}
