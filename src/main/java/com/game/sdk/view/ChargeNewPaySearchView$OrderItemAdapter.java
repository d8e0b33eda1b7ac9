package com.game.sdk.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.domain.Order;
import com.game.sdk.util.MResource;

/**
 * Rows of the pay records: order id, amount, pay way and time. Reads the view's list on every
 * call, since a load may replace it.
 */
class ChargeNewPaySearchView$OrderItemAdapter extends BaseAdapter {
    private ChargeNewPaySearchView searchView;

    ChargeNewPaySearchView$OrderItemAdapter(ChargeNewPaySearchView view, String keyword) {
        this.searchView = view;
    }

    @Override
    public int getCount() {
        return searchView.orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return searchView.orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = searchView.inflater.inflate(
                    MResource.getIdByName(searchView.context, "layout", "ttw_order_item"), parent, false);
        }
        Order order = searchView.orderList.get(position);
        text(convertView, "tv_order").setText("订单号：" + order.orderid);
        text(convertView, "tv_money").setText(order.amount + "元");
        text(convertView, "tv_paytype").setText("weixin".equals(order.paytype) ? "微信" : "支付宝");
        text(convertView, "tv_date").setText(order.create_time);
        return convertView;
    }

    private TextView text(View row, String id) {
        return (TextView) row.findViewById(MResource.getIdByName(searchView.context, "id", id));
    }
}
