package com.game.sdk.bean;

import java.io.Serializable;

/**
 * A coupon of the player. type "3": money is a discount rate; else a fixed amount.
 */
public class CardBean implements Serializable {
    private String id;
    private String name;
    private String money;
    private String threshold;
    private String desc;
    private String type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }

    public String getThreshold() {
        return threshold;
    }

    public String getDesc() {
        return desc;
    }

    public String getType() {
        return type;
    }
}
