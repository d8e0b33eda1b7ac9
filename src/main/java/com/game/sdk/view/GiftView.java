package com.game.sdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.game.sdk.YTSDKManager;
import com.game.sdk.util.MResource;

/**
 * 礼包中心: two tabs, the game's gifts (FragmentGiftView) and the player's (FragmentMeGiftView). The
 * title buttons go to FragmentGiftView.onClick, which brings the float icon back.
 */
public class GiftView extends BaseView {

    /** The "mine" tab of the gift screen shown last; GiftListAdapter adds each gift received to it. */
    public static FragmentMeGiftView meGiftView;

    private final Activity activity;
    private final View giftPage;

    public GiftView(Activity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(
                MResource.getIdByName(activity, "layout", "new_gift_landscape"), null);
        setViewHeight(activity, YTSDKManager.getInstance(activity).getScreenView() == 1);
        setTitlebackground(activity);
        FragmentGiftView gifts = new FragmentGiftView(activity);
        meGiftView = new FragmentMeGiftView(activity);
        giftPage = gifts.getContentView();
        ViewGroup pages = (ViewGroup) find("newgame_viewPager");
        pages.addView(giftPage);
        pages.addView(meGiftView.getContentView());
        meGiftView.getContentView().setVisibility(View.GONE);
        find("title_left_linear").setOnClickListener(gifts);
        find("title_right").setOnClickListener(gifts);
        find("gift").setOnClickListener(this);
        find("megift").setOnClickListener(this);
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    /** A tab button shows its page. */
    @Override
    public void onClick(View v) {
        boolean mine = v == find("megift");
        giftPage.setVisibility(mine ? View.GONE : View.VISIBLE);
        meGiftView.getContentView().setVisibility(mine ? View.VISIBLE : View.GONE);
    }
}
