/*
 * Supplies a version string through a single method.
 */
package com.mobile.auth.crash;

/**
 * 提供崩溃报告里的版本号
 */
public interface VersionProvider {
    String getVersion();
}
