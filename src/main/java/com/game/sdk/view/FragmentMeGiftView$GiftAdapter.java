package com.game.sdk.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.bean.GiftBean;
import com.game.sdk.util.MResource;

/** Rows of the received gifts, each with its code and a copy button. */
class FragmentMeGiftView$GiftAdapter extends BaseAdapter {

    private final FragmentMeGiftView meGiftView;

    FragmentMeGiftView$GiftAdapter(FragmentMeGiftView view) {
        this.meGiftView = view;
    }

    @Override
    public int getCount() {
        return meGiftView.gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return meGiftView.gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(meGiftView.activity).inflate(
                    MResource.getIdByName(meGiftView.activity, "layout", "new_layout_giftme_item"), parent, false);
        }
        GiftBean gift = meGiftView.gifts.get(position);
        ((TextView) find(convertView, "giftname")).setText(gift.name);
        ((TextView) find(convertView, "giftcode")).setText("礼包码：" + gift.code);
        find(convertView, "giftcopy").setOnClickListener(v -> meGiftView.goToGift(gift.code));
        return convertView;
    }

    private View find(View row, String id) {
        return row.findViewById(MResource.getIdByName(meGiftView.activity, "id", id));
    }
}
