package com.ss.android.common.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the analytics SDK's agent (vendor SDK not served by any registry). It sends
 * nothing anywhere: it records, in order, what it is told, so that a test can read it.
 */
public class TeaAgent {

    /** Everything reported so far, one line per call, e.g. "login:1001:true". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void init(TeaConfig config) {
        events.add("init:" + config);
    }

    public static void onResume(Context context) {
        events.add("resume");
    }

    public static void onPause(Context context) {
        events.add("pause");
    }

    public static void setUserUniqueID(String id) {
        events.add("uid:" + id);
    }
}
