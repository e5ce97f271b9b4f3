/*
 * Stored keys are these constants' names, so renaming a constant loses its saved value.
 */
package cn.ixsario.haige.utils

/**
 * 本地缓存的键
 */
enum class SPKeys {
    INIT, USER, CALL_TYPE, SIP_INFO, CALL_NUMBER, QINIU_TOKEN, QINIU_TOKEN_EXPIRES
}
