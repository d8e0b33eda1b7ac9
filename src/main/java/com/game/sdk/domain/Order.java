package com.game.sdk.domain;

/**
 * One row of the pay records.
 */
public class Order {
    public String amount;
    public String create_time;
    public String orderid;
    public String paytype;
}
