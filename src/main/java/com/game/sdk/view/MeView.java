package com.game.sdk.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public class MeView extends BaseView {
    // SKELETON: filled by issue 7

    public MeView(Activity activity) {
    }

    public void setPic(BitmapDrawable avatar, String imagePath) {
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onClick(View v) {
    }
}
