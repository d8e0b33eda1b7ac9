/*
 * Carries one payment's order, amounts, pay way, channel settings and cards. It is the type that
 * the onPayResult and onPayDone listeners receive. Every public field also has a plain getter and
 * setter. The money fields start at 0.0, and the object fields stay null until they are set.
 */
package com.game.sdk.pay;

import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.GmVersionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * 支付信息VO
 */
public final class PayInfo {

    /**
     * 支付订单ID
     */
    public String orderId;

    /**
     * Amounts are plain doubles with no rounding here, so a cent value such as 0.1 is held only
     * approximately.
     */
    public double chargeMoney = 0.0;

    /**
     * 支付类型
     */
    public String payWay;

    public double giftMoney = 0.0;

    public double discountMoney = 0.0;

    /**
     * Package-private with a private getter, so code outside com.game.sdk.pay can only set it.
     */
    GmVersionBean gmVersion;

    /**
     * TreeMap orders its keys as strings, not numbers, so "10" sorts before "8". Each key maps to
     * its own String-to-String map.
     */
    public TreeMap<String, HashMap<String, String>> channelMap;

    /**
     * 卡券列表
     */
    public ArrayList<CardBean> cards;

    public final String getOrderId() {
        return orderId;
    }

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public final double getChargeMoney() {
        return chargeMoney;
    }

    public final void setChargeMoney(double chargeMoney) {
        this.chargeMoney = chargeMoney;
    }

    public final String getPayWay() {
        return payWay;
    }

    public final void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public final double getGiftMoney() {
        return giftMoney;
    }

    public final void setGiftMoney(double giftMoney) {
        this.giftMoney = giftMoney;
    }

    public final double getDiscountMoney() {
        return discountMoney;
    }

    public final void setDiscountMoney(double discountMoney) {
        this.discountMoney = discountMoney;
    }

    private GmVersionBean getGmVersion() {
        return gmVersion;
    }

    public final void setGmVersion(GmVersionBean gmVersion) {
        this.gmVersion = gmVersion;
    }

    public final TreeMap<String, HashMap<String, String>> getChannelMap() {
        return channelMap;
    }

    public final void setChannelMap(TreeMap<String, HashMap<String, String>> channelMap) {
        this.channelMap = channelMap;
    }

    public final ArrayList<CardBean> getCards() {
        return cards;
    }

    public final void setCards(ArrayList<CardBean> cards) {
        this.cards = cards;
    }

}
