/*
 * Proves the player still holds the bound phone before letting them change it. The bound number is
 * read from YTAppService.userInfo, not typed in: one button texts a code to that number, and the
 * other checks the typed code against it on the server. Only a successful check opens the next
 * screen, which defaults to the phone-change screen, and closes this one. Any other click closes
 * the screen.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.cmsnet.UserApi;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.ui.MeUpdatePhoneActivity;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;

/**
 * 验证手机号码: an SMS code to the bound phone proves the player holds it; then the next screen opens.
 */
public class MeUpdateCheckPhoneView extends BaseView {

    final Activity activity;
    /**
     * The screen opened after a successful check. It is held as a class so that it can be started
     * with a plain Intent.
     */
    private final Class<?> next;

    /**
     * Public entry point, which always continues to MeUpdatePhoneActivity.
     */
    public MeUpdateCheckPhoneView(Activity activity) {
        this(activity, MeUpdatePhoneActivity.class);
    }

    /**
     * Package-private so another screen in this package can reuse the same check with a different
     * next step.
     */
    MeUpdateCheckPhoneView(Activity activity, Class<?> next) {
        this.activity = activity;
        this.next = next;
        rootView = LayoutInflater.from(activity).inflate(
                MResource.getIdByName(activity, "layout", "new_updatecheckphone_landscape"), null);
        setTitlebackground(activity);
        ((TextView) find("bind_phone_text")).setText("已绑定手机：" + mobile());
        for (String id : new String[] {"title_left_linear", "title_right", "send_code", "update"}) {
            find(id).setOnClickListener(this);
        }
    }

    /**
     * Returns "" when no user is loaded, so the SMS request is still made, with an empty number.
     * Otherwise it returns the stored mobile as it is.
     */
    private static String mobile() {
        return YTAppService.userInfo == null ? "" : YTAppService.userInfo.mobile;
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == find("send_code")) {
            // The number is read again at click time instead of being cached, so it follows any
            // change to the shared user object.
            UserApi.requestSmsCode(activity, mobile(), "3", new ResultCallback() {
                @Override
                public void onSuccess(ResultCode rc) {
                    Toast.makeText(activity, rc.msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFail(ResultCode rc) {
                    Util.showNetFailToast(activity, "验证码发送失败", rc);
                }
            });
        } else if (v == find("update")) {
            String code = ((TextView) find("code_edit")).getText().toString().trim();
            // Only emptiness is checked locally; whether the code is right is decided by the
            // server in checkSmsCode.
            if (code.isEmpty()) {
                Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            UserApi.checkSmsCode(activity, mobile(), code, new ResultCallback() {
                @Override
                public void onSuccess(ResultCode rc) {
                    // The next screen is started before this one finishes, so the task never drops
                    // to an empty stack between the two.
                    activity.startActivity(new Intent(activity, next));
                    activity.finish();
                }

                @Override
                public void onFail(ResultCode rc) {
                    Util.showNetFailToast(activity, "验证码错误", rc);
                }
            });
        } else {
            // Reached by the two title buttons, the only other views given this listener.
            activity.finish();
        }
    }
}
