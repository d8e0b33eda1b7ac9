package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

/**
 * Stand-in for the ipaynow pay plugin (a vendor billing SDK that no registry serves).
 * It takes no money: each pay call answers "02" (cancelled) to the receiver on the main thread,
 * unless a test sets the next answer itself.
 */
public class IpaynowPlugin {

    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    private static ResponseParams nextResponse;
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    /** For tests only: the answer the next pay call gives. */
    public static synchronized void setNextResponse(String respCode, String errorCode, String respMsg) {
        nextResponse = new ResponseParams();
        nextResponse.respCode = respCode;
        nextResponse.errorCode = errorCode;
        nextResponse.respMsg = respMsg;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    public IpaynowPlugin unCkeckEnvironment() {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String payData) {
        final ResponseParams response;
        synchronized (IpaynowPlugin.class) {
            if (nextResponse != null) {
                response = nextResponse;
                nextResponse = null;
            } else {
                response = new ResponseParams();
                response.respCode = "02";
                response.errorCode = "";
                response.respMsg = "用户取消支付";
            }
        }
        final ReceivePayResult target = receiver;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onIpaynowTransResult(response));
        }
    }
}
