/*
 * Runs a status query synchronously and returns an AuthStatusResult. executeSync calls queryStatus
 * on the manager's requester with the request stored at construction and a callback. It then
 * blocks up to 5000 ms on a one-count latch until onSuccess or onError releases it. Only the
 * success flag and the status info are filled in. call and getDefaultResult report any Throwable
 * and return null instead of throwing.
 */
package com.mobile.auth.task2;

import com.mobile.auth.task.AuthCallable;
import com.mobile.auth.aa.AuthStatusResult;
import com.mobile.auth.gatewayauth.ErrorReporter;
import com.mobile.auth.gatewayauth.manager.AuthRequester;
import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.RequesterManager;
import com.mobile.auth.gatewayauth.manager.base.StatusInfo;
import com.mobile.auth.gatewayauth.utils.ExceptionUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AuthTask implements AuthCallable {
    private RequesterManager manager = null;
    /**
     * Passed unchanged to queryStatus on every executeSync call.
     */
    private AuthRequester.StatusRequest request = null;

    public AuthTask(RequesterManager manager, AuthRequester.StatusRequest request) {
        this.manager = manager;
        this.request = request;
    }

    public AuthStatusResult buildDefaultResult() {
        try {
            // Built with true and an empty code and message, unlike the false result that
            // executeSync builds.
            AuthStatusResult authStatusResult = new AuthStatusResult(true);
            authStatusResult.setStatusInfo(StatusInfo.of("",""));
            return authStatusResult;
        }catch (Throwable th){
            ErrorReporter.report(th);
            return null;
        }
    }

    public AuthStatusResult executeSync() {
        try {
            AuthRequester requester = manager.getRequester();

            // Released by whichever callback runs first. Fields set before countDown are visible
            // here after await returns.
            final CountDownLatch latch = new CountDownLatch(1);
            // Starts with false, so timeout, interrupt and error paths all return it unsuccessful.
            final AuthStatusResult result = new AuthStatusResult(false);
            requester.queryStatus(new RequestCallback<AuthRequester.StatusResponse, StatusInfo>() {
                @Override
                public void onSuccess(AuthRequester.StatusResponse response) {
                    try {
                        result.setSuccess(true);
                        // The status code and message are taken from the response, so success and
                        // error results carry status the same way.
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
                        // The error status replaces the status info, and success stays false.
                        result.setStatusInfo(errorInfo);
                        latch.countDown();
                    } catch (Throwable th) {
                        ErrorReporter.report(th);
                    }
                }
            }, request);

            try {
                long timeout = 5000;
                // After 5000 ms with no countDown, await returns false and the message becomes
                // "timeout" with an empty code.
                if (!latch.await(timeout, TimeUnit.MILLISECONDS)) {
                    result.setStatusInfo(StatusInfo.of("", "timeout"));
                }
            } catch (InterruptedException e) {
                // On interruption, the stack trace text becomes the status message.
                result.setStatusInfo(StatusInfo.of("", ExceptionUtils.getStackTraceString(e)));
            }

            return result;
        } catch (Throwable th) {
            // Any failure outside the callbacks, such as while getting the requester or starting
            // the query, yields null after reporting.
            ErrorReporter.report(th);
            return null;
        }
    }

    @Override
    public Object call () throws Exception{
        try{
            // executeSync already catches its own failures, so this guard only turns anything left
            // into a reported null.
            return executeSync();
        }catch (Throwable th){
            ErrorReporter.report(th);
            return null;
        }
    }

    @Override
    public Object getDefaultResult() {
        try{
            // The same guard as in call, applied to building the default result.
            return buildDefaultResult();
        }catch (Throwable th){
            ErrorReporter.report(th);
            return null;
        }
    }
}
