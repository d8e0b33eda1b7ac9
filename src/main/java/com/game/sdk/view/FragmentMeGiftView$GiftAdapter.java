package com.game.sdk.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class FragmentMeGiftView$GiftAdapter extends BaseAdapter {
    // SKELETON: filled by issue 7

    FragmentMeGiftView$GiftAdapter(FragmentMeGiftView view) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
