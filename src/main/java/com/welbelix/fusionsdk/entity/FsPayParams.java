/*
 * A mutable bean that the game fills in with setters before paying. Fields it never sets keep
 * Java's defaults: 0 for the numbers and null for the strings. No setter checks its argument, so a
 * zero or negative amount or a null goods id passes through unchanged.
 */
package com.welbelix.fusionsdk.entity;

/**
 * What the game pays for, handed to PaymentLauncher.pay. payMoney is in yuan; extension is the
 * game's own value that the fusion server carries through.
 */
public class FsPayParams {

    /**
     * Kept as a double, so amounts such as 0.1 are not exact. FsOrderInfo prints them through
     * BigDecimal.
     */
    private double payMoney;
    private String goodsId;
    private String goodsName;
    private String goodsDesc;
    private int goodsCount;
    private int payType;
    private int exchangeGoldRate;
    /**
     * Carried unchanged; it comes back as the order's ext.
     */
    private String extension;

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getExchangeGoldRate() {
        return exchangeGoldRate;
    }

    public void setExchangeGoldRate(int exchangeGoldRate) {
        this.exchangeGoldRate = exchangeGoldRate;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
