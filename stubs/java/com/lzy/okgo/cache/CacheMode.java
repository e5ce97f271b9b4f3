// Replacement for OkGo 3 (com.lzy.okgo, not served here): 缓存模式
package com.lzy.okgo.cache;

public enum CacheMode {
    // 只走网络
    NO_CACHE,
    // 先回调缓存，再请求网络
    FIRST_CACHE_THEN_REQUEST
}
