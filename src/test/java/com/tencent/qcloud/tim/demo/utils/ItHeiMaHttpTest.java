/*
 * Robolectric tests of the ItHeiMaHttp singleton against the test backend. A request is built by
 * chaining addHeads or addParam onto getInstance() and ending with get or post and a WSCallBack.
 * The callback's type argument decides whether the reply body is parsed into a bean or handed over
 * as a raw string. Each callback stores its result or its exception in reply, and the test waits
 * until reply is set.
 */
package com.tencent.qcloud.tim.demo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tencent.qcloud.tim.demo.TestSupport;
import com.tencent.qcloud.tim.demo.bean.UserInfoBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import backend.Accounts;
import backend.User;
import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class ItHeiMaHttpTest {

    /**
     * The callbacks may run on another thread, so the result is passed through an AtomicReference;
     * it holds an InfoReply, a String or an Exception.
     */
    private final AtomicReference<Object> reply = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
    }

    @Test
    public void beanAndStringRepliesAndHeadersOnlyForTheirRequest() throws Exception {
        User user = Accounts.register("13800000001");
        String token = Accounts.issueToken(user);
        // The token header is added to this one request, which the backend answers with the user's
        // info.
        ItHeiMaHttp.getInstance().addHeads("token", token)
                .get("https://app.example/app_v2/member/info", new WSCallBack<InfoReply>() {
                    @Override
                    public void onSuccess(InfoReply infoReply) {
                        reply.set(infoReply);
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        reply.set(e);
                    }
                });
        TestSupport.waitFor(() -> reply.get() != null);
        InfoReply info = (InfoReply) reply.get();
        assertEquals(200, info.code);
        assertEquals(user.username, info.data.username);

        // The token header was for that request only.
        reply.set(null);
        ItHeiMaHttp.getInstance().get("https://app.example/app_v2/member/info", new WSCallBack<String>() {
            @Override
            public void onSuccess(String body) {
                reply.set(body);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                reply.set(e);
            }
        });
        TestSupport.waitFor(() -> reply.get() != null);
        // Sent without the header, the same request returns a body with code 1001, so the earlier
        // token did not carry over to this request.
        assertEquals(1001, new JSONObject((String) reply.get()).getInt("code"));
    }

    @Test
    public void postSendsParamsAndFailureReachesOnFailure() throws Exception {
        // Posting the login form with only a phone number leaves an account for that phone in the
        // backend.
        ItHeiMaHttp.getInstance().addParam("phone", "13800000002")
                .post("https://app-host.example/app_v2/login/login", new WSCallBack<String>() {
                    @Override
                    public void onSuccess(String body) {
                        reply.set(body);
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        reply.set(e);
                    }
                });
        TestSupport.waitFor(() -> reply.get() != null);
        assertNotNull(Accounts.byPhone("13800000002"));

        reply.set(null);
        ItHeiMaHttp.getInstance().get("https://app.example/app_v2/no/such/path", new WSCallBack<InfoReply>() {
            @Override
            public void onSuccess(InfoReply infoReply) {
                reply.set(infoReply);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                reply.set(e);
            }
        });
        TestSupport.waitFor(() -> reply.get() != null);
        // A path the backend does not serve reaches onFailure rather than onSuccess.
        assertTrue(reply.get() instanceof Exception);
    }

    /**
     * The reply JSON is mapped onto these fields by their names, code and data.
     */
    static class InfoReply {
        int code;
        UserInfoBean data;
    }
}
