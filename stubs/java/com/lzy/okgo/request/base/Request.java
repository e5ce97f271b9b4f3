// Replacement for OkGo 3 (com.lzy.okgo, not served here): 请求基类：参数、缓存模式、后台执行，结果回到主线程
package com.lzy.okgo.request.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "okgo");
        t.setDaemon(true);
        return t;
    });

    protected final String url;
    // 值为 String 或 File；null 值不加入
    protected final LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    protected CacheMode cacheMode = CacheMode.NO_CACHE;

    public Request(String url) {
        this.url = url;
    }

    public R params(String key, String value) {
        return put(key, value);
    }

    public R params(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public R params(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public R params(String key, File file) {
        return put(key, file);
    }

    private R put(String key, Object value) {
        if (key != null && value != null) params.put(key, value);
        return (R) this;
    }

    public R cacheMode(CacheMode mode) {
        cacheMode = mode;
        return (R) this;
    }

    // 由子类生成 okhttp 请求
    protected abstract okhttp3.Request build(HttpUrl url);

    // 系统属性 okgo.base.url 设置时替换 scheme://host:port，路径和查询保留
    private HttpUrl httpUrl() {
        // The okgo.base.url override is this stub's own; OkGo sends to the given url unchanged.
        HttpUrl u = HttpUrl.get(url);
        String base = System.getProperty("okgo.base.url");
        if (base == null || base.isEmpty()) return u;
        HttpUrl b = HttpUrl.get(base);
        return u.newBuilder().scheme(b.scheme()).host(b.host()).port(b.port()).build();
    }

    public void execute(Callback<T> callback) {
        Runnable start = () -> {
            callback.onStart(this);
            EXECUTOR.execute(() -> run(callback));
        };
        if (Looper.myLooper() == Looper.getMainLooper()) start.run();
        else main(start);
    }

    private static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // 后台线程：先读缓存，再请求网络
    private void run(Callback<T> cb) {
        Call call = null;
        okhttp3.Response raw = null;
        try {
            okhttp3.Request req = build(httpUrl());
            Context ctx = OkGo.getInstance().getContext();
            // Cached bodies are kept in SharedPreferences here, keyed by the url plus the sorted
            // params, not in OkGo's own database cache; a cached body that fails to convert is
            // ignored, so only the network result is delivered.
            SharedPreferences cache = cacheMode == CacheMode.NO_CACHE || ctx == null
                    ? null : ctx.getSharedPreferences("okgo_cache", Context.MODE_PRIVATE);
            String key = url + "?" + new TreeMap<>(params);
            String cached = cache == null ? null : cache.getString(key, null);
            if (cached != null) {
                try {
                    T body = cb.convertResponse(new okhttp3.Response.Builder().request(req)
                            .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(cached, MediaType.get("application/json; charset=utf-8"))).build());
                    Response<T> r = Response.success(true, body, null, null);
                    main(() -> cb.onCacheSuccess(r));
                } catch (Throwable ignored) {
                    // 缓存解析失败就只走网络
                }
            }
            for (int i = 0; ; i++) {
                call = OkGo.getInstance().getOkHttpClient().newCall(req);
                try {
                    raw = call.execute();
                    break;
                } catch (IOException e) {
                    if (i >= OkGo.getInstance().getRetryCount()) throw e;
                }
            }
            MediaType type = raw.body().contentType();
            String text = raw.body().string();
            raw = raw.newBuilder().body(ResponseBody.create(text, type)).build();
            if (!raw.isSuccessful()) throw new HttpException("HTTP " + raw.code() + " " + raw.message());
            T body = cb.convertResponse(raw);
            if (cache != null) cache.edit().putString(key, text).apply();
            Response<T> ok = Response.success(false, body, call, raw);
            main(() -> {
                cb.onSuccess(ok);
                cb.onFinish();
            });
        } catch (Throwable e) {
            Response<T> err = Response.error(false, call, raw, e);
            main(() -> {
                cb.onError(err);
                cb.onFinish();
            });
        }
    }
}
