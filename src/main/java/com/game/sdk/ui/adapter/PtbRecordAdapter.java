/*
 * Lists MePTBBean recharge records, one per row: the creation time, the amount in yuan with the
 * pay way, and the coins as "+N平台币". setData only swaps the list and does not notify, so the
 * caller must call notifyDataSetChanged for the list to redraw.
 */
package com.game.sdk.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.bean.MePTBBean;
import com.game.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of RechargeRecordView: when, the amount and pay way, and the coins bought.
 */
public class PtbRecordAdapter extends BaseAdapter {
    private Activity activity;
    private List<MePTBBean> records = new ArrayList<MePTBBean>();

    public PtbRecordAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<MePTBBean> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    MResource.getIdByName(activity, "layout", "layout_jifen_detial_item"), parent, false);
        }
        MePTBBean record = records.get(position);
        text(convertView, "date").setText(record.create_time);
        // Any paytype other than "weixin", null included, shows as 支付宝. For example, amount 6 with
        // "weixin" gives "6元 微信".
        text(convertView, "type").setText(record.amount + "元 " + ("weixin".equals(record.paytype) ? "微信" : "支付宝"));
        text(convertView, "ptb").setText("+" + record.ptb + "平台币");
        return convertView;
    }

    private TextView text(View row, String id) {
        return (TextView) row.findViewById(MResource.getIdByName(activity, "id", id));
    }
}
