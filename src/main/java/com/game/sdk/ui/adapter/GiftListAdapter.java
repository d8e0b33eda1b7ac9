/*
 * Binds each GiftBean to a row that shows its name, its content and its remaining/total count, and
 * wires the row's receive button. Receiving a gift calls CmsApi.receiveGift. On success the reply
 * JSON is parsed into a GiftBean: its remain count updates the tapped gift, and its code and data
 * go to GiftView.meGiftView. On failure a toast is shown. setGiftList keeps the caller's list
 * itself and redraws.
 */
package com.game.sdk.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.bean.GiftBean;
import com.game.sdk.cmsnet.CmsApi;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;
import com.game.sdk.view.FragmentMeGiftView;
import com.game.sdk.view.GiftView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the gift list. Receiving a gift puts its code on the clipboard and the gift in the "mine" tab.
 */
public class GiftListAdapter extends BaseAdapter {

    private final Activity activity;
    private List<GiftBean> gifts = new ArrayList<GiftBean>();

    public GiftListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setGiftList(List<GiftBean> gifts) {
        // Only the reference is stored, so later changes made by the caller show only after the
        // next notifyDataSetChanged.
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    MResource.getIdByName(activity, "layout", "new_layout_gift_item"), parent, false);
        }
        GiftBean gift = gifts.get(position);
        ((TextView) find(convertView, "giftname")).setText(gift.name);
        ((TextView) find(convertView, "giftdetial")).setText(gift.content);
        ((TextView) find(convertView, "item_gift_progress_size")).setText("剩余：" + gift.remain + "/" + gift.total);
        // The listener is replaced on every bind, so a recycled row receives the gift now at its
        // position, not the one it showed before.
        find(convertView, "getgift").setOnClickListener(v -> receive(gift));
        return convertView;
    }

    private View find(View row, String id) {
        return row.findViewById(MResource.getIdByName(activity, "id", id));
    }

    private void receive(final GiftBean gift) {
        CmsApi.receiveGift(activity, gift.id, new ResultCallback() {
            @Override
            public void onSuccess(ResultCode rc) {
                GiftBean received = new Gson().fromJson(rc.data, GiftBean.class);
                // Only the remaining count is copied; the gift's total and text stay as they were.
                gift.remain = received.remain;
                notifyDataSetChanged();
                // Uses whatever view the static GiftView.meGiftView holds when the reply arrives.
                FragmentMeGiftView mine = GiftView.meGiftView;
                mine.goToGift(received.code);
                mine.notifyListView(received);
            }

            @Override
            public void onFail(ResultCode rc) {
                Util.showNetFailToast(activity, "领取失败", rc);
            }
        });
    }
}
