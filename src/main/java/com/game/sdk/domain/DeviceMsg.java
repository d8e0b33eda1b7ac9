package com.game.sdk.domain;

/**
 * The device data sent with the heartbeat and the signed requests.
 */
public class DeviceMsg {
    public String imeil;
    public String deviceinfo;
    public String userua;
}
