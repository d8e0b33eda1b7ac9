package com.game.sdk.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server reply: {"code":int,"msg":string,"data":any}. data is kept as JSON text.
 */
public class ResultCode {
    public int code;
    public String msg;
    public String data;

    public void parseCommJson(JSONObject json) throws JSONException {
        code = json.isNull("code") ? 0 : json.getInt("code");
        msg = json.isNull("msg") ? "" : json.getString("msg");
        data = json.isNull("data") ? "" : json.getString("data");
    }
}
