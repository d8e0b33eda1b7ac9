package com.welbelix.fusionsdk.inf;

import java.util.Map;

/**
 * The reply of a fusion server request, delivered once on the main thread. responseCode 0 means
 * OK and the map holds the reply's data; otherwise responseMsg is readable and the map is empty.
 */
public interface IFusionRequestCallback {

    void onFusionSDKRequestCallback(int responseCode, String responseMsg, Map<String, Object> moreResponseInfo);
}
