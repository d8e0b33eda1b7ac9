package com.game.sdk.ui;

public class RechargeCallBackActivity extends BaseActivity {
    // SKELETON: filled by issue 6
}
