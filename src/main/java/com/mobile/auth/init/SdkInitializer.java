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
        return null;
    }

    private void initInternal(Context context, String str, String str2) {
        try {
            try {
                if (context == null || TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
                    SdkLogger.warn("初始化参数不能为空");
                } else if (TextUtils.isEmpty(AppCredentials.getAppId())) {
                    AppCredentials.setAppId(str);
                    AppCredentials.setAppSecret(str2);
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

    public void requestLogin(int i, AuthCallback callback) {
        try {
            new AuthRequest().send(appContext, i, 3, callback);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public void init(Context context, String str, String str2) {
        try {
            appContext = context.getApplicationContext();
            initInternal(context, str, str2);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public void requestVerify(int i, AuthCallback callback) {
        try {
            new AuthRequest().send(appContext, i, 1, callback);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public void requestPreLogin(int i, AuthCallback callback) {
        try {
            new AuthRequest().send(appContext, i, 2, callback);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }
}
