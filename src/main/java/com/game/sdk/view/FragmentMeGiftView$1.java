package com.game.sdk.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.game.sdk.ui.MeGiftDetialActivity;

/** A received gift opens its detail. */
class FragmentMeGiftView$1 implements AdapterView.OnItemClickListener {

    private final FragmentMeGiftView fmgv;

    FragmentMeGiftView$1(FragmentMeGiftView view) {
        this.fmgv = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fmgv.activity.startActivity(new Intent(fmgv.activity, MeGiftDetialActivity.class)
                .putExtra("giftbean", fmgv.gifts.get(position)).putExtra("position", position));
    }
}
