/*
 * Collects a real name and an ID number and checks locally that neither is empty. Then
 * UserApi.submitIdentity sends them with the logged-in member id and YTAppService.appId. On
 * success the same values are written into YTAppService.userInfo, so screens such as
 * MeRealNameShowView read them without a new request, and the host activity finishes. On failure
 * the form stays open behind a toast.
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
 * 实名认证: the real name and ID number. With IdentitySwitch 2 the form has no way out but submitting.
 */
public class MeRealNameIDView extends BaseView {

    private final Activity activity;

    public MeRealNameIDView(Activity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(
                MResource.getIdByName(activity, "layout", "new_realnameid_landscape"), null);
        setTitlebackground(activity);
        // IdentitySwitch defaults to 1 when the intent lacks it, and only 2 forces the form.
        boolean forced = activity.getIntent().getIntExtra("IdentitySwitch", 1) == 2;
        for (String id : new String[] {"title_left_linear", "title_right", "realname_done"}) {
            find(id).setOnClickListener(this);
            // When forced, both title buttons are hidden and only realname_done stays visible.
            find(id).setVisibility(forced && !id.equals("realname_done") ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v != find("realname_done")) {
            activity.finish();
            return;
        }
        final String name = trimmedText("realname_name");
        final String idCard = trimmedText("realname_ID");
        // The name is checked first, so with both fields empty only the name prompt appears.
        String error = name.isEmpty() ? "请输入真实姓名" : idCard.isEmpty() ? "请输入身份证号码" : null;
        if (error != null) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            return;
        }
        // Reads YTAppService.userInfo.mem_id, so a logged-in user must exist when the form is
        // submitted.
        UserApi.submitIdentity(activity, YTAppService.userInfo.mem_id, name, idCard, YTAppService.appId, new ResultCallback() {
            @Override
            public void onSuccess(ResultCode rc) {
                // is_realname becomes "1" locally right away, without fetching the user again.
                YTAppService.userInfo.is_realname = "1";
                YTAppService.userInfo.real_name = name;
                YTAppService.userInfo.id_card = idCard;
                Toast.makeText(activity, rc.msg, Toast.LENGTH_SHORT).show();
                activity.finish();
            }

            @Override
            public void onFail(ResultCode rc) {
                Util.showNetFailToast(activity, "实名认证失败", rc);
            }
        });
    }
}
