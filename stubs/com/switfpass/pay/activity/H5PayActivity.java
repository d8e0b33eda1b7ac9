package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the SwiftPass H5 pay screen (vendor billing SDK, not served by any registry).
 * It takes no money: it closes at once with the "resultCode" extra "cancel", unless a test sets
 * the next answer itself (e.g. "success").
 */
public class H5PayActivity extends Activity {

    private static String nextResult;

    /** For tests only: the "resultCode" the next pay screen answers. */
    public static synchronized void setNextResult(String resultCode) {
        nextResult = resultCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code;
        synchronized (H5PayActivity.class) {
            code = nextResult != null ? nextResult : "cancel";
            nextResult = null;
        }
        setResult("success".equals(code) ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("resultCode", code));
        finish();
    }
}
