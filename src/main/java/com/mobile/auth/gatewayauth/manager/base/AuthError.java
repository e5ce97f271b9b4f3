/*
 * Describes a failed authentication with a code, a user-facing message, a technical message and
 * the raw carrier result, all set through the nested Builder from builder().
 */
package com.mobile.auth.gatewayauth.manager.base;

/**
 * 认证失败信息
 */
public class AuthError {
    private String code;
    private String displayMessage;
    private String message;
    private String rawResult;

    public static Builder builder() {
        return new Builder();
    }

    public String getCode() {
        return code;
    }

    // 给用户看的提示
    public String getDisplayMessage() {
        return displayMessage;
    }

    public String getMessage() {
        return message;
    }

    public static class Builder {
        /**
         * build returns this one instance, so each Builder produces a single shared AuthError.
         */
        private final AuthError e = new AuthError();

        public Builder code(String v) { e.code = v; return this; }

        public Builder displayMessage(String v) { e.displayMessage = v; return this; }

        public Builder message(String v) { e.message = v; return this; }

        public Builder rawResult(String v) { e.rawResult = v; return this; }

        public AuthError build() { return e; }
    }
}
