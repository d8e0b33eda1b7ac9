package com.game.sdk.event;

import com.game.sdk.bean.CardBean;

/**
 * A coupon picked for the screen named by type ("pay" or "recharge").
 */
public class EventMessage {
    public String type;
    public CardBean data;

    public EventMessage(String type, CardBean data) {
        this.type = type;
        this.data = data;
    }
}
