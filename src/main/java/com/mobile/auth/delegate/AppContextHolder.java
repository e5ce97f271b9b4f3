/*
 * Keeps one application Context in a public volatile static field.
 */
package com.mobile.auth.delegate;

import android.content.Context;

/**
 * 应用上下文
 */
public class AppContextHolder {
    public static volatile Context context;
}
