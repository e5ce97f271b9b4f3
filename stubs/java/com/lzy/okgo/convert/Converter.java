// Replacement for OkGo 3 (com.lzy.okgo, not served here): 把 okhttp 响应转换成 T
package com.lzy.okgo.convert;

public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
