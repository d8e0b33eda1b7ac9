package com.game.sdk.view;

import android.app.Activity;
import android.view.View;

public class MeRealNameIDView extends BaseView {
    // SKELETON: filled by issue 7

    public MeRealNameIDView(Activity activity) {
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onClick(View v) {
    }
}
