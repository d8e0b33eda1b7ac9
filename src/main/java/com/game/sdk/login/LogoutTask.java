/*
 * Sends its reply text to Util.netResponseCommHandler under tag "logout", code 1 and true;
 * doInBackground must record the context first.
 */
package com.game.sdk.login;

import android.content.Context;

import com.game.sdk.init.ResultCallback;
import com.game.sdk.util.NetTask;
import com.game.sdk.util.Util;

final class LogoutTask extends NetTask {
  private Context context;

  private ResultCallback callback;

  LogoutTask(ResultCallback callback) {
    this.callback = callback;
  }

  /**
   * The context comes only as the first execute argument (see AccountApi.logout).
   */
  @Override
  protected Object doInBackground(Object... params) {
    // params[0] must be a Context, else ClassCastException; with no arguments it throws
    // ArrayIndexOutOfBoundsException.
    this.context = (Context) params[0];
    // All arguments pass on unchanged.
    return super.doInBackground(params);
  }

  @Override
  protected final void onPostExecute(Object resp) {
    String strResp = (String) resp;
    Util.netResponseCommHandler(this.context, "logout", 1, strResp, true, this.callback);
  }
}
