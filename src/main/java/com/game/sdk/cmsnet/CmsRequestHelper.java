/*
 * Order-status and pay-record requests with the same URLs, fields and signing as CmsApi, working
 * on CmsApi's static singleton and context. queryOrderStatus runs asynchronously through
 * OrderQueryTask. requestPayRecord blocks the calling thread and returns the response text, or ""
 * when no stream comes back.
 */
package com.game.sdk.cmsnet;

import android.content.Context;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.Encrypt;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.NetworkImpl;

import java.io.InputStream;

public final class CmsRequestHelper {
  private static Context appContext;

  private static CmsApi instance;

  /**
   * Sets the context shared with CmsApi, replacing any earlier one.
   */
  public CmsRequestHelper(Context context) {
    CmsApi.appContext = context;
  }

  /**
   * Same lazy creation as CmsApi.getInstance, so both classes hand out a single shared CmsApi.
   */
  public static CmsApi getInstance(Context context) {
    if (CmsApi.instance == null)
      CmsApi.instance = new CmsApi(context);

    if (CmsApi.appContext == null)
      CmsApi.appContext = context;

    return CmsApi.instance;
  }

  public final String requestPayRecord(Context context, String userId, String paystatus, String appid, int page, String user_token) {
    String url = "https://sdk.gamesdk.example/sdk/payRecord.php";
    ParamJson param = new ParamJson();
    param.setAppid(appid);
    param.setPage(page+"");
    param.setPaystatus(paystatus);
    param.setUser_token(user_token);
    param.setUserid(userId);
    // Signing follows all the setters, with the same fields as CmsApi.buildPayRecordParams.
    RequestSigner.sign(param, "payRecord");
    String params = param.buildParams().toString();
    String result = "";
    InputStream in = GetDataImpl.getInstance(context).doRequest(url, params, true, true);
    if (in != null) {
      result = Encrypt.readNetStream(in, true, true);
    }
    return result;
  }

  public final void queryOrderStatus(Context context, String orderId, String orderType, ResultCallback callback) {
    if (NetworkImpl.isNetWorkConneted(context)) {
      String url = "https://sdk.gamesdk.example/sdk/order/query_status.php";

      ParamJson param = new ParamJson();
      param.setProductname(orderId);
      param.setProductdesc(orderType);
      RequestSigner.sign(param, "orderQueryStatus");
      String params = param.buildParams().toString();
      // getInstance creates the shared CmsApi here if none exists yet.
      OrderQueryTask task = new OrderQueryTask(getInstance(context), context, callback);
      task.executeOnExecutor(YTAppService.threadPool, context, url, params, true, true, true, true);
    } else {
      // When offline, the callback gets onFail(null) before the dialog is dismissed and the toast
      // shown, so it must be non-null.
      callback.onFail(null);
      DialogUtil.dismissDialogOnly();
      Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Same steps as CmsApi.buildPayRecordParams, giving one signed parameter string.
   */
  public static String buildPayRecordParams(String userId, String paystatus, String appid, int page, String user_token) {
    ParamJson param = new ParamJson();
    param.setAppid(appid);
    param.setPage(page+"");
    param.setPaystatus(paystatus);
    param.setUser_token(user_token);
    param.setUserid(userId);
    RequestSigner.sign(param, "payRecord");
    return param.buildParams().toString();
  }

  public static String buildOrderQueryParams(String orderId, String orderType) {
    ParamJson param = new ParamJson();
    param.setProductname(orderId);
    param.setProductdesc(orderType);
    RequestSigner.sign(param, "orderQueryStatus");
    return param.buildParams().toString();
  }
}
