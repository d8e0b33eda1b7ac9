package com.ss.android.common.applog;

/** Stand-in for the analytics SDK's configuration (vendor SDK not served by any registry). */
public class TeaConfig {
    final String appName;
    final String channel;
    final int aid;

    TeaConfig(String appName, String channel, int aid) {
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }

    @Override
    public String toString() {
        return appName + "/" + channel + "/" + aid;
    }
}
