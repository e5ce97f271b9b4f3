/*
 * Tests CuccTokenManager's getLoginToken, getLoginInfo and getVerifyToken against whatever
 * AuthRequest is set to answer. With no answer set, every call fails with a code prefixed by
 * NO_NETWORK_CODE and a colon. A JSON answer with an accessCode yields tokens, unparsable text
 * yields -10008, and a JSON answer without an accessCode yields an error coded
 * resultCode:resultMsg. call turns each callback method into a blocking future, and tearDown
 * clears the answer after every test.
 */
package com.mobile.auth;

import android.app.Application;

import com.mobile.auth.carrier.CuccTokenManager;
import com.mobile.auth.carrier.TokenResult;
import com.mobile.auth.carrier.VerifyResult;
import com.mobile.auth.gatewayauth.manager.AuthManager;
import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.Session;
import com.mobile.auth.gatewayauth.manager.base.AuthError;
import com.mobile.auth.request.AuthRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import static org.junit.Assert.*;

// 联通取号/取token：经过网关替身
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CuccTokenManagerTest {
    private final CuccTokenManager manager = new CuccTokenManager(RuntimeEnvironment.getApplication(), new Session());

    @After
    public void tearDown() {
        AuthRequest.setTestAnswer(null);
    }

    /**
     * Passes one callback and a fixed request to the method; success and error both complete the
     * future, so the caller casts the Object to the branch it expects and gets a
     * ClassCastException on the other.
     */
    private <S> Object call(BiConsumer<RequestCallback<S, AuthError>, AuthManager.AuthRequest> method) throws Exception {
        CompletableFuture<Object> f = new CompletableFuture<>();
        method.accept(new RequestCallback<S, AuthError>() {
            public void onSuccess(S result) { f.complete(result); }
            public void onError(AuthError error) { f.complete(error); }
        }, new AuthManager.AuthRequest("session", "request"));
        return f.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void noCarrierNetworkFailsWithCarrierCode() throws Exception {
        // init runs before the three calls, which still fail because no answer is set.
        manager.init("appId", "secret");
        for (Object r : new Object[]{this.<TokenResult>call(manager::getLoginToken),
                this.<TokenResult>call(manager::getLoginInfo), this.<VerifyResult>call(manager::getVerifyToken)}) {
            AuthError e = (AuthError) r;
            assertTrue(e.getCode(), e.getCode().startsWith(AuthRequest.NO_NETWORK_CODE + ":"));
            assertEquals(AuthRequest.NO_NETWORK_MSG, e.getMessage());
        }
    }

    @Test
    public void carrierSuccessGivesTokens() throws Exception {
        AuthRequest.setTestAnswer("{\"resultCode\":0,\"resultMsg\":\"ok\",\"traceId\":\"t\","
                + "\"resultData\":{\"mobile\":\"186****0000\",\"accessCode\":\"tok\",\"expires\":1800}}");
        long now = System.currentTimeMillis();
        TokenResult t = (TokenResult) this.<TokenResult>call(manager::getLoginToken);
        assertEquals("186****0000", t.getPhoneNumber());
        assertEquals("tok", t.getAccessCode());
        // expires 1800 is in seconds, so expiry must be at least now + 1800 * 1000 = 1,800,000 ms.
        assertTrue(t.getExpiredTime() >= now + 1800_000L);
        VerifyResult v = (VerifyResult) this.<VerifyResult>call(manager::getVerifyToken);
        assertEquals("tok", v.getAccessCode());
    }

    @Test
    public void unparsableOrTokenlessAnswersFail() throws Exception {
        AuthRequest.setTestAnswer("not json");
        assertEquals("-10008", ((AuthError) this.<TokenResult>call(manager::getLoginInfo)).getCode());
        assertEquals("-10008", ((AuthError) this.<VerifyResult>call(manager::getVerifyToken)).getCode());
        // resultCode 0 without an accessCode still fails, and the code joins resultCode and
        // resultMsg as "0:ok".
        AuthRequest.setTestAnswer("{\"resultCode\":0,\"resultMsg\":\"ok\",\"resultData\":{\"mobile\":\"186****0000\"}}");
        assertEquals("0:ok", ((AuthError) this.<TokenResult>call(manager::getLoginToken)).getCode());
        assertEquals("0:ok", ((AuthError) this.<VerifyResult>call(manager::getVerifyToken)).getCode());
    }
}
