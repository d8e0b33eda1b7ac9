package com.game.sdk.view;

import android.view.View;
import android.widget.AdapterView;

class FragmentMeGiftView$1 implements AdapterView.OnItemClickListener {
    // SKELETON: filled by issue 7

    FragmentMeGiftView$1(FragmentMeGiftView view) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
