/*
 * Binds a phone number to the player through two buttons on one screen: one asks the server to
 * text a code to the typed number, the other sends the number and code to bind them. Both buttons
 * share one click handler and one result callback, and a captured flag tells them apart. After a
 * successful bind, the new number is written into the shared YTAppService.userInfo so that other
 * screens see it.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.cmsnet.UserApi;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;

/**
 * 绑定手机: a new phone and the SMS code sent to it bind the phone to the player.
 */
public class MeUpdataPhoneView extends BaseView {

    private final Activity activity;

    public MeUpdataPhoneView(Activity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(
                MResource.getIdByName(activity, "layout", "new_updatephone_landscape"), null);
        setTitlebackground(activity);
        // Both title buttons and both action buttons route to onClick, which treats any view other
        // than send_code and update as a close request.
        for (String id : new String[] {"title_left_linear", "title_right", "send_code", "update"}) {
            find(id).setOnClickListener(this);
        }
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Both fields are read before the button is known, so a close click reads them too and
        // ignores them.
        final String phone = trimmedText("bind_phone_edit");
        String code = trimmedText("code_edit");
        boolean send = v == find("send_code");
        if (!send && v != find("update")) {
            activity.finish();
            return;
        }
        // The phone is checked first, and the code only for update: sending with phone "138…" and
        // an empty code passes, while binding with the same input toasts 请输入验证码.
        String error = phone.isEmpty() ? "请输入手机号" : !send && code.isEmpty() ? "请输入验证码" : null;
        if (error != null) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The callback captures send and phone, so one instance serves both requests and still
        // knows which one it answers.
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(ResultCode rc) {
                Toast.makeText(activity, rc.msg, Toast.LENGTH_SHORT).show();
                // A successful code request only shows the server's message and keeps the screen
                // open so the code can be typed.
                if (!send) {
                    // Writing the number into the shared user object is what lets the profile
                    // screen show 更换手机 instead of 绑定手机 on its next refresh.
                    YTAppService.userInfo.mobile = phone;
                    activity.finish();
                }
            }

            @Override
            public void onFail(ResultCode rc) {
                Util.showNetFailToast(activity, send ? "验证码发送失败" : "绑定失败", rc);
            }
        };
        if (send) {
            // The string "2" is passed as the code request's type; the check screen passes "3" for
            // its own request.
            UserApi.requestSmsCode(activity, phone, "2", callback);
        } else {
            UserApi.bindMobile(activity, phone, code, callback);
        }
    }
}
