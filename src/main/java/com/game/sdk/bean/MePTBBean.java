package com.game.sdk.bean;

/**
 * One row of the platform-coin records (records_list of get_ptb_inout_record).
 */
public class MePTBBean {
    public String orderid;
    public String amount;
    public String ptb;
    public String paytype;
    public String create_time;
}
