package com.game.sdk.view;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitCallback2;

class FragmentMeGiftView$2 implements InitCallback2 {
    // SKELETON: filled by issue 7

    FragmentMeGiftView$2(FragmentMeGiftView view) {
    }

    @Override
    public void onInitSuccess(ResultCode resultCode) {
    }

    @Override
    public void onInitFail(ResultCode resultCode) {
    }
}
