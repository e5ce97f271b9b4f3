/*
 * Gets phone-number login tokens and verification tokens from a carrier SDK and turns its JSON
 * replies into results for the caller. Each public request builds a fresh MonitorStruct, starts an
 * SDK call with the inherited timeout, and handles the reply in a callback that parses it into
 * CUCCTokenRB. A reply is then either a success result or an AuthError. On both paths the
 * MonitorStruct is filled in and recorded through the session logger. Nearly every method catches
 * Throwable and passes it to ErrorReporter, so failures inside this class are reported rather than
 * thrown to the caller.
 */
package com.mobile.auth.carrier;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.manager.AuthManager;
import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.Session;
import com.mobile.auth.gatewayauth.model.MonitorStruct;
import com.mobile.auth.gatewayauth.model.cucctoken.CUCCTokenRB;
import com.mobile.auth.gatewayauth.utils.ThrowableUtils;
import com.mobile.auth.gatewayauth.utils.ResultCodes;
import com.mobile.auth.gatewayauth.ErrorReporter;
import com.mobile.auth.init.SdkInitializer;
import com.mobile.auth.init.AuthCallback;
import com.mobile.auth.util.SdkLogger;
import com.mobile.auth.trace.TraceLogger;
import com.mobile.auth.gatewayauth.manager.base.AuthError;

/**
 * Holds the application context, the shared SdkInitializer instance, the session and the session's
 * logger; the logger is used for both debug output and monitor records.
 */
public class CuccTokenManager extends AuthManager {
    private Context appContext;
    private SdkInitializer sdk;
    private Session session;
    private TraceLogger logger;

    public CuccTokenManager(Context appContext, Session session) {
        // Keeps the application context rather than the context passed in, so the manager never
        // holds on to a shorter-lived context.
        this.appContext = appContext.getApplicationContext();
        this.sdk = SdkInitializer.getInstance();
        this.session = session;
        this.logger = session.getLogger();
    }

    // Chooses the message shown to the user for a failed carrier call
    private String pickMessage(String resultCode, String defaultMsg, String desc) {
        // Returns defaultMsg unless the carrier code is "1" and the description is non-empty, in
        // which case a fixed message replaces it; any throwable yields null as the display
        // message.
        try {
            if ("1".equals(resultCode) && !TextUtils.isEmpty(desc) && desc.contains("")) {
                return "";
            }

            return defaultMsg;
        } catch (Throwable t) {
            ErrorReporter.report(t);
            return null;
        }
    }

