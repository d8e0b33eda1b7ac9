package com.game.sdk.bean;

/**
 * One row of the platform-coin records: when, what, and the coins.
 */
public class MePTBBean {
    public String date;
    public String type;
    public String ptb;
}
