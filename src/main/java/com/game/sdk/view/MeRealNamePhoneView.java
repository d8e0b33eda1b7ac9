package com.game.sdk.view;

import android.app.Activity;

/**
 * 实名认证 修改手机号码: binds the new phone as the phone screen does.
 */
public class MeRealNamePhoneView extends MeUpdataPhoneView {

    public MeRealNamePhoneView(Activity activity) {
        super(activity);
    }
}
