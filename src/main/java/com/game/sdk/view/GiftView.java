package com.game.sdk.view;

import android.app.Activity;
import android.view.View;

public class GiftView extends BaseView {
    // SKELETON: filled by issue 7

    public GiftView(Activity activity) {
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onClick(View v) {
    }
}
