package com.game.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads replies. Requests and replies travel as plain text: the two flags select nothing.
 */
public class Encrypt {
    /** The whole stream as UTF-8 text, then closes it; "" on failure. */
    public static String readNetStream(InputStream in, boolean flag1, boolean flag2) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
