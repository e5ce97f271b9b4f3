/*
 * Carries the phone number, protocol name and link, access code and expiry of a number lookup or
 * login token. Values are written only through the nested Builder, which callers get from
 * builder().
 */
package com.mobile.auth.carrier;

/**
 * 取号/一键登录结果
 */
public class TokenResult {
    private String phoneNumber;
    private String protocolName;
    private String protocolUrl;
    private String accessCode;
    private long expiredTime;

    public static Builder builder() {
        return new Builder();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAccessCode() {
        return accessCode;
    }

    // 过期时间（毫秒时间戳）
    public long getExpiredTime() {
        return expiredTime;
    }

    public static class Builder {
        /**
         * All setters write into this one instance and build returns it, so a Builder reused after
         * build changes the result it already returned.
         */
        private final TokenResult r = new TokenResult();

        public Builder phoneNumber(String v) { r.phoneNumber = v; return this; }

        public Builder protocolName(String v) { r.protocolName = v; return this; }

        public Builder protocolUrl(String v) { r.protocolUrl = v; return this; }

        public Builder accessCode(String v) { r.accessCode = v; return this; }

        public Builder expiredTime(long v) { r.expiredTime = v; return this; }

        public TokenResult build() { return r; }
    }
}
