/*
 * Turns the login outcome into a call of the page's JS callback, with code '1' for success and '0'
 * for failure.
 */
package com.game.sdk;

import android.util.Log;
import android.widget.Toast;

import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;

class LoginTaskListener implements OnLoginListener {

   private LoginTask parentTask;

    LoginTaskListener(LoginTask parent){
        this.parentTask=parent;
    }


    @Override
    public void loginSuccess(LogincallBack loginBean) {
        String callbackMsg = null;
        // A success call with a null bean is sent to the page as a failure with empty data.
        if (loginBean != null) {
            callbackMsg=" {'msg':'登录成功','data':{'userId':'" + loginBean.mem_id+"','userToken': '"+loginBean.user_token+"'},'code':'1'}";
        } else {
            callbackMsg=" {'msg':'登录失败','data':{},'code':'0'}";
        }
        // 日志中不输出用户令牌
        Log.i("登录结果", loginBean != null ? "登录成功" : callbackMsg);
        // With mem_id 42 and token abc, the page runs cb(
        // {'msg':'登录成功','data':{'userId':'42','userToken': 'abc'},'code':'1'}).
        parentTask.owner.webView.loadUrl("javascript:" + parentTask.callbackName + "(" +callbackMsg + ")");
    }

    @Override
    public void loginError(LoginErrorMsg errorBean) {
        // The toast shows the SDK's message only when an error bean is given. The page always gets
        // the fixed failure object.
        if (errorBean != null) {
            Toast.makeText(parentTask.owner.mActivity, errorBean.msg, Toast.LENGTH_SHORT).show();
        }
        parentTask.owner.webView.loadUrl("javascript:" + parentTask.callbackName + "( {'msg':'登录失败','data':{},'code':'0'})");
    }

}
