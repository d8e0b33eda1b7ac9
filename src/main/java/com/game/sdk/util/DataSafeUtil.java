package com.game.sdk.util;

/**
 * The integrity value the heartbeat sends as "w".
 */
public class DataSafeUtil {
    public static int code;
}
