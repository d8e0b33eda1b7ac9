/*
 * Shows RechargeRecordView's content in a screen that finishes on an outside touch. The screen
 * stays registered in ActivityTaskManager under its simple class name from onCreate until
 * onDestroy.
 */
package com.game.sdk.ui;

import android.os.Bundle;

import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.view.RechargeRecordView;

/**
 * Hosts RechargeRecordView, the player's paid platform-coin recharges.
 */
public class RechargeRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(true);
        pushView2Stack(new RechargeRecordView(this).getContentView());
        ActivityTaskManager.getInstance().putActivity("RechargeRecordActivity", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTaskManager.getInstance().removeActivityCommon(this, "RechargeRecordActivity");
    }
}
