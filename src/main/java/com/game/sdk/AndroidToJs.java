/*
 * Bridges JavaScript running in a WebView to the native SDK. Each @JavascriptInterface method is
 * called off the UI thread and posts a task Runnable to the Activity's UI thread. Each task gets
 * this bridge and either the name of a JS callback function or a JSON payload. The tasks share
 * sdkManager: InitTask replaces it on every init call, and the login, pay and role tasks create it
 * if it is still null.
 */
package com.game.sdk;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.game.sdk.util.Logger;

public class AndroidToJs {

     public Activity mActivity;
     /**
      * Written and read only by the task Runnables, which all run on the UI thread.
      */
     YTSDKManager sdkManager;
     WebView webView;

    public AndroidToJs(Activity activity, WebView webView) {
        this.mActivity = activity;
        this.webView = webView;
    }

    /**
     * 初始化SDK
     * @param callbackName 结果回调的JS函数名
     */
    @JavascriptInterface
    public void initSDKOfAndriod(String callbackName) {

        // With no Activity the call is dropped, so the page's callback never fires.
        if (mActivity != null) {
            mActivity.runOnUiThread(new InitTask(this,callbackName));
        }
    }

    /**
     * 用户登录
     * @param callbackName 结果回调的JS函数名
     */
    @JavascriptInterface
    public void loginSDKOfAndriod(String callbackName) {

        if (mActivity != null) {
            mActivity.runOnUiThread(new LoginTask(this,callbackName));
        }
    }



    /**
     * 用户支付
     * @param payloadJson
     * json 格式数据，字段:
     *     amount, serverInfo, productName, productDiscrible, roleID, attachString
     */
    @JavascriptInterface
    public void paySDKOfAndriod(final String payloadJson) {
        Logger.msg("支付数据"+payloadJson);
        if (mActivity != null) {
            mActivity.runOnUiThread(new PayTask(this,payloadJson));
        }
    }

    /**
     * 角色信息提交
     * @param payloadJson
     * json 格式数据，字段:
     *     areaName, areaID, roleName, roleID, roleRank
     */
    @JavascriptInterface
    public void roleSDKOfAndriod(final String payloadJson) {

        if (mActivity != null) {
            mActivity.runOnUiThread(new RoleTask(this,payloadJson));
        }
    }
}
