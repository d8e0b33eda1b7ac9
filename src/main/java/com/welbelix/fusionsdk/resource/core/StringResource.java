package com.welbelix.fusionsdk.resource.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The fusion layer's own texts. An unknown key gives the key itself, never null.
 */
public final class StringResource {

    private static final Map<String, String> STRINGS = new HashMap<String, String>();

    static {
        STRINGS.put("fs_msg_payment_failed", "支付失败");
    }

    private StringResource() {
    }

    public static String getString(String key) {
        String value = STRINGS.get(key);
        return value != null ? value : key;
    }
}
