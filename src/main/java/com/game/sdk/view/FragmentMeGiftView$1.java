package com.game.sdk.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.game.sdk.ui.MeGiftDetialActivity;

/** A received gift opens its detail. */
class FragmentMeGiftView$1 implements AdapterView.OnItemClickListener {

    private final FragmentMeGiftView meGiftView;

    FragmentMeGiftView$1(FragmentMeGiftView view) {
        this.meGiftView = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        meGiftView.activity.startActivity(new Intent(meGiftView.activity, MeGiftDetialActivity.class)
                .putExtra("giftbean", meGiftView.gifts.get(position)).putExtra("position", position));
    }
}
