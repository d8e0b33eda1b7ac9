/*
 * Wraps TeaAgent analytics calls in static methods. Every method except TouTiaoinit does nothing
 * until the toutiaoinit flag is true, and only TouTiaoinit sets that flag.
 */
package com.game.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

/**
 * 头条事件统计上报的工具类
 */
public class TouTiaoUtil {
	public static boolean toutiaoinit=false;
	public static void TouTiaoinit(Context context,String appName,String channel,int id){
		try {
			toutiaoinit=true;
			// Builds the config from the app name, channel and aid before starting the agent.
			TeaAgent.init(TeaConfigBuilder.create(context).setAppName(appName).setChannel(channel).setAid(id).createTeaConfig());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void TeaAgentOnResume(Context context){
		if (toutiaoinit) {
			TeaAgent.onResume(context);
		}

	}
	public static void TeaAgentOnPause(Context context){
		if (toutiaoinit) {
			TeaAgent.onPause(context);
		}
	}
	public static void TouTiaoUid(String uid){
		if (toutiaoinit) {
			TeaAgent.setUserUniqueID(uid);
		}
	}
	public static void pushRegister(String uid,boolean isComplete){
		if (toutiaoinit) {
			EventUtils.setRegister(uid,isComplete);
		}
	}
	public static void pushLogin(String uid,boolean isComplete){
		if (toutiaoinit) {
			EventUtils.setLogin(uid,isComplete);
		}
	}
	public static void pushLevel(int level){
		if (toutiaoinit) {
			EventUtils.setUpdateLevel(level);
		}
	}
	public static void pushPay(String orderId,String type,String paytype,boolean isComplete,String money){
		// Amounts are cut to whole units: "12.99" reports 12, while "0.5" becomes 0 and is not
		// reported.
		int amount = 0;
		if(toutiaoinit){
			if(!TextUtils.isEmpty(money)){
				// A string that is not a number throws NumberFormatException out of this method.
				amount = (int)Double.parseDouble(money);
			}
			if(amount > 0){
				Log.i("toutiao","money = " + amount);
				// The purchase is reported as one item in RMB with no content name.
				EventUtils.setPurchase(orderId,type,null,1,paytype,"RMB",isComplete,amount);
			}
		}

	}
}
