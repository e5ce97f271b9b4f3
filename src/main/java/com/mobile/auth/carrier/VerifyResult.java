/*
 * Carries the access code and expiry time of a number-verification token, filled in through the
 * nested Builder.
 */
package com.mobile.auth.carrier;

/**
 * 本机号码校验结果
 */
public class VerifyResult {
    private String accessCode;
    private long expiredTime;

    public static Builder builder() {
        return new Builder();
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
         * build returns this same instance, so later setter calls on the Builder alter it.
         */
        private final VerifyResult r = new VerifyResult();

        public Builder accessCode(String v) { r.accessCode = v; return this; }

        public Builder expiredTime(long v) { r.expiredTime = v; return this; }

        public VerifyResult build() { return r; }
    }
}
