/*
 * Displays the verified real name and ID number from YTAppService.userInfo, passed through mask.
 * The title buttons and the phone row share one handler. Every click finishes the host activity;
 * the phone row first starts MeRealNameCheckActivity.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.MeRealNameCheckActivity;
import com.game.sdk.util.MResource;

/**
 * 实名认证 :界面显示: the verified name and ID number, masked; the phone row leads to changing the phone.
 */
public class MeRealNameShowView extends BaseView {

    private final Activity activity;

    public MeRealNameShowView(Activity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(
                MResource.getIdByName(activity, "layout", "new_realnameshow_landscape"), null);
        setTitlebackground(activity);
        UserInfo user = YTAppService.userInfo;
        // Without a logged-in user both rows keep their layout text.
        if (user != null) {
            ((TextView) find("realname_show_name")).setText("姓名：" + mask(user.real_name, 1, 0));
            ((TextView) find("realname_show_id")).setText("身份证：" + mask(user.id_card, 3, 4));
        }
        for (String id : new String[] {"title_left_linear", "title_right", "linear_realname_phone"}) {
            find(id).setOnClickListener(this);
        }
    }

    /** Keeps the first and last characters given and stars the rest. */
    private static String mask(String text, int head, int tail) {
        // A null text shows as "", and a text no longer than head plus tail is shown unmasked.
        if (text == null || text.length() <= head + tail) {
            return text == null ? "" : text;
        }
        StringBuilder masked = new StringBuilder(text.substring(0, head));
        // Stars each position between the kept head and tail. For example, "ABCDEFGH" with head 3
        // and tail 4 gives "ABC*EFGH", and "ABC" with head 1 and tail 0 gives "A**".
        for (int i = head; i < text.length() - tail; i++) {
            masked.append('*');
        }
        return masked.append(text.substring(text.length() - tail)).toString();
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == find("linear_realname_phone")) {
            activity.startActivity(new Intent(activity, MeRealNameCheckActivity.class));
        }
        // Also runs after the phone row starts its screen, so this screen does not stay
        // underneath.
        activity.finish();
    }
}
