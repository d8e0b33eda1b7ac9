package com.game.sdk.view;

import android.app.Activity;
import android.view.View;

import com.game.sdk.bean.CardBean;

import java.util.ArrayList;

public class CardView extends BaseView {
    // SKELETON: filled by issue 6

    public CardView(Activity activity, boolean isMyCard) {
    }

    public void setList(ArrayList<CardBean> list, String type, String selectMoney) {
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onClick(View v) {
    }
}
