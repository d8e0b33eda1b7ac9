package com.game.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitCallback2;
import com.game.sdk.login.AccountApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The signed-request path: ParamJson and RequestSigner, NetTask, GetDataImpl, Util's reply routing. */
@RunWith(RobolectricTestRunner.class)
public class NetPathTest {

    private final ResultCode[] result = new ResultCode[1];
    private final String[] outcome = new String[1];

    private final InitCallback2 callback = new InitCallback2() {
        @Override
        public void onInitSuccess(ResultCode rc) {
            outcome[0] = "success";
            result[0] = rc;
        }

        @Override
        public void onInitFail(ResultCode rc) {
            outcome[0] = "fail";
            result[0] = rc;
        }
    };

    @Test
    public void loginReplyIsRoutedByCode() throws Exception {
        StandInServer server = TestSupport.serverUp();
        server.addAccount("netpath1", "secret1", "");
        Context ctx = RuntimeEnvironment.getApplication();

        AccountApi.login("netpath1", "wrong", ctx, callback);
        TestSupport.await(() -> outcome[0] != null);
        assertEquals("fail", outcome[0]);
        assertEquals(0, result[0].code);
        assertEquals(false, result[0].msg.isEmpty());

        outcome[0] = null;
        AccountApi.login("netpath1", "secret1", ctx, callback);
        TestSupport.await(() -> outcome[0] != null);
        assertEquals("success", outcome[0]);
        assertEquals(server.account("netpath1").getString("mem_id"), new JSONObject(result[0].data).getString("mem_id"));
    }
}
