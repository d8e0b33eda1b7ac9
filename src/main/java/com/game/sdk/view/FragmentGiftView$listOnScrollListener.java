package com.game.sdk.view;

import android.view.View;
import android.widget.AbsListView;

import com.game.sdk.util.MResource;

/** Asks for the next page when the list stops at its end, unless a page is loading or none is left. */
class FragmentGiftView$listOnScrollListener implements AbsListView.OnScrollListener {

    private final FragmentGiftView view;

    FragmentGiftView$listOnScrollListener(FragmentGiftView view) {
        this.view = view;
    }

    @Override
    public void onScrollStateChanged(AbsListView list, int scrollState) {
        View progress = view.rootView.findViewById(MResource.getIdByName(view.activity, "id", "progess"));
        if (scrollState == SCROLL_STATE_IDLE && list.getLastVisiblePosition() >= list.getCount() - 1
                && !view.loadFinished && progress.getVisibility() != View.VISIBLE) {
            view.pageIndex++;
            view.showProgess(view.activity);
            view.getDta();
        }
    }

    @Override
    public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
