/*
 * Submits the player's role details from the page's JSON payload to the SDK on the UI thread and
 * reports the result to RoleTaskCallback.
 */
package com.game.sdk;

import android.text.TextUtils;

import com.game.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class RoleTask implements Runnable {
    final AndroidToJs owner;
    private String payloadJson;

    RoleTask(AndroidToJs owner, String payLoadJson) {
        this.owner = owner;
        this.payloadJson = payLoadJson;
    }

    @Override
    public void run() {

        // Lets a role be submitted before init has run.
        if (owner.sdkManager == null) {
            owner.sdkManager = YTSDKManager.getInstance(owner.mActivity);
        }
        Logger.msg(payloadJson);
        // A null or empty payload submits nothing.
        if (!TextUtils.isEmpty(payloadJson)) {
            String areaName = "";
            String areaId = "";
            String roleName = "";
            String roleId = "";
            String roleLevel = "";

            try {
                JSONObject json = new JSONObject(payloadJson);
                areaName = json.getString("areaName");
                areaId = json.getString("areaID");
                roleName = json.getString("roleName");
                roleId = json.getString("roleID");
                // The page's roleRank value is passed on as the role level.
                roleLevel = json.getString("roleRank");

            } catch (JSONException e) {
                e.printStackTrace();
                // Any missing key ends the task, so addUserRole is never called with partial data.
                return;
            }

            owner.sdkManager.addUserRole(owner.mActivity, areaName, areaId, roleName, roleId, roleLevel, new RoleTaskCallback(RoleTask.this));
        }
    }
}
