package com.game.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitCallback2;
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
class ChargeNewPayView$1 implements InitCallback2
{
	private ChargeNewPayView payView;
	private Activity activity;
	private String amount;

	ChargeNewPayView$1(ChargeNewPayView paymentView,Activity activity,String paramString)
	{
		this.payView = paymentView;
		this.activity = activity;
		this.amount = paramString;
	}

	@Override
	public void onInitSuccess(ResultCode code) {
		JSONObject localJSONObject;
		String msg2;
		String orderId;
		String url = code.data;

		if (ToolsUtil.isNotNull(url))
			try
			{
				localJSONObject = new JSONObject(url);

				orderId = "";
				msg2 = "";

				if (localJSONObject.has("a")) {
					orderId = localJSONObject.getString("a");
				}
				if (localJSONObject.has("b")) {
					msg2 = localJSONObject.getString("b");
				}

				Logger.msg("SDK的===" + orderId + "__" + msg2);
				Activity activity = this.activity;
				String rmethod = this.payView.rmethod;
				String amount = this.amount;
				if (rmethod.equals("alipay")) {
					double charge_money = Double.parseDouble(amount);
					String aliPayConfig = PayApiClient.lookupValue(rmethod, PayApiClient.firstKeyOf(rmethod));
					// An "h5" config opens a web page with the payload as its URL. Any other value
					// pays through the alipay client on a pool thread.
					if (aliPayConfig.equals("h5"))
					{
						Intent localIntent = new Intent(activity, PayAlipayWebActivity.class);
						localIntent.putExtra("url", msg2);
						localIntent.putExtra("orderId", orderId);
						localIntent.putExtra("payway", "alipay");
						localIntent.putExtra("orderType", "game");
						localIntent.putExtra("charge_money", charge_money);
						activity.startActivity(localIntent);
						// Once the web page is started, the pay screen is removed from the tracked
						// activities.
						ActivityTaskManager.getInstance().removeActivity("ChargeNewPayActivity");
					} else {
						AlipayPayment payment = new AlipayPayment(activity, charge_money);
						ThreadPoolManager.getInstance().addTask(new AlipayTask(activity, msg2, payment));
					}
				} else if (rmethod.equals("weixin")) {
					double charge_money = Double.parseDouble(amount);
					boolean isWeixinAvilible = Util.isWeixinAvilible(activity);
					// Every weixin path needs the app installed. Without it, only a toast is
					// shown.
					if (!isWeixinAvilible)
						Toast.makeText(activity, "没有安装好微信，亲", 0).show();
					else {
						String payKey = PayApiClient.firstKeyOf(rmethod);
						String weixinPayConfig = PayApiClient.lookupValue(rmethod, payKey);
						if (weixinPayConfig.equals("h5")) {
							if (activity != null) {
								Intent intent = new Intent(activity, PayWxWebActivity.class);
								intent.putExtra("url", msg2);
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
							msg.setTokenId(msg2);
							msg.setOutTradeNo(orderId);
							msg.setTradeType(MainApplication.PAY_WX_WAP);
							PayPlugin.unifiedH5Pay(activity, msg);
						}
						else if (payKey.equals("10")) {
							PayApiClient.startIpaynowPay(activity, msg2, new PayResultReceiver(activity, charge_money));
						}
					}
				}

				// The dialog is dismissed on every path, including JSON errors and an empty data
				// field.
				DialogUtil.dismissDialogOnly();
			}
			catch (JSONException localJSONException)
			{
				localJSONException.printStackTrace();
				DialogUtil.dismissDialogOnly();
			}
		else
			DialogUtil.dismissDialogOnly();

		DialogUtil.dismissDialogOnly();
	}

	@Override
	public void onInitFail(ResultCode paramResultCode)
	{
		// A failed order request only closes the dialog, and the pay screen stays open for another
		// try.
		DialogUtil.dismissDialogOnly();
	}
}
