package com.game.sdk.ui;

public class RechargeRecordActivity extends BaseActivity {
    // SKELETON: filled by issue 6
}
