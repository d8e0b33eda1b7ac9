/*
 * Serves two steps in turn. As a ResultCallback it receives the pay config, stores the coin and
 * rebate rates on the activity, then calls PayApiClient.redeemCoupon with itself as the
 * PayCallback. As a PayCallback it stores the returned cards and passes them, with the rates, to
 * the static RechargeActivity.rechargeView. Because of this chain the rates are always set before
 * onPayResult uses them.
 */
package com.game.sdk.ui;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.init.PayApiClient;
import com.game.sdk.pay.PayCallback;
import com.game.sdk.pay.PayInfo;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay info of the recharge screen: the coin rate ("per"), the rebate rate and the pay ways,
 * then the player's coupons; both end in RechargeView.setData.
 */
class RechargeConfigCallback implements ResultCallback, PayCallback {
    private RechargeActivity activity;

    RechargeConfigCallback(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResultCode resultCode) {
        try {
            JSONObject obj = PayConfigCallback.parseInfo(resultCode);
            // Missing keys give a rate of 0.
            activity.coinRate = obj.optDouble("per", 0);
            activity.rebateRate = obj.optDouble("integral_rebate_rate", 0);
            PayApiClient.redeemCoupon(activity, new PayInfo(), this);
        } catch (JSONException e) {
            // Passing null closes the loader without showing a network toast.
            onFail(null);
        }
    }

    @Override
    public void onFail(ResultCode resultCode) {
        DialogUtil.dismissDialogOnly();
        if (resultCode != null) {
            Util.showNetFailToast(activity, "无数据", resultCode);
        }
    }

    @Override
    public void onPayStart() {
        // A fresh PayInfo stands in for the result, so the view is filled with whatever cards it
        // holds by default.
        onPayResult(new PayInfo());
    }

    @Override
    public void onPayResult(PayInfo payInfo) {
        activity.cardList = payInfo.cards;
        // When no view exists yet, the cards and rates stay stored on the activity only.
        if (RechargeActivity.rechargeView != null) {
            RechargeActivity.rechargeView.setData(activity.cardList, activity.coinRate, activity.rebateRate);
        }
    }
}
