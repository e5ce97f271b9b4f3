/*
 * Stores app credentials once and starts authentication requests. init keeps the application
 * context and, on the first call with non-empty arguments, saves the id and secret and sets up
 * preferences. The three request methods each send a new AuthRequest with that stored context, the
 * caller's timeout and their own fixed integer. Every public method catches any Throwable and
 * passes it to the error reporter instead of throwing.
 */
package com.mobile.auth.init;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.auth.request.AuthRequest;
import com.mobile.auth.util.AppCredentials;
import com.mobile.auth.util.Preferences;
import com.mobile.auth.util.SdkLogger;
import com.mobile.auth.gatewayauth.ErrorReporter;

public class SdkInitializer {

    private Context appContext;
    private static volatile SdkInitializer instance;

    private SdkInitializer() {
    }

    public static SdkInitializer getInstance() {
        try {
            if (instance == null) {
                synchronized (SdkInitializer.class) {
                    if (instance == null) {
                        instance = new SdkInitializer();
                    }
                }
            }
            return instance;
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        // This is reached only when creating the instance threw, so callers can get null.
        return null;
    }

    private void initInternal(Context context, String appId, String appSecret) {
        try {
            try {
                if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
                    SdkLogger.warn("初始化参数不能为空");
                } else if (TextUtils.isEmpty(AppCredentials.getAppId())) {
                    AppCredentials.setAppId(appId);
                    AppCredentials.setAppSecret(appSecret);
                    Preferences.init(context, "");
                } else {
                    SdkLogger.warn("不可重复初始化");
                }
            } catch (Exception e) {
                SdkLogger.error("init:" + e.getMessage());
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public void requestLogin(int timeout, AuthCallback callback) {
        try {
            // appContext is still null if init has not run.
            new AuthRequest().send(appContext, timeout, 3, callback);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public void init(Context context, String appId, String appSecret) {
        try {
            // The context is stored before the arguments are checked, so even rejected arguments
            // replace the context the requests use. A null context throws here and is reported,
            // and initInternal is then skipped.
            appContext = context.getApplicationContext();
            initInternal(context, appId, appSecret);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public void requestVerify(int timeout, AuthCallback callback) {
        try {
            new AuthRequest().send(appContext, timeout, 1, callback);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public void requestPreLogin(int timeout, AuthCallback callback) {
        try {
            new AuthRequest().send(appContext, timeout, 2, callback);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }
}
