package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.switfpass.pay.bean.RequestMsg;

/**
 * Stand-in for the SwiftPass H5 pay SDK (a vendor billing SDK that no registry serves).
 * unifiedH5Pay opens the stand-in pay screen for a result, as the real plugin opens its own;
 * that screen answers through the caller's onActivityResult.
 */
public class PayPlugin {

    public static final int REQUEST_CODE = 0x7101;

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        Intent intent = new Intent(activity, H5PayActivity.class);
        intent.putExtra("out_trade_no", msg.getOutTradeNo());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
