/*
 * Immutable record of an order created by the fusion server. All twelve values are fixed by the
 * constructor. Only some of them have getters, while toString prints all of them for logs.
 * getPayMoneyString turns the double amount into plain text without rounding it.
 */
package com.welbelix.fusionsdk.entity;

import java.math.BigDecimal;

/**
 * An order the fusion server created: the pay parameters plus the server's order number
 * (usBillNo), notify URL and ext.
 */
public class FsOrderInfo {

    private final double payMoney;
    private final String goodsName;
    private final String goodsDesc;
    private final String goodsId;
    private final int goodsCount;
    private final String usBillNo;
    private final String usNotifyUrl;
    private final String ext;
    /**
     * Status, rate, channel bill number and pay type are stored and printed but have no getters
     * here.
     */
    private final int status;
    private final int exchangeGoldRate;
    private final String channelBillNo;
    private final int payType;

    /**
     * Arguments are stored as given, with no check for null or range.
     */
    public FsOrderInfo(double payMoney, String goodsName, String goodsDesc, String goodsId, int goodsCount,
            String usBillNo, String usNotifyUrl, String ext, int status, int exchangeGoldRate,
            String channelBillNo, int payType) {
        this.payMoney = payMoney;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.goodsId = goodsId;
        this.goodsCount = goodsCount;
        this.usBillNo = usBillNo;
        this.usNotifyUrl = usNotifyUrl;
        this.ext = ext;
        this.status = status;
        this.exchangeGoldRate = exchangeGoldRate;
        this.channelBillNo = channelBillNo;
        this.payType = payType;
    }

    public double getPayMoney() {
        return payMoney;
    }

    /** The amount in yuan as plain text, unrounded: 1.9 gives "1.9", 6.0 gives "6". */
    public String getPayMoneyString() {
        // BigDecimal.valueOf goes through Double.toString, so 100.0 becomes 100.0, then
        // stripTrailingZeros makes it 1E+2, and toPlainString prints "100". Float error stays: 0.1
        // + 0.2 prints "0.30000000000000004".
        return BigDecimal.valueOf(payMoney).stripTrailingZeros().toPlainString();
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getUsBillNo() {
        return usBillNo;
    }

    public String getUsNotifyUrl() {
        return usNotifyUrl;
    }

    /** The server's ext, which carries the game's extension through. */
    public String getExt() {
        return ext;
    }

    /**
     * Every field is printed, including the notify URL and ext, so log output carries the whole
     * order.
     */
    @Override
    public String toString() {
        return "FsOrderInfo{payMoney=" + payMoney + ", goodsName=" + goodsName + ", goodsDesc=" + goodsDesc
                + ", goodsId=" + goodsId + ", goodsCount=" + goodsCount + ", usBillNo=" + usBillNo
                + ", usNotifyUrl=" + usNotifyUrl + ", ext=" + ext + ", status=" + status
                + ", exchangeGoldRate=" + exchangeGoldRate + ", channelBillNo=" + channelBillNo
                + ", payType=" + payType + "}";
    }
}
