/*
 * Ends one NetTask request. onPostExecute casts the reply to a String and hands it, with the
 * context and callback given at construction, to Util.netResponseCommHandler with the fixed
 * arguments "sdk", 1 and false.
 */
package com.game.sdk.cmsnet;

import android.content.Context;

import com.game.sdk.init.ResultCallback;
import com.game.sdk.util.NetTask;
import com.game.sdk.util.Util;

/**
 * 实名认证
 *
 */
public final class IdentityTask extends NetTask {

	private Context context;

	private ResultCallback callback;

	public IdentityTask(Context context, ResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected final void onPostExecute(Object resp) {
		String strResp = (String) resp;
		Util.netResponseCommHandler(this.context, "sdk", 1, strResp, false, this.callback);
	}
}
