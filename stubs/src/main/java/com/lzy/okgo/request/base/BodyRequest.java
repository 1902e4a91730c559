/*
 * Stand-in for OkGo 3.x (com.lzy.okgo), not the original: only the members this app calls,
 * handing on to okhttp3.
 */
package com.lzy.okgo.request.base;

import org.json.JSONObject;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A request with a body: the JSON given to upJson as application/json, otherwise the
 * parameters as a url-encoded form.
 */
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");

    protected String json;

    protected BodyRequest(String url, String method) {
        super(url, method);
    }

    @SuppressWarnings("unchecked")
    public R upJson(JSONObject jsonObject) {
        this.json = jsonObject == null ? null : jsonObject.toString();
        return (R) this;
    }

    @Override
    protected void applyParams(HttpUrl.Builder urlBuilder, okhttp3.Request.Builder requestBuilder) {
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(MEDIA_TYPE_JSON, json);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        }
        requestBuilder.method(method, body);
    }
}