    /**
     * Shared by getLoginInfo and getLoginToken: sends the verify request and turns the reply into
     * a TokenResult or an AuthError through reportFailureWithResult.
     */
    private synchronized void fetchLoginInfo(RequestCallback<TokenResult, AuthError> callback, final MonitorStruct callRequest
            , final String failToastMsg) {
        try {

            // timeout is inherited from AuthManager and is narrowed to int for the SDK call.
            sdk.requestVerify((int) timeout, new AuthCallback() {
                @Override
                public void onResponse(String res) {
                    try {

                        logger.log(new String[]{"cucc：", "getLoginInfo:", res});

                        // response stays null both when the reply is empty and when parsing
                        // throws; the exception is only logged.
                        CUCCTokenRB response = null;

                        try {
                            if (!TextUtils.isEmpty(res)) {
                                response = CUCCTokenRB.fromJson(res);
                            }
                        } catch (Exception e) {
                            logger.logError("CUCCValidManager init exception:", ThrowableUtils.getStackTrace(e));
                        }

                        // An empty or unparsable reply is reported under the local code "-10008"
                        // with an empty description, and the raw reply is kept as rawResult.
                        if (response == null) {
                            reportFailureWithResult(callback, "-10008", "", res,
                                    callRequest, failToastMsg);
                            return;
                        }
                        // The carrier trace id is stored before branching, so success and failure
                        // monitor records both carry it.
                        callRequest.setCarrierTraceId(response.getTraceId());

                        // Success needs result code 0 and a result-data object; any other code
                        // goes straight to the failure report with the carrier's message.
                        if (response.getResultCode() == 0 && response.getResultData() != null) {
                            String phone = response.getResultData().getMobile();
                            String token = response.getResultData().getAccessCode();
                            long expires = response.getResultData().getExpires();
                            // Both the phone number and the access code must be non-empty for a
                            // success.
                            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(token)) {

                                // expires is in seconds and becomes an absolute time in
                                // milliseconds: with expires 1800 the token expires at now +
                                // 1,800,000 ms.
                                TokenResult tokenResult = TokenResult.builder().phoneNumber(phone).protocolName
                                        ("").protocolUrl("https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true").accessCode
                                        (token).expiredTime(System.currentTimeMillis() + expires * 1000).build();

                                // The caller is notified first; the access code and phone are
                                // stored on the record, and the record is written, only after
                                // onSuccess returns.
                                callback.onSuccess(tokenResult);
                                callRequest.setAccessCode(token);
                                callRequest.setPhoneNumber(phone);
                                recordMonitor(String.valueOf(response.getResultCode()), "", "", true, callRequest);
                                return;
                            }
                            // Code 0 with a missing phone or token still fails, reported with code
                            // "0" and the carrier's result message.
                            reportFailureWithResult(callback, String.valueOf(response.getResultCode()), response.getResultMsg(), res,
                                    callRequest, failToastMsg);
                            return;
                        }
                        reportFailureWithResult(callback, String.valueOf(response.getResultCode()), response.getResultMsg(), res,
                                callRequest, failToastMsg);
                        return;
                    } catch (Throwable e) {
                        ErrorReporter.report(e);
                    }
                }

            });
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    /**
     * Failure path for verification tokens: same steps as reportFailureWithResult, but passes an
     * empty default message to pickMessage.
     */
    private void reportFailure(RequestCallback<VerifyResult, AuthError> callback, String code, String desc, String originalResponse, MonitorStruct callRequest) {
        try {
            // The monitor record is written before the caller's onError runs.
            recordMonitor(code, desc, originalResponse, false, callRequest);
            String msg = pickMessage(code, "", desc);
            // code combines the carrier code and description through ResultCodes.buildFailRet, the
            // same value stored as the record's failRet; message keeps the raw description.
            AuthError mobileAuthError = AuthError.builder()
                    .code(ResultCodes.buildFailRet(code, desc))
                    .displayMessage(msg)
                    .message(desc)
                    .rawResult(originalResponse)
                    .build();

            callback.onError(mobileAuthError);
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
    }

    /**
     * Failure path for login tokens; failToastMsg becomes the display message unless pickMessage
     * chooses its fixed one.
     */
    private void reportFailureWithResult(RequestCallback<TokenResult, AuthError> callback, String code, String desc, String originalResponse, MonitorStruct callRequest, String failToastMsg) {
        try {
            recordMonitor(code, desc, originalResponse, false, callRequest);
            String msg = pickMessage(code, failToastMsg, desc);
            AuthError mobileAuthError = AuthError.builder()
                    .code(ResultCodes.buildFailRet(code, desc))
                    .displayMessage(msg)
                    .message(desc)
                    .rawResult(originalResponse)
                    .build();
            callback.onError(mobileAuthError);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Completes a MonitorStruct with the outcome and end time and hands it to the logger; a null
     * record is skipped.
     */
    private void recordMonitor(String code, String desc, String originalResponse, boolean success, MonitorStruct callRequest) {
        try {
            if (callRequest != null) {
                long now = System.currentTimeMillis();
                callRequest.setCarrierSdkCode(code);
                callRequest.setSuccess(success);
                callRequest.setEndTime(now);
                // Carrier message, failRet and raw reply are stored only on failure, so a success
                // record carries just the code.
                if (!success) {
                    callRequest.setCarrierSdkMsg(desc);
                    callRequest.setFailRet(ResultCodes.buildFailRet(code, desc));
                    callRequest.setCarrierFailedResultData(originalResponse);
                }
                // Urgency is forced to 1 on every record, overwriting any value set earlier.
                callRequest.setUrgency(1);
                callRequest.setVendorKey("");

                // The session turns the struct into a record, which the logger stores along with
                // its urgency.
                logger.record(session.buildMonitorRecord(callRequest), callRequest.getUrgency());
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);

        }
    }

    @Override
    public void init(String accessKeyId, String accessKeySecret) {
        try {
            // The base class is initialised before the carrier SDK receives the same key pair and
            // the application context.
            super.init(accessKeyId, accessKeySecret);
            sdk.init(appContext, accessKeyId, accessKeySecret);
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }

    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        try {
            // Only switches SDK logging on or off; the session's TraceLogger is not affected.
            SdkLogger.setEnabled(enabled);
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    @Override
    public synchronized void getLoginInfo(final RequestCallback<TokenResult, AuthError> callback, AuthManager.AuthRequest authRequest) {
        try {
            // Each request gets its own MonitorStruct, which the reply callback later completes.
            final MonitorStruct callRequest = new MonitorStruct();

            callRequest.putApiParam("timeout", String.valueOf(timeout));
            callRequest.setSessionId(authRequest.getSessionId());
            callRequest.setRequestId(authRequest.getRequestId());
            callRequest.setStartTime(System.currentTimeMillis());
            callRequest.setAction("cucc.get.logincode");
            // Urgency set here is overwritten with the same value by recordMonitor.
            callRequest.setUrgency(1);

            // An empty failToastMsg means failures show an empty display message unless
            // pickMessage picks its fixed one.
            fetchLoginInfo(callback, callRequest, "");

        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
    }

    @Override
    public synchronized void getLoginToken(final RequestCallback<TokenResult, AuthError> callback, AuthManager.AuthRequest authRequest) {
        try {
            final MonitorStruct callRequest = new MonitorStruct();

            callRequest.putApiParam("timeout", String.valueOf(timeout));
            callRequest.setSessionId(authRequest.getSessionId());
            callRequest.setRequestId(authRequest.getRequestId());
            callRequest.setStartTime(System.currentTimeMillis());
            callRequest.setAction("cucc.get.logintoken");

            // The wrapper only forwards results, so a throwable from the caller's handlers goes to
            // ErrorReporter here instead of into fetchLoginInfo's callback.
            fetchLoginInfo(new RequestCallback<TokenResult, AuthError>() {
                @Override
                public void onSuccess(TokenResult result) {
                    try {

                        callback.onSuccess(result);
                    } catch (Throwable t) {
                        ErrorReporter.report(t);
                    }
                }

                @Override
                public void onError(AuthError error) {
                    try {
                        // 获取失败

                        callback.onError(error);
                    } catch (Throwable t) {
                        ErrorReporter.report(t);
                    }
                }
            }, callRequest, "");
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
    }

    @Override
    public synchronized void getVerifyToken(final RequestCallback<VerifyResult, AuthError> callback, AuthManager.AuthRequest authRequest) {
        try {
            final MonitorStruct callRequest = new MonitorStruct();

            callRequest.putApiParam("timeout", String.valueOf(timeout));

            callRequest.setSessionId(authRequest.getSessionId());
            callRequest.setRequestId(authRequest.getRequestId());
            callRequest.setStartTime(System.currentTimeMillis());
            callRequest.setAction("cucc.getoken");

            // Uses the SDK's login request rather than the verify request used by fetchLoginInfo,
            // and reports failures through reportFailure.
            sdk.requestLogin((int) timeout, new AuthCallback() {
                @Override
                public void onResponse(String res) {
                    try {
                        logger.log(new String[]{"cucc：", "getVerifyInfo:", res});

                        CUCCTokenRB response = null;
                        try {
                            if (!TextUtils.isEmpty(res)) {
                                response = CUCCTokenRB.fromJson(res);
                            }
                        } catch (Exception e) {
                            logger.logError("CUCCValidManager init exception:", ThrowableUtils.getStackTrace(e));
                        }
                        if (response == null) {
                            reportFailure(callback, "-10008", "", res,
                                    callRequest);
                            return;
                        }
                        callRequest.setCarrierTraceId(response.getTraceId());

                        if (response.getResultCode() == 0 && response.getResultData() != null) {
                            String token = response.getResultData().getAccessCode();
                            long expires = response.getResultData().getExpires();
                            // Unlike the login path, only the access code is needed; no phone
                            // number is read.
                            if (!TextUtils.isEmpty(token)) {

                                // The access code and monitor record are saved before the caller's
                                // onSuccess, the reverse of the order in fetchLoginInfo.
                                callRequest.setAccessCode(token);
                                recordMonitor(String.valueOf(response.getResultCode()), "", "", true, callRequest);
                                VerifyResult verifyResult = VerifyResult.builder().accessCode(token)
                                        .expiredTime(System.currentTimeMillis() + expires * 1000).build();
                                callback.onSuccess(verifyResult);
                                return;
                            }

                            reportFailure(callback, String.valueOf(response.getResultCode()), response.getResultMsg(), res,
                                    callRequest);
                            return;
                        }

                        // Non-zero codes or missing result data fail with the carrier's code and
                        // message.
                        reportFailure(callback, String.valueOf(response.getResultCode()), response.getResultMsg(), res,
                                callRequest);

                        return;
                    } catch (Throwable t) {
                        ErrorReporter.report(t);
                    }
                }
            });

        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }
}
