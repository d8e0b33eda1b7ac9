package com.game.sdk.view;

import com.game.sdk.bean.GiftBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.ResultCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/** One page of the gift list: shown, and the list is complete once a page comes back short. */
class FragmentGiftView$1 implements ResultCallback {

    private final FragmentGiftView view;
    private final ArrayList<GiftBean> list;

    FragmentGiftView$1(FragmentGiftView view, ArrayList<GiftBean> list) {
        this.view = view;
        this.list = list;
    }

    @Override
    public void onSuccess(ResultCode resultCode) {
        list.addAll(Arrays.asList(new Gson().fromJson(resultCode.data, GiftBean[].class)));
        view.loadFinished = list.size() < 10;
        view.setDataForView(list);
        view.dissmisProgess(view.activity);
    }

    /** The page is asked for again on the next scroll to the end. */
    @Override
    public void onFail(ResultCode resultCode) {
        view.dissmisProgess(view.activity);
        view.setDataForView(null);
        if (view.pageIndex > 0) {
            view.pageIndex--;
        }
    }
}
