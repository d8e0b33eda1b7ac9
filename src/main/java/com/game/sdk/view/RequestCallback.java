package com.game.sdk.view;

import org.json.JSONObject;

/**
 * 请求回调: receives the whole reply object {code, msg, data}.
 */
public interface RequestCallback {

    void onRequestCallback(JSONObject reply);
}
