package com.game.sdk.util;

public class ToolsUtil {
    /** True when the text is not null and not blank. */
    public static boolean isNotNull(String text) {
        return text != null && text.trim().length() > 0;
    }
}
