/*
 * Reports the init outcome to the page by loading a javascript: URL that calls the stored callback
 * name with an object literal.
 */
package com.game.sdk;

import android.util.Log;

import com.game.sdk.domain.InitCallback;

class InitTaskCallback  implements InitCallback {

    private  InitTask parentTask;

    InitTaskCallback( InitTask parent){
        this.parentTask=parent;
    }

    @Override
    public void onInitSuccess(String msg) {
        Log.i("初始化结果","初始化成功");
        // With callbackName onInit, the page runs onInit( {'msg':'初始化成功','data':{},'code':'1'}).
        // Failure sends code '0'.
        parentTask.owner.webView.loadUrl("javascript:" + parentTask.callbackName + "( {'msg':'初始化成功','data':{},'code':'1'})");
    }

    @Override
    public void onInitFail(String msg) {
        Log.i("初始化结果"," {'msg':'初始化失败','data':{},'code':'0'}");
        parentTask.owner.webView.loadUrl("javascript:" + parentTask.callbackName + "( {'msg':'初始化失败','data':{},'code':'0'})");
    }
}
