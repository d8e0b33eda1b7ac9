package com.welbelix.fusionsdk.util;

/**
 * Records each order created on the fusion server with its amount, in the log.
 */
public final class PayRecordUtil {

    private PayRecordUtil() {
    }

    public static void recordOrder(String orderId, float money) {
        MkLog.d("创建订单 orderId=" + orderId + " money=" + money);
    }
}
