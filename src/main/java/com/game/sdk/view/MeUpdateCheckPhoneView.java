package com.game.sdk.view;

import android.app.Activity;
import android.view.View;

public class MeUpdateCheckPhoneView extends BaseView {
    // SKELETON: filled by issue 7

    public MeUpdateCheckPhoneView(Activity activity) {
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onClick(View v) {
    }
}
