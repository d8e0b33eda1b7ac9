package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

/** Stand-in for the ipaynow pay plugin's result receiver (vendor SDK not served by any registry). */
public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams responseParams);
}
