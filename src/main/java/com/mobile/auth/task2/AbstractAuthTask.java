/*
 * Turns an asynchronous authentication request into a blocking call that returns an AuthResult.
 * executeSync gets a requester from the manager and passes it, with a callback, to the subclass's
 * requestAuth. It then waits up to 5000 ms on a one-count latch that either callback branch
 * releases. call and getDefaultResult wrap executeSync and buildDefaultResult, and any Throwable
 * is reported through ErrorReporter and turned into null.
 */
package com.mobile.auth.task2;

import com.mobile.auth.task.AuthCallable;
import com.mobile.auth.aa.AuthResult;
import com.mobile.auth.gatewayauth.ErrorReporter;
import com.mobile.auth.gatewayauth.manager.AuthRequester;
import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.RequesterManager;
import com.mobile.auth.gatewayauth.manager.base.StatusInfo;
import com.mobile.auth.gatewayauth.utils.ExceptionUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 认证控制方类
 */
public abstract class AbstractAuthTask implements AuthCallable {

    /**
     * Set once by the constructor and read on each executeSync call to obtain the requester handed
     * to requestAuth.
     */
    private RequesterManager manager = null;

    public AbstractAuthTask(RequesterManager manager) {
        this.manager = manager;
    }

    /**
     * 认证默认报错处理
     */
    public AuthResult buildDefaultResult() {
        try {
            // Built with true, while executeSync starts its result with false.
            AuthResult authResult = new AuthResult(true);
            authResult.setStatusInfo(StatusInfo.of("", ""));
            return authResult;
        } catch (Throwable th) {
            ErrorReporter.report(th);
            return null;
        }
    }

    /**
     * 子类实现，执行认证
     */
    public abstract void requestAuth(RequestCallback callback, AuthRequester requester);

    public AuthResult executeSync() {
        try {
            AuthRequester requester = manager.getRequester();

            // A count of one means the first of onSuccess or onError to count down releases the
            // wait. Writes made before countDown are visible to this thread once await returns.
            final CountDownLatch latch = new CountDownLatch(1);
            // Starts with false, so a timeout, an interrupt or an error callback returns it with
            // success still false.
            final AuthResult result = new AuthResult(false);
            RequestCallback callback = new RequestCallback<AuthRequester.AuthResponse, StatusInfo>() {
                @Override
                public void onSuccess(AuthRequester.AuthResponse response) {
                    try {
                        result.setSuccess(true);
                        result.setResponse(response);
                        // The response's code and message are copied into the status info, so
                        // callers read status the same way on success and on error.
                        result.setStatusInfo(StatusInfo.builder()
                            .code(response.getCode())
                            .message(response.getMessage())
                            .build()
                        );
                        latch.countDown();
                    } catch (Throwable th) {
                        ErrorReporter.report(th);
                    }
                }

                @Override
                public void onError(StatusInfo errorInfo) {
                    try {
                        // Only the status info is replaced here, and success stays false.
                        result.setStatusInfo(errorInfo);
                        latch.countDown();
                    } catch (Throwable th) {
                        ErrorReporter.report(th);
                    }
                }
            };

            // The subclass must start the request and later invoke one of the callback methods. If
            // neither is invoked, the wait below ends at the timeout.
            requestAuth(callback, requester);

            try {
                long timeout = 5000;
                // await returns false when 5000 ms pass without a countDown, and the status then
                // gets an empty code and the message "timeout".
                if (!latch.await(timeout, TimeUnit.MILLISECONDS)) {
                    result.setStatusInfo(StatusInfo.of("", "timeout"));
                }
            } catch (InterruptedException e) {
                // On interruption, the message carries the exception's stack trace text.
                result.setStatusInfo(StatusInfo.of("", ExceptionUtils.getStackTraceString(e)));
            }

            return result;

        } catch (Throwable th) {
            // Reached when anything outside the callbacks throws, for example while getting the
            // requester, and null is returned after reporting.
            ErrorReporter.report(th);
        }
        return null;
    }

    @Override
    public Object call () throws Exception{
        try{
            return executeSync();
        }catch (Throwable th){
            ErrorReporter.report(th);
        }
        return null;
    }

    @Override
    public Object getDefaultResult() {
        try{
            return buildDefaultResult();
        }catch (Throwable th){
            ErrorReporter.report(th);
        }
        return null;
    }
}
