package com.game.sdk.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class ChargeNewPaySearchView$OrderItemAdapter extends BaseAdapter {
    // SKELETON: filled by issue 6

    ChargeNewPaySearchView$OrderItemAdapter(ChargeNewPaySearchView view, String keyword) {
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
