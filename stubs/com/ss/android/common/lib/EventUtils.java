package com.ss.android.common.lib;

import com.ss.android.common.applog.TeaAgent;

/**
 * Stand-in for the analytics SDK's event reporter (vendor SDK not served by any registry). It
 * records each event in TeaAgent.events.
 */
public class EventUtils {

    public static void setRegister(String method, boolean isSuccess) {
        TeaAgent.events.add("register:" + method + ":" + isSuccess);
    }

    public static void setLogin(String method, boolean isSuccess) {
        TeaAgent.events.add("login:" + method + ":" + isSuccess);
    }

    public static void setUpdateLevel(int level) {
        TeaAgent.events.add("level:" + level);
    }

    public static void setPurchase(String type, String name, String id, int count, String channel, String currency,
                                   boolean isSuccess, int amount) {
        TeaAgent.events.add("purchase:" + type + ":" + name + ":" + channel + ":" + isSuccess + ":" + amount);
    }
}
