package com.game.sdk.view;

import android.app.Activity;
import android.view.View;

import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.GmVersionBean;

import java.util.ArrayList;

public class ChargeNewView extends BaseView {
    // SKELETON: filled by issue 6

    public static boolean ischarge;

    public ChargeNewView(Activity activity) {
    }

    public void setData(String ptbRemain, double per, String gmbRemain, double ger, double integralRebateRate,
                        GmVersionBean gmVersion, ArrayList<CardBean> cards) {
    }

    public void selectCard(CardBean card) {
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onClick(View v) {
    }
}
