package com.game.sdk;

/**
 * 角色上报回调. The argument is the ResultCode of the reply, or null when offline.
 */
public interface RolekCallback {

    void onSuccess(Object result);

    void onFailure(Object result);
}
