/*
 * Hosts the recharge screen: it builds a ChargeNewView, registers with ActivityTaskManager and
 * EventBus, and requests pay configuration when a logged-in member id is present. Balances and
 * rates kept in fields survive recreation and are pushed back into the view on restore. EventBus
 * "pay" messages select a card, and the back key reports a cancel through the static
 * paymentListener.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.GmVersionBean;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.event.EventMessage;
import com.game.sdk.init.PayApiClient;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.Logger;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.view.ChargeNewView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressLint("NewApi")
public class ChargeNewActivity extends BaseActivity {
	public ChargeNewView chargeNewView;
	/**
	 * Static and shared by all instances; in this class it is only told about a back-key cancel.
	 */
	public static OnPaymentListener paymentListener;
	 /**
	  * Package-private state, so other classes in this package can set it; balances default to
	  * empty text and rates to 0.0.
	  */
	 ArrayList<CardBean> cardList;
	 String ptbRemain="";
	 String gmbRemain="";
	 double perRate=0.0;
	 double gerRate=0.0;
	 double integralRebateRate= 0.0;
	 GmVersionBean gmVersion=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);
		chargeNewView=new ChargeNewView(this);
		pushView2Stack(chargeNewView.getContentView());
		ActivityTaskManager.getInstance().putActivity("ChargeNewActivity", this);
		EventBus.getDefault().register(this);

		// Config is requested only when the user info and its mem_id are set; otherwise the view
		// keeps its defaults.
		if(YTAppService.userInfo != null
			&& ToolsUtil.isNotNull(YTAppService.userInfo.mem_id)) {
			getPayConfig();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// A failure partway, such as a wrong-typed entry, is swallowed, keeping whatever fields
		// were read before it.
		try{
			gmVersion=(GmVersionBean)savedInstanceState.getSerializable("gmVersionBean");
			ptbRemain=savedInstanceState.getString("ptb_remain");
			gmbRemain=savedInstanceState.getString("gmb_remain");
            integralRebateRate = savedInstanceState.getDouble("integral_rebate_rate");
			perRate = savedInstanceState.getDouble("per");
			gerRate = savedInstanceState.getDouble("ger");
			if(chargeNewView != null) {
				chargeNewView.setData(ptbRemain,perRate,gmbRemain,gerRate,integralRebateRate,gmVersion,cardList);
			}
		}catch (Exception e){
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("gmVersionBean",gmVersion);
		outState.putString("ptb_remain",ptbRemain);
		outState.putString("gmb_remain",gmbRemain);
		outState.putDouble("integral_rebate_rate",integralRebateRate);
		outState.putDouble("per",perRate);
		outState.putDouble("ger",gerRate);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ActivityTaskManager.getInstance().removeActivityCommon(this, "ChargeNewActivity");
		// Unregistering matches the register in onCreate; skipping it would leave EventBus holding
		// this destroyed activity.
		EventBus.getDefault().unregister(this);
	}



	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * No thread mode is given, so EventBus uses its default delivery on the posting thread.
	 */
	@Subscribe
	public void onEventMainThread(EventMessage event) {
		if (event.type.equals("pay")&&chargeNewView!=null) {
			chargeNewView.selectCard(event.data);
		}
	}

	public void getPayConfig() {
		PayApiClient.queryAccountInfo(this,new PayConfigCallback(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0)
		{
			Logger.msg("点击了返回");
			finish();
			// The cancel is reported with code 6000 and money 0 after finish is requested and the
			// charge flag is cleared.
			ChargeNewView.ischarge=false;
			PaymentErrorMsg msg=new PaymentErrorMsg();
			msg.code= 6000;
			msg.msg="取消支付";
			msg.money=0;
			if(paymentListener!=null)
			{
				paymentListener.paymentError(msg);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
