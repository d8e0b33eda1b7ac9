/*
 * Handles the result of the periodic heartbeat request. On success, unless version checks are
 * skipped, it parses the response data and passes its version_check object to the shared
 * UpdateManager. On failure it only logs.
 */
package com.game.sdk;

import com.game.sdk.bean.Version;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.init.UpdateManager;
import com.game.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class HeartbeatCallback implements ResultCallback {

    /**
     * The receiver argument is not kept.
     */
    HeartbeatCallback(MyBroadCastReceiver parent) {
    }


    @Override
    public void onSuccess(ResultCode mes) {
        Logger.msg("定时服务发送请求成功");
            if(!YTAppService.skipVersionCheck) {
                try {

                    // Data that is not JSON throws JSONException, which is printed, and no update
                    // check runs.
                    JSONObject data = new JSONObject(mes.data);
                    Version v = new Version(data.optJSONObject("version_check"));
                    // Creates the shared UpdateManager here if no earlier code has created it.
                    if (UpdateManager.instance == null) {
                        UpdateManager.instance = new UpdateManager();
                    }
                    // Init has already reported: cancelling this dialog must not report it again.
                    UpdateManager.instance.initCallback = null;
                    UpdateManager.instance.handleVersionUpdate(v);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

    }

    @Override
    public void onFail(ResultCode resultCode) {
        Logger.msg("定时服务发送请求失败");
    }

}
