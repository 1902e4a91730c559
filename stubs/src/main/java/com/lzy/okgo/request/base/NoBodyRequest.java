/*
 * Stand-in for OkGo 3.x (com.lzy.okgo), not the original: only the members this app calls,
 * handing on to okhttp3.
 */
package com.lzy.okgo.request.base;

import java.util.Map;

import okhttp3.HttpUrl;

/** A request without body: the parameters go into the query string. */
public abstract class NoBodyRequest<T, R extends NoBodyRequest> extends Request<T, R> {

    protected NoBodyRequest(String url, String method) {
        super(url, method);
    }

    @Override
    protected void applyParams(HttpUrl.Builder urlBuilder, okhttp3.Request.Builder requestBuilder) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            urlBuilder.addQueryParameter(e.getKey(), e.getValue());
        }
        requestBuilder.method(method, null);
    }
}
