/*
 * Profile centre. It draws the player from the cached YTAppService.userInfo at once, then replaces
 * that object with a fresh copy from the server and redraws. Every click, including those from the
 * avatar-picker dialog it builds on demand, goes through one switch keyed by the clicked view's
 * resource entry name. Camera and gallery picks are started for a result on the host activity, and
 * the image comes back later through setPic, which shows it and uploads it. Rows for phone and
 * real-name open different screens depending on the cached user's state.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.cmsnet.UserApi;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.ui.CardActivity;
import com.game.sdk.ui.GiftActivity;
import com.game.sdk.ui.MeRealNameIDActivity;
import com.game.sdk.ui.MeRealNameShowActivity;
import com.game.sdk.ui.MeUpdateCheckPhoneActivity;
import com.game.sdk.ui.MeUpdatePasswordActivity;
import com.game.sdk.ui.MeUpdatePhoneActivity;
import com.game.sdk.ui.RechargeActivity;
import com.game.sdk.ui.RechargeRecordActivity;
import com.game.sdk.util.BitmapUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;
import com.google.gson.Gson;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心: the player, the avatar (camera or gallery, then MeActivity crops and hands it to setPic)
 * and the rows that open the other screens.
 */
public class MeView extends BaseView {

    private final Activity activity;
    private final ImageView userPic;
    /**
     * Created only when the avatar is tapped. The camera, Album and cacel cases assume it already
     * exists, which holds because those buttons live inside it.
     */
    private Dialog picDialog;

    public MeView(Activity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(
                MResource.getIdByName(activity, "layout", "new_me_landscape"), null);
        // Passes whether the SDK's screen setting equals 1, so the base class can size the view
        // for that case.
        setViewHeight(activity, YTSDKManager.getInstance(activity).getScreenView() == 1);
        setTitlebackground(activity);
        userPic = (ImageView) find(rootView, "user_pic");
        for (String id : new String[] {"title_left_linear", "title_right", "user_pic", "me_Recharge", "vip_rel",
                "updatepassword_rel", "updatephone_rel", "is_realname", "gift_rel", "rechargerecord_rel"}) {
            find(rootView, id).setOnClickListener(this);
        }
        // Drawing the cached user first means the screen is filled in even if the refresh below
        // fails or is slow.
        showUser();
        UserApi.requestUserInfo(activity, new ResultCallback() {
            @Override
            public void onSuccess(ResultCode rc) {
                // The whole reply data becomes the new user object, so any field missing from the
                // reply is lost, except the two restored next.
                UserInfo user = new Gson().fromJson(rc.data, UserInfo.class);
                // The token and password from the cached object overwrite whatever the reply
                // holds. When nothing was cached, the parsed values stay.
                if (YTAppService.userInfo != null) {
                    user.user_token = YTAppService.userInfo.user_token;
                    user.password = YTAppService.userInfo.password;
                }
                // The shared object is replaced, not updated, so code holding the old reference
                // keeps stale data.
                YTAppService.userInfo = user;
                showUser();
            }

            @Override
            public void onFail(ResultCode rc) {
                Util.showNetFailToast(MeView.this.activity, "获取用户信息失败", rc);
            }
        });
    }

    /**
     * Takes a parent because the picker's buttons sit in the dialog's own view, not under
     * rootView.
     */
    private View find(View parent, String id) {
        return parent.findViewById(MResource.getIdByName(activity, "id", id));
    }

    /**
     * Does nothing until a user is cached. This makes the first call in the constructor a no-op
     * when the player isn't loaded yet.
     */
    private void showUser() {
        UserInfo user = YTAppService.userInfo;
        if (user == null) {
            return;
        }
        ((TextView) find(rootView, "user_name")).setText(TextUtils.isEmpty(user.nickname) ? user.username : user.nickname);
        ((TextView) find(rootView, "yuwan")).setText("平台币：" + (user.ptb_remain == null ? "0" : user.ptb_remain));
        ((TextView) find(rootView, "updatephone_rel")).setText(TextUtils.isEmpty(user.mobile) ? "绑定手机" : "更换手机：" + user.mobile);
        ((TextView) find(rootView, "is_realname")).setText("1".equals(user.is_realname) ? "实名认证：已认证" : "实名认证：未认证");
    }

