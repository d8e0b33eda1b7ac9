package com.game.sdk.init;

import com.game.sdk.domain.ResultCode;

/**
 * The reply of a request: code 1 to onInitSuccess; any other code, or no reply (null), to onInitFail.
 */
public interface InitCallback2 {
    void onInitSuccess(ResultCode rc);

    void onInitFail(ResultCode rc);
}
