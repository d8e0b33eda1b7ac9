package com.game.sdk.view;

import android.view.View;
import android.widget.AbsListView;

class ChargeNewPaySearchView$listOnScrollListener implements AbsListView.OnScrollListener {
    // SKELETON: filled by issue 6

    ChargeNewPaySearchView$listOnScrollListener(ChargeNewPaySearchView view, String keyword, MyNoFocusListView listView,
            View footerView, ChargeNewPaySearchView$OrderItemAdapter adapter) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
