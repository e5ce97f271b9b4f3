/*
 * Two constants for a resubmitted key; there is no logic here.
 */
package com.mobile.auth.policy;

/**
 * 同key请求再次提交时：用新请求重新调用，或沿用正在进行的调用
 */
public enum UpdateMode {
    USE_NEW, USE_OLD
}
