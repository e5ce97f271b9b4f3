/*
 * Tests executeSync on AuthTask and on an anonymous AbstractAuthTask subclass. RequesterManager is
 * built either from a lambda that answers the callback or with no argument, in which case it fails
 * with AuthRequest.NO_NETWORK_CODE. A lambda that never calls back makes executeSync return a
 * timeout result instead.
 */
package com.mobile.auth;

import com.mobile.auth.aa.AuthResult;
import com.mobile.auth.aa.AuthStatusResult;
import com.mobile.auth.gatewayauth.manager.AuthRequester;
import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.RequesterManager;
import com.mobile.auth.request.AuthRequest;
import com.mobile.auth.task2.AbstractAuthTask;
import com.mobile.auth.task2.AuthTask;

import org.junit.Test;

import static org.junit.Assert.*;

// 同步认证任务：成功、失败、超时
public class AuthTaskTest {
    /**
     * A single status request used by every task in this class.
     */
    private final AuthRequester.StatusRequest request = new AuthRequester.StatusRequest();

    @Test
    public void successAndErrorResults() {
        AuthStatusResult ok = new AuthTask(new RequesterManager((cb, req) ->
                cb.onSuccess(new AuthRequester.StatusResponse("0", "ok"))), request).executeSync();
        assertTrue(ok.isSuccess() && ok.isSatisfied());
        assertEquals("0", ok.getStatusInfo().getCode());

        // The no-argument RequesterManager yields neither success nor satisfied, with
        // NO_NETWORK_CODE as the code.
        AuthStatusResult failed = new AuthTask(new RequesterManager(), request).executeSync();
        assertFalse(failed.isSuccess() || failed.isSatisfied());
        assertEquals(AuthRequest.NO_NETWORK_CODE, failed.getStatusInfo().getCode());

        AuthResult auth = new AbstractAuthTask(new RequesterManager()) {
            public void requestAuth(RequestCallback callback, AuthRequester requester) {
                callback.onSuccess(new AuthRequester.AuthResponse("0", "authed"));
            }
        }.executeSync();
        assertTrue(auth.isSuccess());
        assertEquals("authed", auth.getStatusInfo().getMessage());
    }

    @Test
    public void noAnswerTimesOut() {
        // The callback is never called, so executeSync returns once it times out.
        AuthTask task = new AuthTask(new RequesterManager((cb, req) -> { }), request);
        AuthStatusResult r = task.executeSync();
        assertFalse(r.isSuccess() || r.isSatisfied());
        assertEquals("timeout", r.getStatusInfo().getMessage());
        // The default result is satisfied even though the timed-out result is not.
        assertTrue(((AuthStatusResult) task.getDefaultResult()).isSatisfied());
    }
}
