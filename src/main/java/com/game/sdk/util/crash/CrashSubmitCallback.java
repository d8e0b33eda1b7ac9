package com.game.sdk.util.crash;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitCallback2;
import com.game.sdk.util.Logger;

/**
 * The result of a crash log upload; only logged.
 */
public class CrashSubmitCallback implements InitCallback2 {
    public CrashSubmitCallback(CrashAppHandler handler) {
    }

    @Override
    public void onInitSuccess(ResultCode rc) {
        Logger.msg("crash log sent");
    }

    @Override
    public void onInitFail(ResultCode rc) {
        Logger.msg("crash log not sent: " + (rc == null ? "no reply" : rc.msg));
    }
}
