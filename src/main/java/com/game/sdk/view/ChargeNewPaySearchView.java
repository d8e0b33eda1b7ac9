package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.domain.Order;

import java.util.List;

public class ChargeNewPaySearchView extends BaseView {
    // SKELETON: filled by issue 6

    static String defaultKeyword;
    Context context;
    String currentKeyword;
    List<Order> orderList;
    int page;
    View emptyView;
    View footerView;
    TextView footerText;
    boolean loadFinished;
    boolean isLoading;
    ChargeNewPaySearchView$OrderItemAdapter orderAdapter;

    public ChargeNewPaySearchView(Activity activity) {
    }

    static void setLoadFinished(ChargeNewPaySearchView view, boolean loadFinished) {
    }

    static void setOrderList(ChargeNewPaySearchView view, List<Order> orderList) {
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onClick(View v) {
    }
}
