package com.game.sdk.ui;

public class LoginActivity extends BaseActivity {
    // SKELETON: filled by issue 5
}
