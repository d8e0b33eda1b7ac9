/*
 * Keeps the pay, combined-pay and order-creation endpoint addresses as private static strings.
 */
package com.game.sdk.pay;

/**
 * 支付地址
 */
public final class PayUrls {

    private static String payUrl = "https://api.example/sdk/pay.php";

    private static String payCombineUrl = "https://api.example/sdk/payCombine.php";

    private static String createOrderUrl = "https://api.example/sdkorder/game/create.php";
}
