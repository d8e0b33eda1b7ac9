/*
 * Shows the payment view and turns the result delivered back to it into a success or failure
 * report, then removes the entries for itself and the recharge screen from ActivityTaskManager.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.sdk.TouTiaoUtil;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.Util;
import com.game.sdk.view.ChargeNewPayView;
import com.game.sdk.view.LoginView;

@SuppressLint("NewApi")
public class ChargeNewPayActivity extends BaseActivity{
	private ChargeNewPayView payView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(true);
		payView=new ChargeNewPayView(this);
		pushView2Stack(payView.getContentView());
		ActivityTaskManager.getInstance().putActivity("ChargeNewPayActivity", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityTaskManager.getInstance().removeActivityCommon(this, "ChargeNewPayActivity");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Without result data nothing is reported and only this activity's entry is removed.
		if(data==null){
			ActivityTaskManager.getInstance().removeActivity("ChargeNewPayActivity");
		}else{
			String status = data.getExtras().getString("resultCode");
			// The match is case-insensitive, so "SUCCESS" counts; a missing or empty value falls
			// to the failure branch.
			if (!TextUtils.isEmpty(status)&&status.equalsIgnoreCase("success")) {
				if(payView!=null){
                    TouTiaoUtil.pushPay("payOrder", payView.productname, payView.rmethod, true, String.valueOf(payView.calculation));
                }
				// After success the user info is refreshed with "update" before the success report
				// with the calculated amount.
				LoginView.getsdkUserInfo(this, "update");
				Util.onNewPayReqSuc("支付成功", payView.calculation, this);
				
			}else{
				Util.onNewPayReqFail("支付失败", payView.calculation, this);
				ActivityTaskManager.getInstance().removeActivity("ChargeNewPayActivity");
			}
			// Both outcomes remove the entries for this screen and ChargeNewActivity.
			ActivityTaskManager.getInstance().removeActivity("ChargeNewPayActivity");
			ActivityTaskManager.getInstance().removeActivity("ChargeNewActivity");
            super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
