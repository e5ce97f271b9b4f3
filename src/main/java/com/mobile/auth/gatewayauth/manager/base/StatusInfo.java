/*
 * Pairs a status code with a message; of(code, message) builds one in a single call through the
 * Builder.
 */
package com.mobile.auth.gatewayauth.manager.base;

/**
 * 状态码和说明
 */
public class StatusInfo {
    private String code;
    private String message;

    /**
     * Arguments are stored as given, nulls included, e.g. of("E1", null) yields code "E1" and a
     * null message.
     */
    public static StatusInfo of(String code, String message) {
        return builder().code(code).message(message).build();
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static class Builder {
        private final StatusInfo s = new StatusInfo();

        public Builder code(String v) { s.code = v; return this; }

        public Builder message(String v) { s.message = v; return this; }

        public StatusInfo build() { return s; }
    }
}
