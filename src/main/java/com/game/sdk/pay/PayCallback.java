package com.game.sdk.pay;

/**
 * 支付第三方回调
 */
public interface PayCallback {

    /**
     * 支付开始
     */
    void onPayStart();

    /**
     * 支付完成
     */
    void onPayResult(PayInfo payInfo);

}
