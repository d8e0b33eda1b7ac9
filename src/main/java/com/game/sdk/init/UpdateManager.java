/*
 * Keeps one lazily created UpdateManager and decides whether a server Version brings up the update
 * dialog. appContext is set only by getInstance(Context). That call has to come before
 * handleVersionUpdate, because both the dialog and the cancel path of UpdateClickListener read it.
 * The no-argument getInstance leaves appContext unchanged.
 */
package com.game.sdk.init;

import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.Version;
import com.game.sdk.domain.InitCallback;
import com.game.sdk.util.Logger;
import com.game.sdk.util.VersionDialog;

/**
 * 版本更新处理管理
 */
public final class UpdateManager {

    public static UpdateManager instance;

    static Context appContext;

    public InitCallback initCallback;

    public static UpdateManager getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public final void setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    public final boolean handleVersionUpdate(Version version) {
        boolean showUpdateWindow = true;

        // With no version or an empty URL, it returns false and nothing is stopped or shown.
        // Otherwise it returns true, even when a dialog was already on screen and no new one is
        // opened.
        if (version == null || TextUtils.isEmpty(version.getUrl())) {
            showUpdateWindow = false;
        } else {
            YTSDKManager.stopAlarmManage();

            if (VersionDialog.isShowing()) {
                Logger.msg("强更窗口已经展示");
            } else {
                VersionDialog.showDialog(appContext, version, false, new UpdateClickListener(this));
            }

        }

        return showUpdateWindow;
    }

}
