package com.game.sdk.event;

import com.game.sdk.bean.CardBean;

/**
 * A coupon picked for the screen named by type ("pay" or "recharge"); msg holds the same name.
 */
public class EventMessage {
    public String msg;
    public String type;
    public CardBean data;

    public EventMessage(String type, CardBean data) {
        this.msg = type;
        this.type = type;
        this.data = data;
    }
}
