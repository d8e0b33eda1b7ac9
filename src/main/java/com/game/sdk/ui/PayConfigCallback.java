package com.game.sdk.ui;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitCallback2;

class PayConfigCallback implements InitCallback2 {
    // SKELETON: filled by issue 6

    PayConfigCallback(ChargeNewActivity activity) {
    }

    @Override
    public void onInitSuccess(ResultCode resultCode) {
    }

    @Override
    public void onInitFail(ResultCode resultCode) {
    }
}
