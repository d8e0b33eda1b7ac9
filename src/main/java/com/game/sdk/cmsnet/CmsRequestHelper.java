package com.game.sdk.cmsnet;

import android.content.Context;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.init.InitCallback2;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.Encrypt;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.NetworkImpl;

import java.io.InputStream;

public final class CmsRequestHelper {
  private static Context appContext;

  private static CmsApi instance;

  public CmsRequestHelper(Context paramContext) {
    CmsApi.appContext = paramContext;
  }

  public static CmsApi getInstance(Context paramContext) {
    if (CmsApi.instance == null)
      CmsApi.instance = new CmsApi(paramContext);

    if (CmsApi.appContext == null)
      CmsApi.appContext = paramContext;

    return CmsApi.instance;
  }

  public final String requestPayRecord(Context paramContext, String paramString1, String paramString2, String paramString3, int paramInt, String paramString4) {
    String str2 = "https://sdk.gamesdk.example/sdk/payRecord.php";
    ParamJson paramJson1 = new ParamJson();
    paramJson1.setAppid(paramString3);
    paramJson1.setPage(paramInt+"");
    paramJson1.setPaystatus(paramString2);
    paramJson1.setUser_token(paramString4);
    paramJson1.setUserid(paramString1);
    RequestSigner.sign(paramJson1, "payRecord");
    String str1 = paramJson1.buildParams().toString();
    Object localObject = str1.toString();
    String str3 = "";
    InputStream localInputStream = GetDataImpl.getInstance(paramContext).doRequest(str2, (String)localObject, true, true);
    if (localInputStream != null) {
      localObject = Encrypt.readNetStream(localInputStream, true, true);
      str3 = (String)localObject;
    }
    return str3;
  }

  public final void queryOrderStatus(Context paramContext, String paramString1, String paramString2, InitCallback2 paramInitCallback2) {
    if (NetworkImpl.isNetWorkConneted(paramContext)) {
      String str2 = "https://sdk.gamesdk.example/sdk/order/query_status.php";

      ParamJson paramJson1 = new ParamJson();
      paramJson1.setProductname(paramString1);
      paramJson1.setProductdesc(paramString2);
      RequestSigner.sign(paramJson1, "orderQueryStatus");
      String str1 = paramJson1.buildParams().toString();
      Object localObject = str1.toString();
      localObject = ((String)localObject).toString();
      OrderQueryTask localOrderQueryTask = new OrderQueryTask(getInstance(paramContext), paramContext, paramInitCallback2);
      localOrderQueryTask.executeOnExecutor(YTAppService.threadPool, paramContext, str2, localObject, true, true, true, true);
    } else {
      paramInitCallback2.onInitFail(null);
      DialogUtil.dismissDialogOnly();
      Toast.makeText(paramContext, "请检查网络", 0).show();
    }
  }

  public static String buildPayRecordParams(String paramString1, String paramString2, String paramString3, int paramInt, String paramString4) {
    ParamJson paramJson1 = new ParamJson();
    paramJson1.setAppid(paramString3);
    paramJson1.setPage(paramInt+"");
    paramJson1.setPaystatus(paramString2);
    paramJson1.setUser_token(paramString4);
    paramJson1.setUserid(paramString1);
    RequestSigner.sign(paramJson1, "payRecord");
    String str = paramJson1.buildParams().toString();
    return str;
  }

  public static String buildOrderQueryParams(String paramString1, String paramString2) {
    ParamJson paramJson1 = new ParamJson();
    paramJson1.setProductname(paramString1);
    paramJson1.setProductdesc(paramString2);
    RequestSigner.sign(paramJson1, "orderQueryStatus");
    String str = paramJson1.buildParams().toString();
    return str;
  }
}
