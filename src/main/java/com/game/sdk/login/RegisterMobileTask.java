/*
 * Passes the text reply of its request to Util.netResponseCommHandler, tagged "registerMobile"
 * with code 1 and true, along with its callback.
 */
package com.game.sdk.login;

import android.content.Context;

import com.game.sdk.init.ResultCallback;
import com.game.sdk.util.NetTask;
import com.game.sdk.util.Util;

final class RegisterMobileTask extends NetTask {
  private Context context;

  private ResultCallback callback;

  RegisterMobileTask(Context context, ResultCallback callback) {
    this.context = context;
    this.callback = callback;
  }

  @Override
  protected final void onPostExecute(Object resp) {
    // Null casts without error; a non-String result throws.
    String strResp = (String) resp;
    Util.netResponseCommHandler(this.context, "registerMobile", 1, strResp, true, this.callback);
  }
}
