/*
 * Network task for order-status queries from CmsApi and CmsRequestHelper. When it finishes, the
 * response text and the callback go to Util.netResponseCommHandler with tag "orderQueryStatus" and
 * flag true.
 */
package com.game.sdk.cmsnet;

import android.content.Context;

import com.game.sdk.init.ResultCallback;
import com.game.sdk.util.NetTask;
import com.game.sdk.util.Util;

final class OrderQueryTask extends NetTask {
  private Context context;

  private ResultCallback callback;

  OrderQueryTask(CmsApi api, Context context, ResultCallback callback) {
    this.context = context;
    this.callback = callback;
  }

  @Override
  protected final void onPostExecute(Object resp) {
    String strResp = (String) resp;
    Util.netResponseCommHandler(this.context, "orderQueryStatus", 1, strResp, true, this.callback);
  }
}
