/*
 * First step of a platform-coin recharge: when the preceding request succeeds with data, it builds
 * and signs the pay request for the member, amount, send code and channel key, and posts it in the
 * background. The reply goes to a PayChannelCallback, which starts the actual payment. Every
 * failure here only dismisses the progress dialog, with a toast for a missing member id or no
 * network.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.cmsnet.RequestSigner;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.init.PayApiClient;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.ToolsUtil;

import org.json.JSONObject;

/**
 * 充值平台币
 */
public final class PtbRechargeCallback implements ResultCallback{
    private Activity activity;
    private String memId;
    private String amount;
    private String channel;
	private String sendCode;

    public PtbRechargeCallback(Activity activity,String mem_id,String amount,String channel,String sendcode){
        this.activity=activity;
        this.memId=mem_id;
        this.amount=amount;
        this.channel=channel;
        this.sendCode=sendcode;
    }

    @Override
    public final void onSuccess(ResultCode resultCode) {
        // The content of resultCode.data is not read; it only has to be non-empty to continue.
        if (ToolsUtil.isNotNull(resultCode.data)) {
           
			try {
			
				String memId = this.memId;
				if(!ToolsUtil.isNotNull(memId)){
					Toast.makeText(activity,"mem_id is null",Toast.LENGTH_SHORT).show();
					DialogUtil.dismissDialogOnly();
					return;
				}
				
				String channel = this.channel;
				
				String payway = PayApiClient.firstKeyOf(channel);

				// Concatenation yields a String copy, so a null amount becomes the text "null" in
				// the request.
				String amount ="" + this.amount;
				PayChannelCallback payCallback = new PayChannelCallback(this.amount,activity,channel);
				if (NetworkImpl.isNetWorkConneted(activity)) {
					ParamJson paramJson = new ParamJson();
					paramJson.setAmount(amount);
					paramJson.setSendcode(sendCode);
					paramJson.setPayway(payway);
					paramJson.setUserid(memId);
			
					RequestSigner.sign(paramJson, "rechargePtbPay");
					JSONObject jsonObject = paramJson.buildParams();
					String postData = jsonObject.toString();
			
					// The reply is handled by PayChannelCallback using the raw amount field, not
					// the concatenated copy.
					HttpPostTask httpPostTask = new HttpPostTask(activity, payCallback);
					httpPostTask.executeOnExecutor(YTAppService.threadPool, activity,
							"https://sdk.gamepay.example/sdk/order/rechargeptb/pay.php",
							postData, true, true, true, true);
				} else {
					DialogUtil.dismissDialogOnly();
					Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
				}
			
			
			} catch (Exception e) {
				e.printStackTrace();
				DialogUtil.dismissDialogOnly();
			}
		}else{
			DialogUtil.dismissDialogOnly();
		}
    }

    @Override
    public final void onFail(ResultCode resultCode) {
		DialogUtil.dismissDialogOnly();
    }
}
