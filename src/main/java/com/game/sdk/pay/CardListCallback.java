/*
 * Receives the reply to a card-list request. It parses the JSON array in the reply's data into
 * CardBean objects with Gson, stores them on the PayInfo and passes that PayInfo to the listener.
 * A failed request instead triggers the listener's onPayStart.
 */
package com.game.sdk.pay;

import com.game.sdk.bean.CardBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.ToolsUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class CardListCallback implements ResultCallback {
    private PayCallback cardListener;
    private PayInfo rechargeInfo;

    public CardListCallback(PayInfo rechargeInfo, PayCallback cardListener) {
        super();
        this.rechargeInfo = rechargeInfo;
        this.cardListener = cardListener;
    }

    @Override
    public final void onSuccess(ResultCode result) {
        String data = result.data;
        ArrayList<CardBean> cards = new ArrayList<CardBean>();
        // Empty data or a parse error still produces a list. On a JSONException the cards added
        // before the bad element are kept, so the listener gets a list that may be empty or
        // partial.
        if (ToolsUtil.isNotNull(data)) {
            try {
                JSONArray arrs = new JSONArray(data);
                Gson gson = new Gson();
                for (int i = 0; i < arrs.length(); i++) {
                    cards.add(gson.fromJson(arrs.getString(i), CardBean.class));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        rechargeInfo.cards = cards;
        cardListener.onPayResult(rechargeInfo);
        DialogUtil.dismissDialogOnly();
    }

    @Override
    public final void onFail(ResultCode result) {
        cardListener.onPayStart();
        DialogUtil.dismissDialogOnly();
    }

}
