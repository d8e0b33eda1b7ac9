package com.game.sdk.view;

import com.game.sdk.bean.GiftBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitCallback2;
import com.google.gson.Gson;

import java.util.Arrays;

/** The player's received gifts replace the list. */
class FragmentMeGiftView$2 implements InitCallback2 {

    private final FragmentMeGiftView fmgv;

    FragmentMeGiftView$2(FragmentMeGiftView view) {
        this.fmgv = view;
    }

    @Override
    public void onInitSuccess(ResultCode resultCode) {
        fmgv.gifts.clear();
        fmgv.gifts.addAll(Arrays.asList(new Gson().fromJson(resultCode.data, GiftBean[].class)));
        fmgv.setDataForView(fmgv.gifts);
        fmgv.dissmisProgess(fmgv.activity);
    }

    @Override
    public void onInitFail(ResultCode resultCode) {
        fmgv.dissmisProgess(fmgv.activity);
        fmgv.setDataForView(null);
    }
}
