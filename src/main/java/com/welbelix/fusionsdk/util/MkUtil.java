package com.welbelix.fusionsdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.Map;

public final class MkUtil {

    private MkUtil() {
    }

    /** A short toast on the main thread; an empty message shows nothing. */
    public static void showTip(final Context context, final String msg) {
        if (msg == null || msg.length() == 0) return;
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }

    public static boolean isLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The map as a JSON object; a null map or a value JSON can't hold is left out. */
    public static JSONObject getJsonObject4Map(Map<?, ?> map) {
        JSONObject json = new JSONObject();
        if (map == null) return json;
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            try {
                json.put(String.valueOf(entry.getKey()), JSONObject.wrap(entry.getValue()));
            } catch (Exception e) {
                MkLog.e(e.getMessage(), e);
            }
        }
        return json;
    }
}
