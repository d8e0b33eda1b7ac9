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

    private final FragmentMeGiftView fmgv;

    FragmentMeGiftView$GiftAdapter(FragmentMeGiftView view) {
        this.fmgv = view;
    }

    @Override
    public int getCount() {
        return fmgv.gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return fmgv.gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(fmgv.activity).inflate(
                    MResource.getIdByName(fmgv.activity, "layout", "new_layout_giftme_item"), parent, false);
        }
        GiftBean gift = fmgv.gifts.get(position);
        ((TextView) find(convertView, "giftname")).setText(gift.name);
        ((TextView) find(convertView, "giftcode")).setText("礼包码：" + gift.code);
        find(convertView, "giftcopy").setOnClickListener(v -> fmgv.goToGift(gift.code));
        return convertView;
    }

    private View find(View row, String id) {
        return row.findViewById(MResource.getIdByName(fmgv.activity, "id", id));
    }
}
