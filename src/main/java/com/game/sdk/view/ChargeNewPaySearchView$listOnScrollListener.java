package com.game.sdk.view;

import android.view.View;
import android.widget.AbsListView;

/**
 * Loads the next page of pay records once the list rests on its last row.
 */
class ChargeNewPaySearchView$listOnScrollListener implements AbsListView.OnScrollListener {
    private ChargeNewPaySearchView searchView;
    private String keyword;
    private MyNoFocusListView listView;

    ChargeNewPaySearchView$listOnScrollListener(ChargeNewPaySearchView view, String keyword, MyNoFocusListView listView,
            View footerView, ChargeNewPaySearchView$OrderItemAdapter adapter) {
        this.searchView = view;
        this.keyword = keyword;
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1
                && !searchView.isLoading && !searchView.loadFinished) {
            searchView.isLoading = true;
            new ChargeNewPaySearchView$1(searchView, keyword, listView).execute(new String[]{keyword});
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
