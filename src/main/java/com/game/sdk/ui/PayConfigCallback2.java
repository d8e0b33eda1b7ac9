package com.game.sdk.ui;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitCallback2;

class PayConfigCallback2 implements InitCallback2 {
    // SKELETON: filled by issue 6

    PayConfigCallback2(RechargeActivity activity) {
    }

    @Override
    public void onInitSuccess(ResultCode resultCode) {
    }

    @Override
    public void onInitFail(ResultCode resultCode) {
    }
}
