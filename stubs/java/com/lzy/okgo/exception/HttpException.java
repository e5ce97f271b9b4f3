// Replacement for OkGo 3 (com.lzy.okgo, not served here): HTTP 状态码非 2xx 时的异常
package com.lzy.okgo.exception;

public class HttpException extends RuntimeException {
    public HttpException(String message) {
        super(message);
    }
}
