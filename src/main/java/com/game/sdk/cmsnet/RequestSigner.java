/*
 * Fills a ParamJson in place before it is sent. sign first writes the action and the shared app
 * and device fields, then hashes all remaining fields into sign, so any field added after sign is
 * called is left out of the hash.
 */
package com.game.sdk.cmsnet;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.ParamJson;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

/**
 * Completes a signed request body: the action, the app's identity, the device, a timestamp, and
 * "sign" = MD5 (32 lower-case hex digits) of "key=value" pairs of every other field, in key order,
 * joined by '&'.
 */
public class RequestSigner {
    public static void sign(ParamJson param, String action) {
        param.put("action", action);
        // An appid already set by the caller is kept, while the other identity fields are always
        // overwritten.
        if (!param.params.containsKey("appid")) {
            param.put("appid", YTAppService.appId);
        }
        param.put("clientid", YTAppService.clientId);
        param.put("agentid", YTAppService.agentId);
        param.put("channel", YTAppService.channel);
        param.put("sdkversion", YTAppService.sdkVersion);
        if (YTAppService.deviceMsg != null) {
            param.put("imei", YTAppService.deviceMsg.imeil);
            param.put("deviceinfo", YTAppService.deviceMsg.deviceinfo);
            param.put("userua", YTAppService.deviceMsg.userua);
        }
        param.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // Any old sign is removed first, so signing the same ParamJson twice never hashes the
        // previous sign.
        param.params.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : param.params.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(field.getKey()).append('=').append(field.getValue());
        }
        param.put("sign", md5(text.toString()));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // %032x pads with leading zeros, so a digest whose first byte is 0x0f still yields 32
            // digits starting with "0f".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
