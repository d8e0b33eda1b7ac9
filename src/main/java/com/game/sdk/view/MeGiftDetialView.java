/*
 * Shows one received gift from new_megiftdetial_landscape, with its name, code, description and
 * end time taken from the GiftBean. The three clickable views share one handler: the copy button
 * copies the code, and the title buttons close the host activity.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.bean.GiftBean;
import com.game.sdk.util.MResource;

/**
 * 礼包详情: a received gift and its code, which the copy button puts on the clipboard.
 */
public class MeGiftDetialView extends BaseView {

    private final Activity activity;
    private final GiftBean gift;

    public MeGiftDetialView(Activity activity, GiftBean gift, int position) {
        this.activity = activity;
        this.gift = gift;
        rootView = LayoutInflater.from(activity).inflate(
                MResource.getIdByName(activity, "layout", "new_megiftdetial_landscape"), null);
        setTitlebackground(activity);
        // With a null gift the layout keeps its own texts, and the copy button does nothing.
        if (gift != null) {
            ((TextView) find("giftname")).setText(gift.name);
            ((TextView) find("giftcode")).setText("礼包码：" + gift.code);
            ((TextView) find("gift_detial")).setText(gift.content);
            ((TextView) find("gifttime")).setText("有效期至：" + gift.endtime);
        }
        for (String id : new String[] {"title_left_linear", "title_right", "giftcopy"}) {
            find(id).setOnClickListener(this);
        }
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Both title buttons finish the activity.
        if (v != find("giftcopy")) {
            activity.finish();
        } else if (gift != null) {
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Only the code goes onto the clipboard, without the prefix shown on screen.
            cmb.setPrimaryClip(ClipData.newPlainText("simple text", gift.code));
            Toast.makeText(activity, "礼包码已复制", Toast.LENGTH_SHORT).show();
        }
    }
}
