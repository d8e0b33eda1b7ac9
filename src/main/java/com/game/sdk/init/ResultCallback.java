package com.game.sdk.init;

import com.game.sdk.domain.ResultCode;

/**
 * The reply of a request: code 1 to onSuccess; any other code, or no reply (null), to onFail.
 */
public interface ResultCallback {
    void onSuccess(ResultCode rc);

    void onFail(ResultCode rc);
}
