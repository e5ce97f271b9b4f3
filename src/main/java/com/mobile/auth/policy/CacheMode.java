/*
 * Declares three constants only; the code that reads them decides the behaviour.
 */
package com.mobile.auth.policy;

/**
 * 监听的缓存：累加、覆盖，或只在没有监听时加入
 */
public enum CacheMode {
    LIST, COVER, DISCARD
}
