package com.game.sdk.view;

import android.app.Activity;

import com.game.sdk.ui.MeRealNamePhoneActivity;

/**
 * 实名认证 :验证: the bound phone is checked as on the phone screen, then the real-name phone screen opens.
 */
public class MeRealNameCheckView extends MeUpdateCheckPhoneView {

    public MeRealNameCheckView(Activity activity) {
        super(activity, MeRealNamePhoneActivity.class);
    }
}
