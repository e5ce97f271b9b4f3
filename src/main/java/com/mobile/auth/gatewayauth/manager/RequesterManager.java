/*
 * Holds the single AuthRequester used for requests: a new GatewayRequester by default, or one
 * supplied through the constructor.
 */
package com.mobile.auth.gatewayauth.manager;

import com.mobile.auth.request.GatewayRequester;

public class RequesterManager {
    private final AuthRequester requester;

    // 默认走认证网关
    public RequesterManager() {
        this(new GatewayRequester());
    }

    public RequesterManager(AuthRequester requester) {
        this.requester = requester;
    }

    public AuthRequester getRequester() {
        return requester;
    }
}
