package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (a vendor billing SDK that no registry serves).
 * It takes no money: every order ends as cancelled by the user, in the result-string form the
 * callers parse, unless a test sets the next answer itself.
 */
public class PayTask {

    private static String nextResult;

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer the next pay call gives, e.g. "resultStatus={9000};memo={};result={}". */
    public static synchronized void setNextResult(String result) {
        nextResult = result;
    }

    /** Blocking, as the real call is: runs on the caller's worker thread. */
    public String pay(String orderInfo) {
        synchronized (PayTask.class) {
            String result = nextResult;
            nextResult = null;
            return result != null ? result : "resultStatus={6001};memo={用户中途取消};result={}";
        }
    }
}
