package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The live SDK screens, by key (the activity's simple class name).
 */
public class ActivityTaskManager {
    /** FloatActivity's onDestroy: false on the first call, true after it. */
    public static boolean destroy = false;

    private static ActivityTaskManager instance;
    private final HashMap<String, Activity> activities = new HashMap<String, Activity>();

    public static synchronized ActivityTaskManager getInstance() {
        if (instance == null) {
            instance = new ActivityTaskManager();
        }
        return instance;
    }

    public void putActivity(String key, Activity activity) {
        activities.put(key, activity);
    }

    /** Drops the entry under key without finishing it. */
    public void removeActivityCommon(Activity activity, String key) {
        activities.remove(key);
    }

    /** Finishes the screen under key, if any, and drops it. */
    public void removeActivity(String key) {
        Activity activity = activities.remove(key);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Finishes every SDK screen and drops them all. */
    public void removeAllActivity() {
        for (String key : new ArrayList<String>(activities.keySet())) {
            removeActivity(key);
        }
    }

    /** True while the host can still take the init result: not an Activity that is finishing or gone. */
    public boolean isLoginStatus(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
