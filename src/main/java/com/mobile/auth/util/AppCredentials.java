/*
 * Holds the app id and secret in volatile static fields, so a value set on one thread is visible
 * on others.
 */
package com.mobile.auth.util;

/**
 * 初始化时传入的应用凭证
 */
public class AppCredentials {
    private static volatile String appId;
    private static volatile String appSecret;

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setAppSecret(String secret) {
        appSecret = secret;
    }
}
