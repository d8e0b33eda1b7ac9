/*
 * Changes the logged-in user's password. The form is checked locally, then UserApi.updatePassword
 * sends the old and new passwords. On success the new password replaces the stored one in
 * UserApi's saved accounts and in YTAppService.userInfo, so both match the server, and the host
 * activity finishes. On failure the form stays open behind a toast.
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
 * 修改密码: the old password and the new one twice; the saved account takes the new password.
 */
public class MeUpdataPasswordView extends BaseView {

    private final Activity activity;

    public MeUpdataPasswordView(Activity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(
                MResource.getIdByName(activity, "layout", "new_updatepassword_portrait"), null);
        setTitlebackground(activity);
        for (String id : new String[] {"title_left_linear", "title_right", "update"}) {
            find(id).setOnClickListener(this);
        }
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Both title buttons close without sending anything.
        if (v != find("update")) {
            activity.finish();
            return;
        }
        String old = trimmedText("oldpassword");
        final String password = trimmedText("newpassword");
        // The checks run in order: old empty, then new empty, then a mismatch. For example, a
        // filled old password with new "abc" and confirmation "abd" gives the mismatch toast.
        String error = old.isEmpty() ? "请输入原密码" : password.isEmpty() ? "请输入新密码"
                : !password.equals(trimmedText("confirmpassword")) ? "两次输入的密码不一致" : null;
        if (error != null) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            return;
        }
        UserApi.updatePassword(activity, old, password, new ResultCallback() {
            @Override
            public void onSuccess(ResultCode rc) {
                // Called before the static saveUser, as LoginView's constructor does before its
                // static UserApi calls.
                UserApi.getInstance(activity);
                // Saved under the current username, so that account's stored password follows the
                // change.
                UserApi.saveUser(YTAppService.userInfo.username, password);
                YTAppService.userInfo.password = password;
                Toast.makeText(activity, rc.msg, Toast.LENGTH_SHORT).show();
                activity.finish();
            }

            @Override
            public void onFail(ResultCode rc) {
                Util.showNetFailToast(activity, "修改密码失败", rc);
            }
        });
    }
}
