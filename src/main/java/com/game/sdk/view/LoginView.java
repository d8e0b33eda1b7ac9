package com.game.sdk.view;

import android.app.Activity;
import android.view.View;

import com.game.sdk.domain.OnLoginListener;

import org.json.JSONObject;

public class LoginView extends BaseView {
    // SKELETON: filled by issue 5

    public static OnLoginListener loginListener;
    /** The data of the last common_info reply (bbs_url, strategy_url, service_url, message_url), or null. */
    public static JSONObject cmsData;
    /** The unread message count of the last unreadtidings reply. */
    public static int unreadCount;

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
