/*
 * Shows a CardView screen in the mode chosen by the MY_CARD_ACTIVITY extra, and keeps an
 * ActivityTaskManager entry under "CardActivity" until destroyed.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;

import com.game.sdk.bean.CardBean;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.Logger;
import com.game.sdk.view.CardView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class CardActivity extends BaseActivity{
	/**
	 * Intent extra key for the boolean mode flag; a missing extra means false.
	 */
	public static final String  MY_CARD_ACTIVITY="MY_CARD_ACTIVITY";
	private CardView cardView;
	private boolean isMyCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(true);
		isMyCard= getIntent().getBooleanExtra(MY_CARD_ACTIVITY, false);
		cardView=new CardView(this,isMyCard);
		pushView2Stack(cardView.getContentView());
		ActivityTaskManager.getInstance().putActivity("CardActivity", this);
		// The card list, type and selected amount reach the view only when a "list" extra is
		// present; that extra must be an ArrayList of CardBean or the cast fails.
		if(getIntent().getSerializableExtra("list")!=null){
            ArrayList<CardBean> list=(ArrayList<CardBean>) getIntent().getSerializableExtra("list");
            String selectMoney = getIntent().getStringExtra("selectmoney");
			String type = getIntent().getStringExtra("type");
            cardView.setList(list,type,selectMoney);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityTaskManager.getInstance().removeActivityCommon(this, "CardActivity");


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the activity; auto-repeated events from a held key go
		// to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0)
		{
			Logger.msg("点击了返回");
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}



}
