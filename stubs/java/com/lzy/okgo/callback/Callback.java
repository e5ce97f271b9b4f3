// Replacement for OkGo 3 (com.lzy.okgo, not served here): 请求回调接口（除 convertResponse 外都在主线程调用）
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * There are no progress callbacks here, unlike OkGo 3, whose Callback also declares uploadProgress
 * and downloadProgress.
 */
public interface Callback<T> extends Converter<T> {
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
