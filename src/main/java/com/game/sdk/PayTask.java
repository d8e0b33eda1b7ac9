/*
 * Reads payment fields from the page's JSON payload and opens the SDK payment UI on the UI thread,
 * with PayTaskListener receiving the result.
 */
package com.game.sdk;

import android.text.TextUtils;

import com.game.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class PayTask implements Runnable {
    final AndroidToJs owner;
    private String payloadJson;

    PayTask(AndroidToJs owner, String payLoadJson) {
        this.owner = owner;
        this.payloadJson = payLoadJson;
    }

    @Override
    public void run() {
        // Lets a payment work before init has run, with a manager that has no init callback.
        if (owner.sdkManager == null) {
            owner.sdkManager = YTSDKManager.getInstance(owner.mActivity);
        }

        Logger.msg(payloadJson);
        // A null or empty payload opens nothing and sends nothing back to the page.
        if (!TextUtils.isEmpty(payloadJson)) {

            String amount = "";
            String serverInfo = "";
            String productName = "";
            String productDescription = "";
            String roleID = "";
            String attachString = "";
            // getString throws at the first missing key. Fields read before it keep their values,
            // the rest stay empty, and the payment UI still opens with them.
            try {
                JSONObject json = new JSONObject(payloadJson);
                amount = json.getString("amount");
                serverInfo = json.getString("serverInfo");
                productName = json.getString("productName");
                productDescription = json.getString("productDiscrible");
                roleID = json.getString("roleID");
                attachString = json.getString("attachString");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The argument order differs from the payload's: roleID comes first, then amount.
            owner.sdkManager.showPay(owner.mActivity, roleID, amount, serverInfo, productName, productDescription, "", attachString, new PayTaskListener(PayTask.this));
        }

    }
}
