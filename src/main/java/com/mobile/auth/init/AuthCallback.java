/*
 * Receives one raw JSON response string from a request.
 */
package com.mobile.auth.init;

/**
 * 运营商网关应答回调（原始JSON）
 */
public interface AuthCallback {
    void onResponse(String res);
}
