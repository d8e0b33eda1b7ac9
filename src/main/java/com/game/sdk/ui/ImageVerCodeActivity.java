package com.game.sdk.ui;

public class ImageVerCodeActivity extends BaseActivity {
    // SKELETON: filled by issue 5
}
