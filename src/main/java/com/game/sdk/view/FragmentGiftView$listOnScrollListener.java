package com.game.sdk.view;

import android.widget.AbsListView;

class FragmentGiftView$listOnScrollListener implements AbsListView.OnScrollListener {
    // SKELETON: filled by issue 7

    FragmentGiftView$listOnScrollListener(FragmentGiftView view) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
