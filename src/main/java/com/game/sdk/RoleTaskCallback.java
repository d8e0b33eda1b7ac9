/*
 * Confirms a successful role submission with a short toast on the bridge's Activity.
 */
package com.game.sdk;

import android.widget.Toast;

class RoleTaskCallback implements RolekCallback {
    private RoleTask parentTask;

    RoleTaskCallback(RoleTask parent) {
        this.parentTask = parent;
    }

    @Override
    public void onSuccess(Object o) {
        Toast.makeText(parentTask.owner.mActivity, "创角信息提交成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(Object o) {
    }

}
