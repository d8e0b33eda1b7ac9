package com.game.sdk.view;

import android.app.Activity;
import android.view.View;

import com.game.sdk.bean.GiftBean;

public class MeGiftDetialView extends BaseView {
    // SKELETON: filled by issue 7

    public MeGiftDetialView(Activity activity, GiftBean gift, int position) {
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onClick(View v) {
    }
}
