package com.game.sdk.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.game.sdk.bean.MePTBBean;

import java.util.List;

public class PtbRecordAdapter extends BaseAdapter {
    // SKELETON: filled by issue 6

    public PtbRecordAdapter(Activity activity) {
    }

    public void setData(List<MePTBBean> records) {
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
