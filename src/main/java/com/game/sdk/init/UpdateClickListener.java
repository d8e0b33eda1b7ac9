/*
 * Handles the two buttons of the version dialog that UpdateManager shows: confirming only logs,
 * while cancelling reports init success through the manager's stored callback and restarts the
 * alarm manager that was stopped before the dialog.
 */
package com.game.sdk.init;

import com.game.sdk.ClickCallback;
import com.game.sdk.YTSDKManager;
import com.game.sdk.util.Logger;

/**
 * 更新对话框的点击回调
 */
final class UpdateClickListener implements ClickCallback {

    private UpdateManager updateManager;

    UpdateClickListener(UpdateManager updateManager) {
        this.updateManager = updateManager;
    }

    @Override
    public final void confirm() {
        Logger.msg("点击下载");
    }

    @Override
    public final void cancel() {
        Logger.msg("点击取消");

        if (updateManager.initCallback != null) {
            updateManager.initCallback.onInitSuccess("初始化成功");
        }

        YTSDKManager.startalarmManager(UpdateManager.appContext);
    }

}
