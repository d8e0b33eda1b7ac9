package com.game.sdk.bean;

import java.io.Serializable;

/**
 * A gift of the game; code is the player's gift code once received.
 */
public class GiftBean implements Serializable {
    public String id;
    public String name;
    public String icon;
    public String content;
    public String total;
    public String remain;
    public String endtime;
    public String code;
}
