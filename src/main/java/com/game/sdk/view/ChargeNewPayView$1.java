package com.game.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.init.PayApiClient;
import com.game.sdk.pay.AlipayPayment;
import com.game.sdk.pay.AlipayTask;
import com.game.sdk.pay.PayResultReceiver;
import com.game.sdk.ui.PayAlipayWebActivity;
import com.game.sdk.ui.PayWxWebActivity;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.Logger;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.util.Util;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server's order reply. data holds JSON with the order id under "a" and a payload
 * under "b", which is handed to whichever channel the chosen method and key select.
 */
class ChargeNewPayView$1 implements ResultCallback
{
	private ChargeNewPayView payView;
	private Activity activity;
	private String amount;

	ChargeNewPayView$1(ChargeNewPayView payView,Activity activity,String amount)
	{
		this.payView = payView;
		this.activity = activity;
		this.amount = amount;
	}

	@Override
	public void onSuccess(ResultCode code) {
		JSONObject json;
		String payload;
		String orderId;
		String data = code.data;

		if (ToolsUtil.isNotNull(data))
			try
			{
				json = new JSONObject(data);

				orderId = "";
				payload = "";

				if (json.has("a")) {
					orderId = json.getString("a");
				}
				if (json.has("b")) {
					payload = json.getString("b");
				}

				Logger.msg("SDK的===" + orderId + "__" + payload);
				String rmethod = this.payView.rmethod;
				if (rmethod.equals("alipay")) {
					double charge_money = Double.parseDouble(amount);
					String aliPayConfig = PayApiClient.lookupValue(rmethod, PayApiClient.firstKeyOf(rmethod));
					// An "h5" config opens a web page with the payload as its URL. Any other value
					// pays through the alipay client on a pool thread.
					if (aliPayConfig.equals("h5"))
					{
						Intent intent = new Intent(activity, PayAlipayWebActivity.class);
						intent.putExtra("url", payload);
						intent.putExtra("orderId", orderId);
						intent.putExtra("payway", "alipay");
						intent.putExtra("orderType", "game");
						intent.putExtra("charge_money", charge_money);
						activity.startActivity(intent);
						// Once the web page is started, the pay screen is removed from the tracked
						// activities.
						ActivityTaskManager.getInstance().removeActivity("ChargeNewPayActivity");
					} else {
						AlipayPayment payment = new AlipayPayment(activity, charge_money);
						ThreadPoolManager.getInstance().addTask(new AlipayTask(activity, payload, payment));
					}
				} else if (rmethod.equals("weixin")) {
					double charge_money = Double.parseDouble(amount);
					// Every weixin path needs the app installed. Without it, only a toast is
					// shown.
					if (!Util.isWeixinAvilible(activity))
						Toast.makeText(activity, "没有安装好微信，亲", Toast.LENGTH_SHORT).show();
					else {
						String payKey = PayApiClient.firstKeyOf(rmethod);
						String weixinPayConfig = PayApiClient.lookupValue(rmethod, payKey);
						if (weixinPayConfig.equals("h5")) {
							if (activity != null) {
								Intent intent = new Intent(activity, PayWxWebActivity.class);
								intent.putExtra("url", payload);
								intent.putExtra("orderId", orderId);
								intent.putExtra("payway", "weixin");
								intent.putExtra("orderType", "game");
								intent.putExtra("charge_money", charge_money);
								activity.startActivity(intent);
								ActivityTaskManager.getInstance().removeActivity("ChargeNewPayActivity");
							}
						}
						else if (payKey.equals("8")) {
							// Key "8" passes the payload as the token id and the order id as the
							// trade number.
							RequestMsg msg = new RequestMsg();
							msg.setMoney(charge_money);
							msg.setTokenId(payload);
							msg.setOutTradeNo(orderId);
							msg.setTradeType(MainApplication.PAY_WX_WAP);
							PayPlugin.unifiedH5Pay(activity, msg);
						}
						else if (payKey.equals("10")) {
							PayApiClient.startIpaynowPay(activity, payload, new PayResultReceiver(activity, charge_money));
						}
					}
				}

				// The dialog is dismissed on every path, including JSON errors and an empty data
				// field.
				DialogUtil.dismissDialogOnly();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				DialogUtil.dismissDialogOnly();
			}
		else
			DialogUtil.dismissDialogOnly();

		DialogUtil.dismissDialogOnly();
	}

	@Override
	public void onFail(ResultCode resultCode)
	{
		// A failed order request only closes the dialog, and the pay screen stays open for another
		// try.
		DialogUtil.dismissDialogOnly();
	}
}
