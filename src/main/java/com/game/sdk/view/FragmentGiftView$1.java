package com.game.sdk.view;

import com.game.sdk.bean.GiftBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitCallback2;

import java.util.ArrayList;

class FragmentGiftView$1 implements InitCallback2 {
    // SKELETON: filled by issue 7

    FragmentGiftView$1(FragmentGiftView view, ArrayList<GiftBean> list) {
    }

    @Override
    public void onInitSuccess(ResultCode resultCode) {
    }

    @Override
    public void onInitFail(ResultCode resultCode) {
    }
}
