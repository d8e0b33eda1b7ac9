package com.game.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;

public final class FloatWindowManager {
    // SKELETON: filled by issue 7

    public static void createFloatWindow(Context context) {
    }

    public static void showFloatWindow(Activity activity) {
    }

    public static void restoreFloatWindow(Context context) {
    }

    public static void updateFloatWindow(Activity activity) {
    }

    public static void removeFloatView(Context context) {
    }

    public static void hideFloatView(Activity activity) {
    }
}
