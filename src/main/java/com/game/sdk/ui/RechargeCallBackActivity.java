/*
 * Shows the outcome of a platform-coin recharge from the int extra "status". 9000 picks the
 * success background and title, and any other value picks the failure ones. The screen registers
 * itself with ActivityTaskManager under its simple class name when it is created and drops that
 * entry when it is destroyed. Back reopens RechargeActivity and record opens
 * RechargeRecordActivity. Every click, including one on the title's right view, finishes this
 * screen.
 */
package com.game.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.MResource;
import com.game.sdk.view.LoginView;

/**
 * The result of a platform-coin recharge: int extra "status", 9000 paid, anything else failed.
 */
public class RechargeCallBackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept as fields so that onClick can tell the two buttons apart by identity.
     */
    private View backButton, recordButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, so it counts as a failed payment.
        boolean paid = getIntent().getIntExtra("status", 0) == 9000;
        View root = getLayoutInflater().inflate(MResource.getIdByName(this, "layout", "new_recharge_callback_landscape"), null);
        pushView2Stack(root);
        ActivityTaskManager.getInstance().putActivity("RechargeCallBackActivity", this);
        root.findViewById(MResource.getIdByName(this, "id", "recharge_callback_rel")).setBackgroundResource(
                MResource.getIdByName(this, "drawable", paid ? "rechargeok" : "rechargefail"));
        ((TextView) root.findViewById(MResource.getIdByName(this, "id", "title_name"))).setText(
                MResource.getIdByName(this, "string", paid ? "recharge_ok" : "recharge_fail"));
        backButton = root.findViewById(MResource.getIdByName(this, "id", "recharge_back"));
        recordButton = root.findViewById(MResource.getIdByName(this, "id", "recharge_record"));
        backButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        // title_right has no branch in onClick, so tapping it only finishes the screen.
        root.findViewById(MResource.getIdByName(this, "id", "title_right")).setOnClickListener(this);
        if (paid) {
            // The new coins show in the player's balance.
            LoginView.getsdkUserInfo(this, "update");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            startActivity(new Intent(this, RechargeActivity.class));
        } else if (v == recordButton) {
            startActivity(new Intent(this, RechargeRecordActivity.class));
        }
        // Runs after any screen is started, so the result screen never stays under the one it
        // opened.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTaskManager.getInstance().removeActivityCommon(this, "RechargeCallBackActivity");
    }
}
