package com.game.sdk.view;

import com.game.sdk.bean.GiftBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.ResultCallback;
import com.google.gson.Gson;

import java.util.Arrays;

/** The player's received gifts replace the list. */
class FragmentMeGiftView$2 implements ResultCallback {

    private final FragmentMeGiftView meGiftView;

    FragmentMeGiftView$2(FragmentMeGiftView view) {
        this.meGiftView = view;
    }

    @Override
    public void onSuccess(ResultCode resultCode) {
        meGiftView.gifts.clear();
        meGiftView.gifts.addAll(Arrays.asList(new Gson().fromJson(resultCode.data, GiftBean[].class)));
        meGiftView.setDataForView(meGiftView.gifts);
        meGiftView.dissmisProgess(meGiftView.activity);
    }

    @Override
    public void onFail(ResultCode resultCode) {
        meGiftView.dissmisProgess(meGiftView.activity);
        meGiftView.setDataForView(null);
    }
}
