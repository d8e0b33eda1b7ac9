/*
 * Payment-method screen that inflates its layout, reads the amount and order details from the
 * hosting activity's intent, and lets the user toggle between alipay and weixin, with the choice
 * held in rmethod. The pay button sends an order request through PayApiClient.payGameProps.
 * PayOrderCallback then reads the order id and payload from the response. Based on rmethod and the
 * channel configuration that PayApiClient reports, it opens a web payment activity, queues a
 * native alipay task or hands off to a payment plugin. The callback reads rmethod from the view
 * when the response arrives, not when the order was sent.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.PayApiClient;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.pay.AlipayPayment;
import com.game.sdk.pay.AlipayTask;
import com.game.sdk.pay.PayResultReceiver;
import com.game.sdk.ui.PayAlipayWebActivity;
import com.game.sdk.ui.PayWxWebActivity;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.BitmapUtil;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.Logger;
import com.game.sdk.util.MResource;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.util.Util;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeNewPayView extends BaseView {

	private RelativeLayout titleLeftLinear,titleRight;
	private TextView titleName,payMoney;
	private Button payButton;
	private ImageView alipaySelect,weixinSelect,alipayImage,weixinImage;
	public String productname,productdesc,sendcode;
	/**
	 * Amount parsed from the calculation extra, or 0.0 when the extra is absent. It is shown with
	 * 元 and sent as the order amount string, so 10 becomes "10.0".
	 */
	public double calculation;

	/**
	 * Either "alipay" or "weixin"; the default matches the selection that inItView draws.
	 */
	public String rmethod = "alipay";

	private Activity activity;

	private RelativeLayout titleRelat;

	public ChargeNewPayView(Activity context) {

		activity = context;

		inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(MResource.getIdByName(context,"layout","new_pay_portrait"), null);

		// A screen view of 1 selects landscape sizing. The inflate must come first because every
		// lookup here goes through rootView, and inItView must run before inItData, which writes
		// into payMoney.
		if(YTSDKManager.getInstance(context).getScreenView()==1)
			setViewHeight(context,true);
		else
			setViewHeight(context,false);

		// inItTitle, run later from inItView, resets the title background's alpha from 200 to 250,
		// so 250 is the value that stays.
		setTitlebackground(context);
		inItView();
		inItData();
	}

	@Override
	public View getContentView() {

		return rootView;
	}

	public void inItView(){

		inItTitle();

		alipaySelect = (ImageView)rootView.findViewById(MResource.getIdByName(activity,
				"id", "alipy_select"));
		BitmapUtil.setViewDrawable(activity, alipaySelect,MResource.getIdByName(activity,"drawable", "new_select_ico"));
		
		alipaySelect.setVisibility(View.VISIBLE);

		weixinSelect = (ImageView)rootView.findViewById(MResource.getIdByName(activity,
				"id", "weixin_select"));
		BitmapUtil.setViewDrawable(activity, weixinSelect,MResource.getIdByName(activity,"drawable", "new_select_ico"));

		alipayImage = (ImageView)rootView.findViewById(MResource.getIdByName(activity,
				"id", "Alipay"));
		BitmapUtil.setViewDrawable(activity, alipayImage,MResource.getIdByName(activity,"drawable", "new_aplay_select"));
		weixinImage= (ImageView)rootView.findViewById(MResource.getIdByName(activity,
				"id", "weixin"));
		BitmapUtil.setViewDrawable(activity, weixinImage,MResource.getIdByName(activity,"drawable", "new_weixin_noselect"));

		//正常支付金额
		payMoney = (TextView)rootView.findViewById(MResource.getIdByName(activity,"id", "pay_money"));
		payButton = (Button)rootView.findViewById(MResource.getIdByName(activity,"id", "pay_button"));

		// Both title areas, both payment images and the pay button share onClick, which tells them
		// apart by view id.
		titleLeftLinear.setOnClickListener(this);
		alipayImage.setOnClickListener(this);
		weixinImage.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		payButton.setOnClickListener(this);

	}

	//初始化头部
	public void inItTitle(){
		titleRelat  = (RelativeLayout)rootView.findViewById(MResource.getIdByName(activity,
				"id", "title_relat"));
		titleRelat.getBackground().setAlpha(250);
		titleLeftLinear = (RelativeLayout)rootView.findViewById(MResource.getIdByName(activity,
				"id", "title_left_linear"));

		titleRight = (RelativeLayout)rootView.findViewById(MResource.getIdByName(activity,
				"id", "title_right"));
		titleName = (TextView)rootView.findViewById(MResource.getIdByName(activity,
				"id", "title_name"));
		titleName.setText("支付方式");
	}

	public void inItData(){

		String calculationText = activity.getIntent().getStringExtra("calculation");
		// Double.parseDouble throws on a non-numeric extra; for example "12.5" becomes 12.5 and
		// shows as 12.5元.
		if(ToolsUtil.isNotNull(calculationText))
			calculation = Double.parseDouble(calculationText);
		else
			calculation = 0.0;

		sendcode = activity.getIntent().getStringExtra("sendcode");
		productname = activity.getIntent().getStringExtra("productname");
		productdesc = activity.getIntent().getStringExtra("productdesc");
		if(calculation>0.0){
			payMoney.setText(calculation+"元");
		}else{
			// A zero or negative amount only raises this toast; the pay button stays active here.
			Toast.makeText(activity, "支付金额必须大于0", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {

		//点击返回键
		if(v.getId() == titleLeftLinear.getId()){
			activity.finish();
		}else if(v.getId()==titleRight.getId()){
			activity.finish();
		}else if(v.getId()==alipayImage.getId()){
			// Redraws only on a real change, so tapping the method that is already selected does
			// nothing.
			if(!rmethod.equals("alipay")){
				rmethod = "alipay";
				selectPaymentmethod(rmethod);
			}
		}else if(v.getId()==weixinImage.getId()){
			if(!rmethod.equals("weixin")){
				rmethod = "weixin";
				selectPaymentmethod(rmethod);
			}
		}else if(v.getId()==payButton.getId()){

			// A missing login blocks the request; otherwise the member id and the current rmethod
			// go into the order.
			if(YTAppService.userInfo == null){
				Toast.makeText(activity, "请重新登录", Toast.LENGTH_SHORT).show();
			}else{
				submitPayCharge(activity, YTAppService.userInfo.mem_id, calculation+"", rmethod, sendcode);
			}
		}
	}

	public void selectPaymentmethod(String payway){

		if(payway.equals("alipay")){
			alipaySelect.setVisibility(View.VISIBLE);
			BitmapUtil.setViewDrawable(activity, alipayImage,MResource.getIdByName(activity,"drawable", "new_aplay_select"));
			weixinSelect.setVisibility(View.GONE);
			BitmapUtil.setViewDrawable(activity, weixinImage,MResource.getIdByName(activity,"drawable", "new_weixin_noselect"));
		}
		else if(payway.equals("weixin")){
			alipaySelect.setVisibility(View.GONE);
			BitmapUtil.setViewDrawable(activity, alipayImage,MResource.getIdByName(activity,"drawable", "new_aplay_noselect"));
			weixinSelect.setVisibility(View.VISIBLE);
			BitmapUtil.setViewDrawable(activity, weixinImage,MResource.getIdByName(activity,"drawable", "new_weixin_select"));
		}
	}
	


    //支付
	public void submitPayCharge(Activity activity, String mem_id, String amount, String payway, String sendCode) {

		if(!ToolsUtil.isNotNull(mem_id))
			Toast.makeText(activity, "mem_id is null", Toast.LENGTH_SHORT).show();
		else{
			// The channel key for the chosen method comes from PayApiClient's configuration, and
			// the callback later looks it up again the same way.
			String key = PayApiClient.firstKeyOf(payway);
			PayApiClient.payGameProps(activity, mem_id, amount+"", key, sendCode, new PayOrderCallback(this, activity, amount));
		}
	}

	/**
	 * Static nested class that holds the view, the activity and the amount string explicitly, for
	 * use when the order response arrives.
	 */
	static class PayOrderCallback implements ResultCallback
	{
		private ChargeNewPayView payView;
		private Activity activity;
		private String amount;

		PayOrderCallback(ChargeNewPayView payView,Activity activity,String amount)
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

			// An empty response skips parsing and just dismisses the dialog.
			if (ToolsUtil.isNotNull(data))
				try
				{
					json = new JSONObject(data);

					orderId = "";
					payload = "";

					// Missing keys leave orderId or payload as empty strings rather than failing.
					if (json.has("a")) {
						orderId = json.getString("a");
					}
					if (json.has("b")) {
						payload = json.getString("b");
					}

					Logger.msg("SDK的===" + orderId + "__" + payload);
					// Read at response time, so a method toggled after submitting decides which
					// branch runs.
					String rmethod = this.payView.rmethod;
					if (rmethod.equals("alipay")) {
						double charge_money = Double.parseDouble(amount);
						String aliPayConfig = PayApiClient.lookupValue(rmethod, PayApiClient.firstKeyOf(rmethod));
						// "h5" opens a web payment page with the payload as its url, then removes
						// the charge activity from the task manager. Any other value runs the
						// payload through AlipayTask on the thread pool.
						if (aliPayConfig.equals("h5"))
						{
							Intent intent = new Intent(activity, PayAlipayWebActivity.class);
							intent.putExtra("url", payload);
							intent.putExtra("orderId", orderId);
							intent.putExtra("payway", "alipay");
							intent.putExtra("orderType", "game");
							intent.putExtra("charge_money", charge_money);
							activity.startActivity(intent);
							ActivityTaskManager.getInstance().removeActivity("ChargeNewPayActivity");
						} else {
							AlipayPayment payment = new AlipayPayment(activity, charge_money);
							ThreadPoolManager.getInstance().addTask(new AlipayTask(activity, payload, payment));
						}
					} else if (rmethod.equals("weixin")) {
						double charge_money = Double.parseDouble(amount);
						// Every weixin channel first requires the app to be installed; otherwise
						// only a toast is shown.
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
								// With key "8", the plugin request carries the payload as token id
								// and the order id as trade number. Key "10" below passes the
								// payload to startIpaynowPay instead, and other keys start no
								// payment.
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

					// Reached after every branch, including those that start nothing.
					DialogUtil.dismissDialogOnly();
				}
				catch (JSONException e)
				{
					// A malformed response is logged and the dialog dismissed, with no payment
					// started.
					e.printStackTrace();
					DialogUtil.dismissDialogOnly();
				}
			else
				DialogUtil.dismissDialogOnly();

			// Runs after every path above as well.
			DialogUtil.dismissDialogOnly();
		}

		@Override
		public void onFail(ResultCode resultCode)
		{
			// A failed order request only closes the dialog; nothing is shown to the user here.
			DialogUtil.dismissDialogOnly();
		}
	}
}
