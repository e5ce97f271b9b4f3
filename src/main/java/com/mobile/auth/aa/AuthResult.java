/*
 * Holds the outcome of one authentication call: a success flag, the gateway's AuthResponse and a
 * StatusInfo, each filled in through setters after construction. As a ConditionBase it counts as
 * met exactly when the success flag is true.
 */
package com.mobile.auth.aa;

import com.mobile.auth.gatewayauth.manager.AuthRequester;
import com.mobile.auth.gatewayauth.manager.base.StatusInfo;
import com.mobile.auth.task.ConditionBase;

/**
 * 认证结果：成功即满足条件
 */
public class AuthResult extends ConditionBase {
    /**
     * Starts false, so a result never marked successful fails checkCondition.
     */
    private boolean success;
    private AuthRequester.AuthResponse response;
    private StatusInfo statusInfo;

    public AuthResult(boolean alwaysTrue) {
        super(alwaysTrue);
    }

    @Override
    public boolean checkCondition() {
        return success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public AuthRequester.AuthResponse getResponse() {
        return response;
    }

    public void setResponse(AuthRequester.AuthResponse response) {
        this.response = response;
    }

    public StatusInfo getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(StatusInfo statusInfo) {
        this.statusInfo = statusInfo;
    }
}
