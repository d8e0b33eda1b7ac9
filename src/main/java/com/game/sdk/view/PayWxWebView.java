/*
 * Shows a payment page in a WebView, hands payment-scheme links to an external app and can query
 * the order's status afterward. The constructor sizes the view through setViewHeight, reads url,
 * orderId, orderType, payway and charge_money from the activity's intent, builds the WebView and
 * starts loading; each step uses fields the previous one set. Launching a payment app sets the
 * public flag reonResume. qureyOrderbyId is public and is not called inside this file; its result
 * goes to the payment listener or to RechargeCallBackActivity, and the pay screens are removed
 * through ActivityTaskManager.
 */
package com.game.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.game.sdk.TouTiaoUtil;
import com.game.sdk.YTSDKManager;
import com.game.sdk.cmsnet.CmsApi;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.ui.ChargeNewActivity;
import com.game.sdk.ui.RechargeCallBackActivity;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayWxWebView extends BaseView {

    public static final String TAG = "PubWebView";
    Activity activity;
    public WebView webview;

    /**
     * Empty-string defaults keep the payway equals checks and the query arguments working when an
     * extra is missing; chargeMoney falls back to 0.0.
     */
    private String url = "";
    private String orderId = "";
    String orderType = "";
    private String payway = "";
    /**
     * Allows the script-page redirect below only once; it is never set back to true.
     */
    boolean allowLoad = true;
    /**
     * Becomes true once a payment app has been launched; nothing in this class resets it.
     */
    public boolean reonResume = false;
    double chargeMoney;
    private LinearLayout webContainer;
    private Intent intent;

    public PayWxWebView(Activity activity) {
        super();
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(MResource.getIdByName(activity, "layout", "pay_wx_webview"), null);
        // setViewHeight gets true only when getScreenView returns 1.
        if (YTSDKManager.getInstance(activity).getScreenView() == 1) {
            setViewHeight(this.activity, true);
        } else {
            setViewHeight(this.activity, false);
        }
        // Intent extras must be read before inItView and inItData, which branch on payway and load
        // url.
        getIntent();
        inItView();
        inItData();
    }

    /**
     * Each string extra replaces its default only when non-null; a null intent leaves every field
     * at its default.
     */
    public void getIntent() {
        intent = activity.getIntent();
        if (intent != null) {
            if (intent.getStringExtra("url") != null) {
                url = intent.getStringExtra("url");//支付地址
            }
            if (intent.getStringExtra("orderId") != null) {
                orderId = intent.getStringExtra("orderId");//订单号
            }
            if (intent.getStringExtra("orderType") != null) {
                orderType = intent.getStringExtra("orderType");
            }
            if (intent.getStringExtra("payway") != null) {
                payway = intent.getStringExtra("payway");
            }
            chargeMoney = intent.getDoubleExtra("charge_money", 0.0);//充值金额
        }
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void inItView() {
        webContainer = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "web_lin"));

        // Built on the application context with no layout params of its own, so addView gives it
        // the container's defaults; it is visible only for payway alipay and loads the url either
        // way.
        webview = new WebView(activity.getApplicationContext());
        if (payway.equals("alipay")) {
            webview.setVisibility(View.VISIBLE);
        } else {
            webview.setVisibility(View.GONE);
        }
        // Needed by the payment page and by the script redirect used on 4.4.3 and 4.4.4.
        webview.getSettings().setJavaScriptEnabled(true);
        if (webContainer != null) {
            webContainer.addView(webview);
        }
    }

    /**
     * Shows a dialog chosen by payway, loads url, then installs the client; here the dialog is
     * closed when a payment app launches or when the status query returns, and ordinary link loads
     * leave it open.
     */
    public void inItData() {
        if (payway.equals("alipay")) {
            DialogUtil.showDialog(activity, "正在请求支付宝支付");
        } else {
            DialogUtil.showDialog(activity, "正在请求微信支付");
        }

        webview.loadUrl(url);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (link.startsWith("djsdk1://")) {
                    // return scheme: nothing to load

                } else if (link.startsWith("weixin://wap/pay?") || link.startsWith("http://weixin/wap/pay")
                        || link.startsWith("alipays:") || link.startsWith("alipay")) {
                    try {
                        // startActivity runs before the dismissal and the flag, so if no app
                        // handles the link neither happens; the catch removes the pay screen,
                        // shows a toast, and the method still returns true.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        DialogUtil.dismissDialogOnly();
                        reonResume = true;
                        return true;
                    } catch (Exception e) {
                        ActivityTaskManager.getInstance().removeActivity("PayWxWebActivity");
                        Toast.makeText(activity, "发起支付失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Other links are reloaded with a fixed Referer header on every release except
                    // 4.4.3 and 4.4.4.
                    if (!"4.4.3".equals(Build.VERSION.RELEASE) &&
                            !"4.4.4".equals(Build.VERSION.RELEASE)) {
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", "https://sdk.example");
                        view.loadUrl(link, extraHeaders);
                    } else {
                        // on these releases redirect through a script page, only once
                        if (!allowLoad) {
                            // After the first script redirect, further links go back to the
                            // WebView to load on its own.
                            return false;
                        }
                        // JSONObject.quote escapes the link as a quoted JavaScript string literal;
                        // the base URL uses the same host as the Referer above.
                        String data = "<script>window.location.href=" + JSONObject.quote(link) + ";</script>";
                        view.loadDataWithBaseURL("https://sdk.example", data, "text/html", "utf-8", null);
                        allowLoad = false;
                    }


                }
                return true;
            }


        });
    }


    /**
     * Shows a waiting dialog and queries CmsApi for orderId; orderType picks the game path
     * (payment listener, ChargeNewActivity) or the other path (RechargeActivity,
     * RechargeCallBackActivity).
     */
    public void qureyOrderbyId() {

        DialogUtil.showDialog(activity, "正在查询支付结果,请稍后...");
        CmsApi.getInstance(activity).queryOrderStatus(activity, orderId, orderType, new ResultCallback() {

            @Override
            public void onSuccess(ResultCode rs) {

                DialogUtil.dismissDialogOnly();
                if (rs != null) {
                    // Only code 1 is treated as paid; a non-null result with another code just
                    // closes the dialog.
                    if (rs.code == 1) {
                        //充值成功
                        if (orderType != null && orderType.equals("game")) {
                            //游戏充值成功
                            ChargeNewView.ischarge = true;
                            if (ChargeNewActivity.paymentListener != null) {
                                PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
                                callbackInfo.money = chargeMoney;
                                callbackInfo.msg = "支付成功";
                                ChargeNewActivity.paymentListener.paymentSuccess(callbackInfo);
                            }
                            // Reports the payment under channel weixin, the amount as text, e.g.
                            // 30.0 becomes "30.0".
                            TouTiaoUtil.pushPay("payOrder", "元宝", "weixin", true, String.valueOf(chargeMoney));
                            ActivityTaskManager.getInstance().removeActivity("PayWxWebActivity");
                            ActivityTaskManager.getInstance().removeActivity("ChargeNewActivity");
                        } else {
                            //元宝充值
                            ActivityTaskManager.getInstance().removeActivity("PayWxWebActivity");
                            ActivityTaskManager.getInstance().removeActivity("RechargeActivity");
                            //跳到成功页面
                            Toast.makeText(activity, rs.msg, Toast.LENGTH_SHORT).show();
                            Intent successintent = new Intent(activity, RechargeCallBackActivity.class);
                            successintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Status 9000 marks success for the result page; the failure path
                            // sends 0.
                            successintent.putExtra("status", 9000);
                            activity.startActivity(successintent);

                        }

                    }
                }
            }

            @Override
            public void onFail(ResultCode rs) {

                DialogUtil.dismissDialogOnly();
                if (rs != null) {
                    //提示充值失败
                    if (orderType != null && orderType.equals("game")) {
                        ChargeNewView.ischarge = false;
                        if (ChargeNewActivity.paymentListener != null) {
                            PaymentErrorMsg errorInfo = new PaymentErrorMsg();
                            errorInfo.code = rs.code;
                            errorInfo.msg = rs.msg;
                            errorInfo.money = chargeMoney;
                            ChargeNewActivity.paymentListener.paymentError(errorInfo);
                        }
                        ActivityTaskManager.getInstance().removeActivity("PayWxWebActivity");
                        ActivityTaskManager.getInstance().removeActivity("ChargeNewActivity");
                    } else {
                        ActivityTaskManager.getInstance().removeActivity("PayWxWebActivity");
                        ActivityTaskManager.getInstance().removeActivity("RechargeActivity");
                        Toast.makeText(activity, rs.msg, Toast.LENGTH_SHORT).show();
                        Intent faileintent = new Intent(activity, RechargeCallBackActivity.class);
                        faileintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        faileintent.putExtra("status", 0);
                        activity.startActivity(faileintent);
                    }

                } else {
                    //提示充值失败
                    ActivityTaskManager.getInstance().removeActivity("PayWxWebActivity");

                    Toast.makeText(activity, "查询支付结果失败", Toast.LENGTH_SHORT).show();

                }

            }
        });
    }

    /**
     * Empty because this view sets no click listeners.
     */
    @Override
    public void onClick(View arg0) {

    }
}
