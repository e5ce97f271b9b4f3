// Replacement for OkGo 3 (com.lzy.okgo, not served here): cookie 持久化（用 SharedPreferences 代替 OkGo 的数据库），重启后登录状态仍在
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore implements CookieStore {
    private final SharedPreferences sp;

    public DBCookieStore(Context context) {
        sp = context.getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);
    }

    // key: domain + path + "|" + name，domain 到第一个 '/' 为止
    private static String key(Cookie c) {
        return c.domain() + c.path() + "|" + c.name();
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        SharedPreferences.Editor e = sp.edit();
        for (Cookie c : cookies) {
            // 已过期的 cookie（如 max-age=0）表示删除
            if (c.expiresAt() < System.currentTimeMillis()) e.remove(key(c));
            else e.putString(key(c), c.toString());
        }
        e.commit();
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> out = new ArrayList<>();
        SharedPreferences.Editor e = sp.edit();
        for (Map.Entry<String, ?> en : sp.getAll().entrySet()) {
            String k = en.getKey();
            Cookie c = Cookie.parse(HttpUrl.get("http://" + k.substring(0, k.indexOf('/')) + "/"), (String) en.getValue());
            if (c == null || c.expiresAt() < System.currentTimeMillis()) e.remove(k);
            else if (c.matches(url)) out.add(c);
        }
        e.commit();
        return out;
    }
}
