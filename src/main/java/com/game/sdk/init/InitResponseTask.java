package com.game.sdk.init;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.NetTask;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化请求的网络任务，结果交给 InitCallback2 处理。
 */
final class InitResponseTask extends NetTask {

    /**
     * Receives onInitSuccess for code 1 and onInitFail otherwise. An empty body, or one that is not
     * valid JSON, is reported as onInitFail(null).
     */
    private InitCallback2 listener;
    private SdkInitializer owner;

    InitResponseTask(SdkInitializer owner, InitCallback2 listener) {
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
                    listener.onInitSuccess(resultCode);
                } else {
                    listener.onInitFail(resultCode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onInitFail(null);
            }
        } else {
            listener.onInitFail(null);
        }
    }

    /**
     * Runs the same steps as onPostExecute on a given string.
     */
    @SuppressWarnings("unused")
    private void handleResponse(String raw) {
        if (StringUtils.isEmpty(raw)) {
            listener.onInitFail(null);
        } else {
            try {
                JSONObject json = new JSONObject(raw);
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
                if (resultCode.code == 1) {
                    listener.onInitSuccess(resultCode);
                } else {
                    listener.onInitFail(resultCode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onInitFail(null);
            }
        }
    }
}
