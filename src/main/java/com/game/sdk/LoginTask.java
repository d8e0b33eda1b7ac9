/*
 * Shows the SDK login UI on the UI thread and sends the outcome to LoginTaskListener. If no init
 * has stored a manager, it first gets one without an init callback.
 */
package com.game.sdk;

class LoginTask implements Runnable {
    final AndroidToJs owner;
    final String callbackName;

    LoginTask(AndroidToJs owner, String callbackName) {
        this.owner = owner;
        this.callbackName = callbackName;
    }

    @Override
    public void run() {

        /**
         * login
         */
        if (owner.sdkManager == null) {
            owner.sdkManager = YTSDKManager.getInstance(owner.mActivity);
        }
        owner.sdkManager.showLogin(owner.mActivity, true, new LoginTaskListener(this));
    }
}
