/*
 * Checks the signed request path at two levels. One test rebuilds the pay-record body from
 * CmsRequestHelper and recomputes its MD5 sign. The other logs in through AccountApi against a
 * server from TestSupport.serverUp and checks that replies are routed by code to onFail or
 * onSuccess. Both callbacks write into one-element arrays, which the lambda passed to
 * TestSupport.await can watch.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.game.sdk.cmsnet.CmsRequestHelper;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.login.AccountApi;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The signed-request path: ParamJson and RequestSigner, NetTask, GetDataImpl, Util's reply routing. */
@RunWith(RobolectricTestRunner.class)
public class NetPathTest {

    /**
     * One-element arrays let the anonymous callback store values the test reads. outcome records
     * which method fired.
     */
    private final ResultCode[] result = new ResultCode[1];
    private final String[] outcome = new String[1];

    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onSuccess(ResultCode rc) {
            outcome[0] = "success";
            result[0] = rc;
        }

        @Override
        public void onFail(ResultCode rc) {
            outcome[0] = "fail";
            result[0] = rc;
        }
    };

    /** A builder's body carries its fields, the action and identity, and the MD5 of the rest in key order. */
    @Test
    public void signedBodyCarriesFieldsIdentityAndSignature() throws Exception {
        // Set first, because the body is expected to carry it as clientid.
        YTAppService.clientId = "7";
        JSONObject body = new JSONObject(CmsRequestHelper.buildPayRecordParams("1001", "1", "9", 2, "tok"));
        assertEquals("9", body.getString("appid"));
        assertEquals("2", body.getString("page"));
        assertEquals("payRecord", body.getString("action"));
        assertEquals("7", body.getString("clientid"));
        // TreeMap sorts the keys, giving the order in which the sign is computed.
        TreeMap<String, String> rest = new TreeMap<>();
        for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            rest.put(key, body.getString(key));
        }
        // sign is taken out so that it is not part of the text it signs.
        String sign = rest.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : rest.entrySet()) {
            // Fields are joined as key=value with & and no encoding; for example, a=1 and b=2 give
            // a=1&b=2.
            text.append(text.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(field.getValue());
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
        // %032x pads the hex to 32 digits, keeping the leading zeros that a bare BigInteger would
        // drop.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
    }

    @Test
    public void loginReplyIsRoutedByCode() throws Exception {
        StandInServer server = TestSupport.serverUp();
        server.addAccount("netpath1", "secret1", "");
        Context ctx = RuntimeEnvironment.getApplication();

        AccountApi.login("netpath1", "wrong", ctx, callback);
        TestSupport.await(() -> outcome[0] != null);
        assertEquals("fail", outcome[0]);
        // A failed login comes back through onFail with code 0 and a non-empty message.
        assertEquals(0, result[0].code);
        assertEquals(false, result[0].msg.isEmpty());

        // Cleared so that the second await waits for the new reply rather than the old one.
        outcome[0] = null;
        AccountApi.login("netpath1", "secret1", ctx, callback);
        TestSupport.await(() -> outcome[0] != null);
        assertEquals("success", outcome[0]);
        // data holds the user JSON, and its mem_id matches the server's account.
        assertEquals(server.account("netpath1").getString("mem_id"), new JSONObject(result[0].data).getString("mem_id"));
    }
}
