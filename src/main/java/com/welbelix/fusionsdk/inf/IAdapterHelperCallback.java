package com.welbelix.fusionsdk.inf;

/**
 * The init result, delivered once per init on the main thread.
 */
public interface IAdapterHelperCallback {

    void onInitSuccess(String result);

    void onInitFailed(int code, int reason, String error);
}
