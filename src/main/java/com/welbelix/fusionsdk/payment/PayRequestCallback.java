/*
 * Handles the server's response to a pay-order request started by PaymentLauncher. On response
 * code 0 it builds an FsOrderInfo from the caller's FsPayParams and the server's orderId,
 * notifyUrl and ext. The order is stored in UsLocalSaveHelper, recorded and reported to
 * third-party components, then passed to the current adapter's pay. On any failure it calls the
 * game's FusionSDKListener.onPayFailed instead. Exceptions thrown by that listener are caught and
 * logged.
 */
package com.welbelix.fusionsdk.payment;

import android.app.Activity;

import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.resource.core.StringResource;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.PayRecordUtil;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;

import java.util.Map;

final class PayRequestCallback implements IFusionRequestCallback {

    private final FsPayParams params;
    private final GameRoleInfo roleInfo;
    private final Activity activity;
    
    PayRequestCallback(FsPayParams params, GameRoleInfo roleInfo, Activity activity){
        this.params = params;
        this.roleInfo = roleInfo;
        this.activity = activity;
    }
    
    @Override
    public final void onFusionSDKRequestCallback(int responseCode, String responseMsg, Map moreResponseInfo) {
        // Zero is treated as success. Any other code shows responseMsg to the user and reports it
        // with code 14002.
        if( responseCode == 0 ){
            
            IAdapter adapter = AdapterFactory.getAdapter();
            if( adapter != null ){
                String orderId = (String)moreResponseInfo.get("orderId");
                String notifyUrl = (String)moreResponseInfo.get("notifyUrl");
                // String.valueOf turns a missing ext into the text "null" rather than a null
                // reference.
                String ext = String.valueOf(moreResponseInfo.get("ext"));
                String goodsId = params.getGoodsId();
                int payType = params.getPayType();
                
                FsOrderInfo order = new FsOrderInfo( params.getPayMoney(),
                                    params.getGoodsName(), params.getGoodsDesc(), goodsId,
                                    params.getGoodsCount(), orderId, notifyUrl,
                                    ext, 0, params.getExchangeGoldRate(),
                                    "", payType);
                
                MkLog.i(order.toString());
                MkLog.i(roleInfo.toString());
                
                // The order is saved and recorded before adapter.pay, so these side effects
                // already exist when the channel SDK's callbacks arrive.
                UsLocalSaveHelper.getInstance().setUsOrderInfo(order);
                PayRecordUtil.recordOrder(orderId, (float)params.getPayMoney());
                
                ThirdComponentsUtil.getInstance().onPayRequest(activity, order);
                
                // The full server response is also passed to the adapter as JSON, so an adapter
                // can read fields beyond those copied into the order.
                adapter.pay(activity, order, roleInfo, MkUtil.getJsonObject4Map(moreResponseInfo));
                
            }
            else{
                // No adapter is registered, so the server-side order was created but cannot be
                // paid. This is reported with code 24002.
                String failedMsg = StringResource.getString("fs_msg_payment_failed");
                try{
                    FusionSDKListener l = UsLocalSaveHelper.getInstance().getUsListener();
                    if( l!=null ){
                        l.onPayFailed(3, 24002, failedMsg);
                    }else{
                        MkLog.e("afterPaySDKFailed，未设置SDK支付监听器,无法回调支付结果");
                    }
                }catch(Exception e){
                    MkLog.e(e.getMessage(), e);
                }
            }
        }else{
            MkUtil.showTip(activity, responseMsg);
            try {
                FusionSDKListener l = UsLocalSaveHelper.getInstance().getUsListener();
                if( l!=null ){
                    l.onPayFailed(3,
                                  14002,
                                  responseMsg);
                }else{
                    MkLog.e("afterPaySDKFailed，未设置SDK支付监听器,无法回调支付结果");
                }
            } catch (Exception e) {
                MkLog.e(e.getMessage(), e);
            }
        }
    }

}
