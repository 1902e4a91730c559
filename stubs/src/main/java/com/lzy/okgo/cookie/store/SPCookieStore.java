/*
 * Stand-in for OkGo 3.x (com.lzy.okgo), not the original: only the members this app calls.
 */
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps cookies in SharedPreferences, one entry per cookie (name, domain, path), so they
 * survive a restart until they expire.
 */
public class SPCookieStore implements CookieStore {

    private static final String COOKIE_PREFS = "okgo_cookie";

    private final SharedPreferences prefs;
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public SPCookieStore(Context context) {
        prefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Cookie cookie = decode(String.valueOf(entry.getValue()));
            if (cookie == null || cookie.expiresAt() < now) {
                editor.remove(entry.getKey());
            } else {
                cookies.put(entry.getKey(), cookie);
            }
        }
        editor.apply();
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> newCookies) {
        SharedPreferences.Editor editor = prefs.edit();
        long now = System.currentTimeMillis();
        for (Cookie cookie : newCookies) {
            String key = key(cookie);
            // saveCookie ignores url and keys each cookie by its name, domain and path, while
            // OkGo's SPCookieStore files the cookies under the host of the url they came from.
            if (cookie.expiresAt() < now) {
                cookies.remove(key);
                editor.remove(key);
            } else {
                cookies.put(key, cookie);
                editor.putString(key, encode(cookie));
            }
        }
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        SharedPreferences.Editor editor = null;
        long now = System.currentTimeMillis();
        // Every stored cookie is checked against url with Cookie.matches (domain and path), while
        // OkGo's SPCookieStore returns only the cookies saved under url's host.
        Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Cookie> entry = it.next();
            Cookie cookie = entry.getValue();
            if (cookie.expiresAt() < now) {
                it.remove();
                if (editor == null) {
                    editor = prefs.edit();
                }
                editor.remove(entry.getKey());
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        if (editor != null) {
            editor.apply();
        }
        return result;
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + "@" + cookie.path();
    }

    private static String encode(Cookie cookie) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", cookie.name());
            obj.put("value", cookie.value());
            obj.put("expiresAt", cookie.expiresAt());
            obj.put("domain", cookie.domain());
            obj.put("path", cookie.path());
            obj.put("secure", cookie.secure());
            obj.put("httpOnly", cookie.httpOnly());
            obj.put("hostOnly", cookie.hostOnly());
            obj.put("persistent", cookie.persistent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    private static Cookie decode(String text) {
        try {
            JSONObject obj = new JSONObject(text);
            Cookie.Builder builder = new Cookie.Builder()
                    .name(obj.getString("name"))
                    .value(obj.getString("value"))
                    .path(obj.getString("path"));
            String domain = obj.getString("domain");
            if (obj.getBoolean("hostOnly")) {
                builder.hostOnlyDomain(domain);
            } else {
                builder.domain(domain);
            }
            // Session cookies keep their far-future expiry without being marked persistent.
            if (obj.getBoolean("persistent")) {
                builder.expiresAt(obj.getLong("expiresAt"));
            }
            if (obj.getBoolean("secure")) {
                builder.secure();
            }
            if (obj.getBoolean("httpOnly")) {
                builder.httpOnly();
            }
            return builder.build();
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }
}
