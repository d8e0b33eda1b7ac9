package com.game.sdk.view;

import android.app.Activity;
import android.view.View;

import com.game.sdk.domain.OnLoginListener;

public class LoginView extends BaseView {
    // SKELETON: filled by issue 5

    public static OnLoginListener loginListener;

    public LoginView(Activity activity) {
    }

    public static void getsdkUserInfo(Activity activity, String item) {
    }

    public static void cmsinfo(Activity activity) {
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onClick(View v) {
    }
}
