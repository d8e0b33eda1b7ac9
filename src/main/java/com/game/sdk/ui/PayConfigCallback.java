/*
 * Fills the game-pay screen in two steps: onSuccess parses the info reply onto ChargeNewActivity
 * fields and calls PayApiClient.redeemCoupon with itself as PayCallback, then onPayResult stores
 * the coupons and, when the view exists, pushes all seven values into it. A parse failure goes to
 * onFail(null), which only dismisses the dialog.
 */
package com.game.sdk.ui;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.GmVersionBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.init.PayApiClient;
import com.game.sdk.pay.PayCallback;
import com.game.sdk.pay.PayInfo;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.Util;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay info (sdk/info.php) of the game-pay screen: balances, rates and the offered pay ways,
 * then the player's coupons; both end in ChargeNewView.setData.
 */
class PayConfigCallback implements ResultCallback, PayCallback {
    private ChargeNewActivity activity;

    PayConfigCallback(ChargeNewActivity activity) {
        this.activity = activity;
    }

    /**
     * Parses the info reply and keeps its pay ways in YTAppService.paramCache as
     * {"alipay"|"weixin": {id: type}}, which PayApiClient.firstKeyOf and lookupValue read.
     */
    static JSONObject parseInfo(ResultCode resultCode) throws JSONException {
        // Missing or non-object data throws JSONException, which onSuccess turns into
        // onFail(null).
        JSONObject obj = new JSONObject(resultCode.data);
        JSONObject payway = obj.optJSONObject("payway20190507");
        JSONObject and = payway == null ? null : payway.optJSONObject("and");
        // Example: and={"a":{"id":3,"type":"t"}} stores {"3":"t"} under "alipay"; with no "b",
        // "weixin" keeps whatever the cache held before.
        String[][] channels = {{"a", "alipay"}, {"b", "weixin"}};
        for (String[] channel : channels) {
            JSONObject way = and == null ? null : and.optJSONObject(channel[0]);
            if (way != null) {
                HashMap<String, String> map = new HashMap<String, String>();
                // A missing id becomes key "0" and a missing type the empty string, per optInt and
                // optString.
                map.put(String.valueOf(way.optInt("id")), way.optString("type"));
                YTAppService.paramCache.put(channel[1], map);
            }
        }
        return obj;
    }

    @Override
    public void onSuccess(ResultCode resultCode) {
        try {
            JSONObject obj = parseInfo(resultCode);
            activity.ptbRemain = obj.optString("ptb_remain");
            // optDouble falls back to 0 when the key is absent or not a number.
            activity.perRate = obj.optDouble("per", 0);
            activity.gmbRemain = obj.optString("gmb_remain");
            activity.gerRate = obj.optDouble("ger", 0);
            activity.integralRebateRate = obj.optDouble("integral_rebate_rate", 0);
            // Without gmversion the field keeps its earlier value.
            if (obj.has("gmversion")) {
                activity.gmVersion = new Gson().fromJson(obj.getString("gmversion"), GmVersionBean.class);
            }
            // Passes this as the PayCallback, so the coupon result returns through onPayStart or
            // onPayResult.
            PayApiClient.redeemCoupon(activity, new PayInfo(), this);
        } catch (JSONException e) {
            onFail(null);
        }
    }

    @Override
    public void onFail(ResultCode resultCode) {
        DialogUtil.dismissDialogOnly();
        // A null code, from a parse failure, shows no toast.
        if (resultCode != null) {
            Util.showNetFailToast(activity, "无数据", resultCode);
        }
    }

    /** The coupon request failed: the screen shows the balances without coupons. */
    @Override
    public void onPayStart() {
        onPayResult(new PayInfo());
    }

    @Override
    public void onPayResult(PayInfo payInfo) {
        // The coupon list is kept even when the view is not yet built.
        activity.cardList = payInfo.cards;
        if (activity.chargeNewView != null) {
            activity.chargeNewView.setData(activity.ptbRemain, activity.perRate, activity.gmbRemain, activity.gerRate,
                    activity.integralRebateRate, activity.gmVersion, activity.cardList);
        }
    }
}
