// Stand-in for the number-auth gateway server behind RequesterManager: no carrier network here, so every status query fails (on a background thread) the way the carrier gateway does.
package com.mobile.auth.request;

import com.mobile.auth.gatewayauth.manager.AuthRequester;
import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.base.StatusInfo;

public class GatewayRequester implements AuthRequester {

    @Override
    public void queryStatus(final RequestCallback<StatusResponse, StatusInfo> callback, StatusRequest request) {
        new Thread(() -> callback.onError(StatusInfo.of(AuthRequest.NO_NETWORK_CODE, AuthRequest.NO_NETWORK_MSG)), "auth-gateway").start();
    }
}
