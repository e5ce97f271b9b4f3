/*
 * Carries the outcome of a status query, a success flag and a StatusInfo code and message, and
 * reports its ConditionBase condition as met only when success is true.
 */
package com.mobile.auth.aa;

import com.mobile.auth.gatewayauth.manager.base.StatusInfo;
import com.mobile.auth.task.ConditionBase;

/**
 * 认证状态查询结果：成功即满足条件
 */
public class AuthStatusResult extends ConditionBase {
    /**
     * False by default until setSuccess(true) is called.
     */
    private boolean success;
    private StatusInfo statusInfo;

    public AuthStatusResult(boolean alwaysTrue) {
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

    public StatusInfo getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(StatusInfo statusInfo) {
        this.statusInfo = statusInfo;
    }
}
