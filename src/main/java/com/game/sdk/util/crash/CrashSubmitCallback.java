/*
 * Logs the outcome of a crash log upload and does nothing else; a failure with no parsed reply
 * logs "no reply", otherwise the server's msg.
 */
package com.game.sdk.util.crash;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.util.Logger;

/**
 * The result of a crash log upload; only logged.
 */
public class CrashSubmitCallback implements ResultCallback {
    public CrashSubmitCallback(CrashAppHandler handler) {
    }

    @Override
    public void onSuccess(ResultCode rc) {
        Logger.msg("crash log sent");
    }

    @Override
    public void onFail(ResultCode rc) {
        Logger.msg("crash log not sent: " + (rc == null ? "no reply" : rc.msg));
    }
}
