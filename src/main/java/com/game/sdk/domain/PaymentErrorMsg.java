/*
 * Failure details for OnPaymentListener.paymentError: code, message and money value.
 */
package com.game.sdk.domain;

public class PaymentErrorMsg {
    public int code;
    public String msg;
    public double money;
}
