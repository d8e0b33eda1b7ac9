package com.game.sdk.shareprefreneces;

import android.content.Context;

/**
 * Whether the last init succeeded, kept in the SDK's preferences file.
 */
public class SharedPrefStore {
    private static final String INIT_STATE = "init_state";

    public static void setInitState(boolean done, Context context) {
        context.getSharedPreferences("gamesdk", Context.MODE_PRIVATE).edit().putBoolean(INIT_STATE, done).commit();
    }

    public static boolean getInitState(Context context) {
        return context.getSharedPreferences("gamesdk", Context.MODE_PRIVATE).getBoolean(INIT_STATE, false);
    }
}
