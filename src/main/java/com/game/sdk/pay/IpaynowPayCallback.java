/*
 * Receives the Ipaynow plugin's result for a recharge and either shows a cancel toast or forwards
 * the response codes to the hosting RechargeActivity.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.widget.Toast;

import com.game.sdk.ui.RechargeActivity;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

final class IpaynowPayCallback implements ReceivePayResult{
    private Activity activity;

    IpaynowPayCallback(Activity activity){
        this.activity=activity;
    }

    @Override
    public final void onIpaynowTransResult(ResponseParams response) {
        // Response code "02" is treated as a user cancel and only shows a toast; nothing is
        // forwarded to the activity.
        if(response!=null && "02".equals(response.respCode)){
            Toast.makeText(this.activity.getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
        }else if(response!=null){
            if(this.activity instanceof RechargeActivity) {
                ((RechargeActivity) activity).onPayResult(response.respCode , response.errorCode , response.respMsg);
            }
        }else{
            // A null response is forwarded as three empty strings; a host that is not a
            // RechargeActivity gets nothing in either case.
            if(this.activity instanceof RechargeActivity) {
                ((RechargeActivity) activity).onPayResult("" , "" , "");
            }
        }
    }
}
