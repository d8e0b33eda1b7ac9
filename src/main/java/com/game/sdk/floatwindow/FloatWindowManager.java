package com.game.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.game.sdk.YTAppService;
import com.game.sdk.ui.BaseActivity;
import com.game.sdk.ui.FloatActivity;
import com.game.sdk.util.MResource;
import com.game.sdk.view.LoginView;

/**
 * The float icon over the game. It is a TYPE_APPLICATION window added through the game activity's
 * own WindowManager, which gives it the activity's token: it needs no overlay permission and goes
 * away with the game's window. SDK screens pass their own activity, so the game activity is the
 * first activity handed in that is not an SDK screen.
 */
public final class FloatWindowManager {

    private static Activity host;
    private static ImageView icon;

    private FloatWindowManager() {
    }

    /** Adds the icon to the game's window once; a new game activity takes it over. */
    public static void createFloatWindow(Context context) {
        if (context instanceof Activity && !(context instanceof BaseActivity) && context != host) {
            removeFloatView(context);
            host = (Activity) context;
        }
        if (icon != null || host == null) {
            return;
        }
        icon = new ImageView(host);
        icon.setOnClickListener(v -> {
            if (YTAppService.isLogin) {
                host.startActivity(new Intent(host, FloatActivity.class));
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.y = host.getResources().getDisplayMetrics().heightPixels / 3;
        host.getWindowManager().addView(icon, lp);
        updateFloatWindow(host);
    }

    public static void showFloatWindow(Activity activity) {
        updateFloatWindow(activity);
    }

    /** Adds the icon again after removeFloatView. */
    public static void restoreFloatWindow(Context context) {
        createFloatWindow(context);
    }

    /** Shows the icon, with its dot while messages are unread. */
    public static void updateFloatWindow(Activity activity) {
        if (icon != null) {
            icon.setImageResource(MResource.getIdByName(host, "drawable", LoginView.unreadCount > 0
                    ? "floating_view_icon_normal" : "floating_view_icon_normal_no_element"));
            icon.setVisibility(View.VISIBLE);
        }
    }

    public static void removeFloatView(Context context) {
        if (icon != null) {
            try {
                host.getWindowManager().removeView(icon);
            } catch (IllegalArgumentException e) {
                // The game's window closed and took the icon with it.
            }
            icon = null;
        }
    }

    public static void hideFloatView(Activity activity) {
        if (icon != null) {
            icon.setVisibility(View.GONE);
        }
    }
}
