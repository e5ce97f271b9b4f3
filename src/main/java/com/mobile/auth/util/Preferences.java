/*
 * Opens the SDK's private SharedPreferences file, named "mobile_auth" plus the given suffix,
 * through the application context.
 */
package com.mobile.auth.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的偏好存储
 */
public class Preferences {
    private static SharedPreferences sp;

    // name 为存储名后缀
    public static void init(Context context, String name) {
        sp = context.getApplicationContext().getSharedPreferences("mobile_auth" + name, Context.MODE_PRIVATE);
    }
}
