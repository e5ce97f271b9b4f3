/*
 * Base class for carrier authentication managers. init stores an access key pair, and subclasses
 * implement the number-lookup, login-token and verify-token requests, each answering through a
 * RequestCallback with a result or an AuthError. Every request takes an AuthRequest that pairs a
 * session id with a request id, and subclasses can read the shared timeout and keys.
 */
package com.mobile.auth.gatewayauth.manager;

import com.mobile.auth.carrier.TokenResult;
import com.mobile.auth.carrier.VerifyResult;
import com.mobile.auth.gatewayauth.manager.base.AuthError;

/**
 * 运营商认证管理基类
 */
public abstract class AuthManager {
    // 请求超时（毫秒）
    protected long timeout = 5000;
    protected String accessKeyId;
    protected String accessKeySecret;

    /**
     * Stores both keys as given; a second call replaces them.
     */
    public void init(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    public abstract void setDebugEnabled(boolean enabled);

    // 取号（一键登录前的号码信息）
    public abstract void getLoginInfo(RequestCallback<TokenResult, AuthError> callback, AuthRequest authRequest);

    // 一键登录token
    public abstract void getLoginToken(RequestCallback<TokenResult, AuthError> callback, AuthRequest authRequest);

    // 本机号码校验token
    public abstract void getVerifyToken(RequestCallback<VerifyResult, AuthError> callback, AuthRequest authRequest);

    public static class AuthRequest {
        private final String sessionId;
        private final String requestId;

        public AuthRequest(String sessionId, String requestId) {
            this.sessionId = sessionId;
            this.requestId = requestId;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getRequestId() {
            return requestId;
        }
    }
}