    /** Shows the cropped avatar and uploads it. */
    public void setPic(BitmapDrawable avatar, String imagePath) {
        // The new picture is shown before the upload; a failed upload leaves it on screen and only
        // toasts.
        userPic.setImageDrawable(avatar);
        UserApi.updateAvatar(activity, imagePath, new ResultCallback() {
            @Override
            public void onSuccess(ResultCode rc) {
                try {
                    // optString gives "" when the reply has no avatar key. A reply that isn't a
                    // JSON object is only logged, and the success toast still shows.
                    YTAppService.userInfo.avatar = new JSONObject(rc.data).optString("avatar");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(activity, rc.msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(ResultCode rc) {
                Util.showNetFailToast(activity, "头像上传失败", rc);
            }
        });
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        UserInfo user = YTAppService.userInfo;
        // Switching on the entry name lets the dialog's buttons, registered with this same
        // listener, share the switch with the main layout's views.
        switch (activity.getResources().getResourceEntryName(v.getId())) {
            case "title_left_linear":
                // Only the left title button restores the floating window before closing; the
                // right one just closes.
                FloatWindowManager.restoreFloatWindow(activity);
                FloatWindowManager.updateFloatWindow(activity);
                activity.finish();
                break;
            case "title_right":
                activity.finish();
                break;
            case "user_pic":
                View picker = LayoutInflater.from(activity).inflate(
                        MResource.getIdByName(activity, "layout", "new_layout_select_pic"), null);
                for (String id : new String[] {"camera", "Album", "cacel"}) {
                    find(picker, id).setOnClickListener(this);
                }
                // A new dialog is built on every tap, and picDialog keeps only the newest one.
                picDialog = new Dialog(activity, MResource.getIdByName(activity, "style", "MyDialog"));
                picDialog.setContentView(picker);
                picDialog.show();
                break;
            case "camera":
                picDialog.dismiss();
                // The camera is told to write its picture to faceImage.jpg under
                // BitmapUtil.IMGPATH. Request code 10 marks a camera result, and the gallery below
                // uses 50.
                activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                        MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(BitmapUtil.IMGPATH, "faceImage.jpg"))), 10);
                break;
            case "Album":
                picDialog.dismiss();
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 50);
                break;
            case "cacel":
                picDialog.dismiss();
                break;
            case "me_Recharge":
                open(RechargeActivity.class);
                break;
            case "vip_rel":
                activity.startActivity(new Intent(activity, CardActivity.class).putExtra(CardActivity.MY_CARD_ACTIVITY, true));
                break;
            case "updatepassword_rel":
                open(MeUpdatePasswordActivity.class);
                break;
            case "updatephone_rel":
                // With no user or no phone, the bind screen opens directly; an existing phone must
                // first be proved on the check screen.
                open(user == null || TextUtils.isEmpty(user.mobile) ? MeUpdatePhoneActivity.class : MeUpdateCheckPhoneActivity.class);
                break;
            case "is_realname":
                // Only the value "1" counts as verified, to match the label drawn in showUser.
                open(user != null && "1".equals(user.is_realname) ? MeRealNameShowActivity.class : MeRealNameIDActivity.class);
                break;
            case "gift_rel":
                open(GiftActivity.class);
                break;
            case "rechargerecord_rel":
                open(RechargeRecordActivity.class);
                break;
            // Views not named above are ignored.
            default:
        }
    }

    private void open(Class<?> screen) {
        activity.startActivity(new Intent(activity, screen));
    }
}
