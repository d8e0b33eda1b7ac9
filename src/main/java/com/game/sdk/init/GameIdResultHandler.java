package com.game.sdk.init;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the game id that the SDK app id maps to. The gift and message requests send it as
 * "appid" from YTAppService.gameId.
 */
final class GameIdResultHandler implements ResultCallback {

    @Override
    public void onSuccess(ResultCode resultCode) {
        try {
            YTAppService.gameId = new JSONObject(resultCode.data).optString("game_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(ResultCode resultCode) {
        Logger.msg("获取游戏ID失败");
    }
}
