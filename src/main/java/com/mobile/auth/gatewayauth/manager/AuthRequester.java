/*
 * Contract for querying authentication status: queryStatus answers through RequestCallback with a
 * StatusResponse on success or a StatusInfo on error. AuthResponse is an immutable
 * code-and-message pair, and StatusRequest carries no fields.
 */
package com.mobile.auth.gatewayauth.manager;

import com.mobile.auth.gatewayauth.manager.base.StatusInfo;

/**
 * 认证服务请求方
 */
public interface AuthRequester {

    // 查询认证状态
    void queryStatus(RequestCallback<StatusResponse, StatusInfo> callback, StatusRequest request);

    class AuthResponse {
        private final String code;
        private final String message;

        public AuthResponse(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Adds no fields; it only types the status reply.
     */
    class StatusResponse extends AuthResponse {
        public StatusResponse(String code, String message) {
            super(code, message);
        }
    }

    // 状态查询请求
    class StatusRequest {
    }
}
