/*
 * Bridges the fusion SDK's BaseAdapter calls to the YTSDKManager third-party SDK. initSDK creates
 * the manager that every other method uses, so it must run before login, pay, role reporting, the
 * float view or exit. Each SDK callback is turned into the matching base-class afterXxx or
 * afterXxxFailed call, and failures carry fixed codes: 31001 for init, 32002 for login, 34002 for
 * pay. Logout is handled locally without calling the third-party SDK.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Activity;

import com.game.sdk.ClickCallback;
import com.game.sdk.RolekCallback;
import com.game.sdk.YTSDKManager;
import com.game.sdk.domain.InitCallback;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 奇疯SDK接口
 */
public class SDKqifengAdapter extends BaseAdapter {

    /**
     * Stays null until initSDK runs. Every other method dereferences it.
     */
    private YTSDKManager mYTSDKManger;


    @Override
    public void initSDK(final Activity activity) {
        this.mYTSDKManger = YTSDKManager.getInstance(activity, new InitCallback() {
            @Override
            public void onInitSuccess(String result) { // 初始化成功回调
                // The base class is told init succeeded before the screen view status is set on
                // the third-party SDK.
                afterInitSDK();
                YTSDKManager.setScreenViewStatus(1, activity);
            }

            @Override
            public void onInitFail(String result) {
                afterInitSDKFailed(31001, new StringBuilder("初始化失败:").append(result).toString());
            }
        });
    }

    @Override
    public void login(Activity activity, String platformName) {
        this.mYTSDKManger.showLogin(activity, true, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack loginCallbackInfo) {
                HashMap<String, String> map = new HashMap<String, String>();
                // The third-party token and member id are packed into a map for
                // getApiLoginAccount, and the resulting account is passed to afterLoginSDK.
                map.put("user_token", loginCallbackInfo.user_token);
                map.put("mem_id", loginCallbackInfo.mem_id);
                afterLoginSDK(getApiLoginAccount(map));
                // 登陆成功后显示悬浮窗
                mYTSDKManger.showFloatView();

            }

            @Override
            public void loginError(LoginErrorMsg errorCallbackInfo) {
                afterLoginSDKFailed(32002,
                        new StringBuilder("登陆失败：").append(errorCallbackInfo.msg).toString());

            }
        });
    }

    @Override
    public void logout(Activity activity) {
        // Only the base class's logout state is updated. The third-party session and float view
        // are left as they are.
        afterLogoutSDK();
    }

    @Override
    public void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo roleInfo, JSONObject payArgs) {
        // The cast truncates the amount: 0.99 becomes 0 and is rejected with a tip. That rejection
        // path reports nothing to afterPaySDKFailed, so no failure callback fires for it.
        int payMoney = (int) orderInfo.getPayMoney();
        if (payMoney < 1) {
            MkUtil.showTip(activity, "充值金额不能小于1");
        } else {
            // The checked int is not what gets sent. The amount passed is getPayMoneyString, with
            // the server ID turned into a string and the order's own bill number and notify URL
            // included.
            this.mYTSDKManger.showPay(activity, roleInfo.getRoleID(), orderInfo.getPayMoneyString(),
                    String.valueOf(roleInfo.getServerID()), orderInfo.getGoodsName(),
                    orderInfo.getGoodsDesc(), orderInfo.getUsNotifyUrl(), orderInfo.getUsBillNo(),
                    new OnPaymentListener() {

                        @Override
                        public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                            afterPaySDK();

                        }

                        @Override
                        public void paymentError(PaymentErrorMsg errorCallBackInfo) {
                            afterPaySDKFailed(34002,
                                    new StringBuilder("支付失败:").append(errorCallBackInfo.msg).toString());

                        }
                    });
        }
    }

    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo roleInfo) {
        // The base class always sees the role info. Only data types 2 and 4 are also reported to
        // the third-party SDK.
        super.submitGameRoleInfo(activity, roleInfo);
        if (roleInfo.getDataType() == 2) {
            onSubmitGameRoleInfo(activity, roleInfo);
        } else if (roleInfo.getDataType() == 4) {
            onSubmitGameRoleInfo(activity, roleInfo);
        }
    }

	private void onSubmitGameRoleInfo(Activity activity, GameRoleInfo roleInfo) {
		// The server ID and role level are turned into strings for addUserRole. Success or failure
		// is only logged and is not passed on to the game.
		mYTSDKManger.addUserRole(activity, roleInfo.getServerName(), String.valueOf(roleInfo.getServerID()),
                roleInfo.getRoleName(), roleInfo.getRoleID(), String.valueOf(roleInfo.getRoleLevel()), new RolekCallback() {

                    @Override
                    public void onSuccess(Object callback) {
                        MkLog.d("上报角色数据成功");
                    }

                    @Override
                    public void onFailure(Object callback) {
                        MkLog.d("上报角色数据失败");
                    }
        });    
	}

	@Override
    public boolean isShowExitDialog() {
        // Returning true tells the base class this adapter supplies its own exit dialog, which is
        // the doOutAdavert prompt in exit.
        return true;
    }

    @Override
    public void showFloatView(Activity activity, boolean visible) {
        super.showFloatView(activity, visible);
        if (visible)
            this.mYTSDKManger.showFloatView();
        else
            this.mYTSDKManger.removeFloatView();
    }

    @Override
    public void exit(Activity activity) {

        // The third-party exit prompt decides the outcome. Only confirm releases the manager and
        // reports the exit, while cancel just logs and leaves the game running.
        this.mYTSDKManger.doOutAdavert(activity, true, new ClickCallback() {
            @Override
            public void confirm() {
                // recycle runs before afterExitSDK, so the manager is released before the exit is
                // reported.
                mYTSDKManger.recycle();
                afterExitSDK();

            }

            @Override
            public void cancel() {
                MkLog.d("取消退出");
            }
        });
    }
}
