package com.game.sdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.init.PayApiClient;
import com.game.sdk.util.BitmapUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.ToolsUtil;

/**
 * Payment method screen. It reads the amount and product fields from the launching intent, lets
 * the user pick alipay or weixin, and submits the order.
 */
public class ChargeNewPayView extends BaseView {

	private RelativeLayout titleLeftLinear,titleRight;
	private TextView titleName,payMoney;
	private Button payButton;
	private ImageView alipaySelect,weixinSelect,alipayImage,weixinImage;
	public String productname,productdesc,sendcode;
	public double calculation;

	/**
	 * The default matches the selection marker shown in inItView. Only "alipay" and "weixin" are
	 * ever assigned.
	 */
	public String rmethod = "alipay";

	private Activity activity;

	private RelativeLayout titleRelat;

	public ChargeNewPayView(Activity context) {

		activity = context;

		inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(MResource.getIdByName(context,"layout","new_pay_portrait"), null);

		// A screen view of 1 selects landscape sizing. Any other value uses portrait.
		if(YTSDKManager.getInstance(context).getScreenView()==1)
			setViewHeight(context,true);
		else
			setViewHeight(context,false);

		// These steps must run after inflation. inItView needs the title views from inItTitle
		// before it registers listeners, and inItData writes into payMoney, which inItView finds.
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
		// 250 out of 255 replaces the alpha of 200 that setTitlebackground set just before.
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
		// A missing or empty extra gives 0.0. A non-numeric string throws NumberFormatException
		// out of the constructor.
		if(ToolsUtil.isNotNull(calculationText))
			calculation = Double.parseDouble(calculationText);
		else
			calculation = 0.0;

		sendcode = activity.getIntent().getStringExtra("sendcode");
		productname = activity.getIntent().getStringExtra("productname");
		productdesc = activity.getIntent().getStringExtra("productdesc");
		// A zero or negative amount only shows a toast. The pay button still submits this amount.
		if(calculation>0.0){
			payMoney.setText(calculation+"元");
		}else{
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
			// Tapping the method that is already selected does nothing.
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

			// userInfo is dereferenced for mem_id on the next line, so it must be checked here
			// first.
			if(YTAppService.userInfo == null){
				Toast.makeText(activity, "请重新登录", Toast.LENGTH_SHORT).show();
			}else{
				// The amount goes out as the double's string form, e.g. 6.0 becomes "6.0". The
				// callback parses it back.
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
			// The first key configured for the chosen method selects the channel. The callback
			// repeats this lookup to pick how to launch the payment.
			String key = PayApiClient.firstKeyOf(payway);
			PayApiClient.payGameProps(activity, mem_id, amount+"", key, sendCode, new ChargeNewPayView$1(this, activity, amount));
		}
	}
}
