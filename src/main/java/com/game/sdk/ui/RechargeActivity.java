/*
 * Main recharge screen. onCreate builds RechargeView, registers the activity with
 * ActivityTaskManager, fetches the pay configuration when a user is logged in, and subscribes to
 * EventBus. Results from the payment flow arrive through onActivityResult (a "resultCode" extra)
 * or onPayResult (a code string). In every case except a null Intent, they start
 * RechargeCallBackActivity with status 9000 for success or 0 for anything else, then remove the
 * "RechargeActivity" entry. "recharge" events choose a card in the view through the static
 * rechargeView.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.CardBean;
import com.game.sdk.event.EventMessage;
import com.game.sdk.init.PayApiClient;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.Logger;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.view.RechargeView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @Description : 充值主界面
 *
 */
@SuppressLint("NewApi")
public class RechargeActivity extends BaseActivity {
	/**
	 * Static, so event handlers can reach the current view; it is set in onCreate and cleared in
	 * onDestroy.
	 */
	public static RechargeView rechargeView;
	double rebateRate = 0;
	double coinRate = 0;
	ArrayList<CardBean> cardList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setFinishOnTouchOutside(true);
		rechargeView = new RechargeView(RechargeActivity.this);
		pushView2Stack(rechargeView.getContentView());
		ActivityTaskManager.getInstance().putActivity("RechargeActivity", this);
		
		// The pay configuration is requested only when userInfo exists and its mem_id passes
		// ToolsUtil.isNotNull.
		if (YTAppService.userInfo != null && ToolsUtil.isNotNull(YTAppService.userInfo.mem_id)) {
			getPayConfig();
		}
		
		// Paired with unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	// 删除Activity管理
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityTaskManager.getInstance().removeActivityCommon(RechargeActivity.this, "RechargeActivity");
		rechargeView = null;
		EventBus.getDefault().unregister(this);
	}

	// 处理返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Logger.msg("点击了返回");
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 处理支付接口结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// A null result Intent only removes the entry kept under "ChargeActivity"; no result
		// screen is started.
		if (intent == null) {
			ActivityTaskManager.getInstance().removeActivity("ChargeActivity");
		} else {
			Bundle bundle = intent.getExtras();
			// A missing extras bundle gives a null status, which is handled like an empty one.
			String status = bundle != null ? bundle.getString("resultCode") : null;
			if (!TextUtils.isEmpty(status)) {

				// The status is compared without regard to case, so "SUCCESS" also maps to status
				// 9000. Every other non-empty value maps to 0.
				if (status.equalsIgnoreCase("success")) {

						Intent resultIntent = new Intent(RechargeActivity.this, RechargeCallBackActivity.class);
						// NEW_TASK is added to the result-screen Intent on every path.
						resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						resultIntent.putExtra("status", 9000);
						startActivity(resultIntent);
						ActivityTaskManager.getInstance().removeActivity("RechargeActivity");
				} else {

						Intent resultIntent = new Intent(RechargeActivity.this, RechargeCallBackActivity.class);
						resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						resultIntent.putExtra("status", 0);
						startActivity(resultIntent);
						ActivityTaskManager.getInstance().removeActivity("RechargeActivity");
				}

			} else {
				// An empty or missing status is treated as a failure, with status 0.
				Intent resultIntent = new Intent(RechargeActivity.this, RechargeCallBackActivity.class);
				resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				resultIntent.putExtra("status", 0);
				startActivity(resultIntent);
				ActivityTaskManager.getInstance().removeActivity("RechargeActivity");
			}
			super.onActivityResult(requestCode, resultCode, intent);
		}

	}

	/**
	 * Maps a payment code to the result screen: "00" gives status 9000, and any other or empty
	 * code gives 0. For example, code "02" opens the screen with status 0 and shows no toast.
	 */
	public void onPayResult(String code, String tndata, String msg) {
		
		if (!TextUtils.isEmpty(code)) {
			if (code.equalsIgnoreCase("00")) {
				Intent resultIntent = new Intent(RechargeActivity.this, RechargeCallBackActivity.class);
				resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				resultIntent.putExtra("status", 9000);
				startActivity(resultIntent);
				ActivityTaskManager.getInstance().removeActivity("RechargeActivity");
			} else {
				if ("01".equals(code) || "03".equals(code)) {
					// Only codes "01" and "03" show msg.
					Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
				}
				Intent resultIntent = new Intent(RechargeActivity.this, RechargeCallBackActivity.class);
				resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				resultIntent.putExtra("status", 0);
				startActivity(resultIntent);
				ActivityTaskManager.getInstance().removeActivity("RechargeActivity");
			}
		} else {
			Intent resultIntent = new Intent(RechargeActivity.this, RechargeCallBackActivity.class);
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			resultIntent.putExtra("status", 0);
			startActivity(resultIntent);
			ActivityTaskManager.getInstance().removeActivity("RechargeActivity");
		}
	}
	
	/**
	 * With EventBus's default thread mode, this runs on the thread that posted the event, whatever
	 * the method name suggests.
	 */
	@Subscribe
	public void onEventMainThread(EventMessage event){
		// Only "recharge" events select a card; rechargeView is null after onDestroy.
		if(event.type.equals("recharge")){
			if(rechargeView != null){
				rechargeView.selectCard(event.data);
			}
		}
	}
	
	/**
	 * Queries the account information and hands the reply to a RechargeConfigCallback bound to
	 * this activity.
	 */
	public void getPayConfig(){
		PayApiClient.queryAccountInfo(RechargeActivity.this, new RechargeConfigCallback(RechargeActivity.this));
	}

}
