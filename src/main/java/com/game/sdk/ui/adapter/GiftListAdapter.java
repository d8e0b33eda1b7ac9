package com.game.sdk.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.game.sdk.bean.GiftBean;

import java.util.List;

public class GiftListAdapter extends BaseAdapter {
    // SKELETON: filled by issue 7

    public GiftListAdapter(Activity activity) {
    }

    public void setGiftList(List<GiftBean> gifts) {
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
