/*
 * Network task for the avatar upload started by UserApi.updateAvatar. When it finishes, the
 * response text and the caller's callback go to Util.netResponseCommHandler with tag "sdk" and
 * flag false.
 */
package com.game.sdk.cmsnet;

import android.content.Context;

import com.game.sdk.init.ResultCallback;
import com.game.sdk.util.NetTask;
import com.game.sdk.util.Util;

/**
 * 头像更新
 *
 */
public final class AvatarUpdateTask extends NetTask {

	private Context context;

	private ResultCallback callback;

	public AvatarUpdateTask(Context context, ResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected final void onPostExecute(Object resp) {
		// A null response passes this cast unchanged, but any result that is not a String throws
		// ClassCastException.
		String strResp = (String) resp;
		Util.netResponseCommHandler(this.context, "sdk", 1, strResp, false, this.callback);
	}
}
