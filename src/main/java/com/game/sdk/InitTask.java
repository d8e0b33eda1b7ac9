/*
 * Runs SDK initialisation on the UI thread, stores the returned manager on the bridge, and sends
 * the init result to the page through InitTaskCallback.
 */
package com.game.sdk;

import android.util.Log;

class InitTask implements Runnable {

    final AndroidToJs owner;
    final String callbackName;

    InitTask(AndroidToJs owner, String callbackName) {
        this.owner = owner;
        this.callbackName = callbackName;
    }

    @Override
    public void run() {
        //在UI线程中进行初始化
        Log.i("TOJS", "准备调用初始化");
        owner.sdkManager = YTSDKManager.getInstance(owner.mActivity, new InitTaskCallback(this));
    }
}
