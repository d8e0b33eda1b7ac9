/*
 * Game-side payment outcome: PaymentCallbackInfo on success, PaymentErrorMsg on failure.
 */
package com.game.sdk.domain;

public interface OnPaymentListener {
    void paymentSuccess(PaymentCallbackInfo info);

    void paymentError(PaymentErrorMsg error);
}
