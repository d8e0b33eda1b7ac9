/*
 * Builds the float menu from the float_dj_layout resource and sends each tapped item down its own
 * path. The user and gift items open their screens. The service item shows the contacts stored in
 * YTAppService, or falls back to a web page. The forum item opens a page whose address comes from
 * LoginView.cmsData. Every screen opening goes through open, which hides the float icon, starts
 * the screen and finishes the host activity. The icon itself, and any view with no matching case,
 * only finishes the activity.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.ui.GiftActivity;
import com.game.sdk.ui.MeActivity;
import com.game.sdk.ui.PubWebActivity;
import com.game.sdk.util.MResource;

/**
 * The float menu in FloatActivity: user centre, gifts, customer service and the forum page. The icon
 * is hidden while the screen it opens is shown; that screen's back button brings it back.
 */
public class FloatView extends BaseView {

    private final Activity activity;

    public FloatView(Activity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(
                MResource.getIdByName(activity, "layout", "float_dj_layout"), null);
        // All five views share this object as their click listener, and onClick tells them apart
        // by resource entry name. An id added here needs its own case there, or it falls to the
        // default and only closes the menu.
        for (String id : new String[] {"iv_float", "float_item_user_lay", "float_item_gift_lay",
                "float_item_server_lay", "float_item_bbs_lay"}) {
            rootView.findViewById(MResource.getIdByName(activity, "id", id)).setOnClickListener(this);
        }
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The ids are looked up by name at run time, so they are not constants a switch could use.
        // Mapping each id back to its entry name makes the names the switch keys instead.
        switch (activity.getResources().getResourceEntryName(v.getId())) {
            case "float_item_user_lay":
                open(new Intent(activity, MeActivity.class));
                break;
            case "float_item_gift_lay":
                open(new Intent(activity, GiftActivity.class));
                break;
            case "float_item_server_lay":
                customerService();
                break;
            case "float_item_bbs_lay":
                page("bbs_url", "论坛");
                break;
            // Reached by iv_float, so tapping the icon just closes the menu activity.
            default:
                activity.finish();
        }
    }

    /** The contacts init gave (QQ, WeChat, QQ group); without them the service page. */
    private void customerService() {
        // Builds one line per non-empty contact. For example, with only QQ and WeChat set, the
        // text has two lines and the QQ group is skipped; trim then drops the trailing newline.
        StringBuilder text = new StringBuilder();
        String[] names = {"QQ", "微信", "QQ群"};
        String[] values = {YTAppService.serviceQQ, YTAppService.serviceWeChat, YTAppService.serviceQQGroup};
        for (int i = 0; i < names.length; i++) {
            if (!TextUtils.isEmpty(values[i])) {
                text.append(names[i]).append("：").append(values[i]).append('\n');
            }
        }
        // The text is empty only when all three contacts are null or empty.
        if (text.length() == 0) {
            page("service_url", "客服");
        } else {
            new AlertDialog.Builder(activity).setTitle("客服").setMessage(text.toString().trim())
                    .setPositiveButton("确定", null).show();
        }
    }

    /** A page of the common_info reply that LoginView.cmsinfo keeps. */
    private void page(String key, String title) {
        // cmsData stays null until a common_info reply has been parsed, and optString gives "" for
        // a missing key. Both cases end in the toast rather than an empty page.
        String url = LoginView.cmsData == null ? "" : LoginView.cmsData.optString(key);
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(activity, "页面加载中，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        open(new Intent(activity, PubWebActivity.class).putExtra("url", url).putExtra("title", title));
    }

    /**
     * The icon is hidden before the new screen starts, and the menu activity is finished so it
     * does not stay under that screen.
     */
    private void open(Intent intent) {
        FloatWindowManager.hideFloatView(activity);
        activity.startActivity(intent);
        activity.finish();
    }
}
