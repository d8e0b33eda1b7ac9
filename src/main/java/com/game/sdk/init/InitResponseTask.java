package com.game.sdk.init;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.NetTask;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化请求的网络任务，结果交给 ResultCallback 处理。
 */
final class InitResponseTask extends NetTask {

    /**
     * Receives onSuccess for code 1 and onFail otherwise. An empty body, or one that is not
     * valid JSON, is reported as onFail(null).
     */
    private ResultCallback listener;

    InitResponseTask(SdkInitializer owner, ResultCallback listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected final void onPostExecute(Object result) {
        String raw = (String) result;
        if (!StringUtils.isEmpty(raw)) {
            try {
                JSONObject json = new JSONObject(raw);
                // Kept in its own try, so a malformed "data" only resets announcement to "" and the
                // result code is still evaluated.
                try {
                    if (json.has("data")) {
                        JSONObject dataObj = json.getJSONObject("data");
                        if (dataObj.has("announce")) {
                            YTAppService.announcement = dataObj.getString("announce");
                        }
                    }
                } catch (Exception e) {
                    YTAppService.announcement = "";
                }
                ResultCode resultCode = new ResultCode();
                resultCode.parseCommJson(json);
                // Only code 1 counts as success.
                if (resultCode.code == 1) {
                    listener.onSuccess(resultCode);
                } else {
                    listener.onFail(resultCode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onFail(null);
            }
        } else {
            listener.onFail(null);
        }
    }
}
