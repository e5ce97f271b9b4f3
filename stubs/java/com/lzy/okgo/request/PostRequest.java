// Replacement for OkGo 3 (com.lzy.okgo, not served here): POST 请求，表单提交；有文件参数时用 multipart
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request build(HttpUrl url) {
        boolean multipart = false;
        for (Object v : params.values()) multipart |= v instanceof File;
        RequestBody body;
        if (multipart) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() instanceof File) {
                    File f = (File) e.getValue();
                    String type = URLConnection.getFileNameMap().getContentTypeFor(f.getName());
                    mb.addFormDataPart(e.getKey(), f.getName(),
                            RequestBody.create(f, MediaType.get(type == null ? "application/octet-stream" : type)));
                } else {
                    mb.addFormDataPart(e.getKey(), (String) e.getValue());
                }
            }
            body = mb.build();
        } else {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, Object> e : params.entrySet()) fb.add(e.getKey(), (String) e.getValue());
            body = fb.build();
        }
        return new okhttp3.Request.Builder().url(url).post(body).build();
    }
}
