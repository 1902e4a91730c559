/*
 * Stand-in for OkGo 3.x (com.lzy.okgo), not the original: only the members this app calls,
 * handing on to okhttp3.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

/**
 * One request being built: url, tag, parameters and headers. execute() sends it on okhttp's
 * dispatcher and hands the result to the callback on the main thread.
 */
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final String method;
    protected Object tag;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected final HttpHeaders headers = new HttpHeaders();

    protected Request(String url, String method) {
        this.url = url;
        this.method = method;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public Object getTag() {
        return tag;
    }

    /** Adds the parameters to the url or the body, as the method needs. */
    protected abstract void applyParams(HttpUrl.Builder urlBuilder, okhttp3.Request.Builder requestBuilder);

    okhttp3.Request buildRawRequest() {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        // The request's own headers win over the common ones.
        for (Map.Entry<String, String> e : OkGo.getInstance().getCommonHeaders().getHeadersMap().entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : headers.getHeadersMap().entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        applyParams(urlBuilder, builder);
        return builder.url(urlBuilder.build()).tag(tag).build();
    }

    public void execute(Callback<T> callback) {
        new Execution<>(this, callback).start();
    }

    /**
     * A running request: sends it again after an I/O error up to OkGo's retry count, and
     * stops all delivery once cancelled.
     */
    public static final class Execution<T> {
        private final Request<T, ?> request;
        private final Callback<T> callback;
        private final OkGo okGo = OkGo.getInstance();
        private final Handler delivery = okGo.getDelivery();
        private Call currentCall;
        private boolean canceled;
        private int retried;

        Execution(Request<T, ?> request, Callback<T> callback) {
            this.request = request;
            this.callback = callback;
        }

        public Object getTag() {
            return request.tag;
        }

        public void cancel() {
            Call call;
            synchronized (this) {
                canceled = true;
                call = currentCall;
            }
            if (call != null) {
                call.cancel();
            }
        }

        private synchronized boolean isCanceled() {
            return canceled;
        }

        void start() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callback.onStart(request);
            } else {
                delivery.post(() -> callback.onStart(request));
            }
            okhttp3.Request raw;
            try {
                raw = request.buildRawRequest();
            } catch (Exception e) {
                deliver(Response.<T>error(e));
                return;
            }
            okGo.register(this);
            send(raw);
        }

        private void send(final okhttp3.Request raw) {
            Call call = okGo.getOkHttpClient().newCall(raw);
            synchronized (this) {
                if (canceled) {
                    deliver(null);
                    return;
                }
                currentCall = call;
            }
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (isCanceled() || call.isCanceled()) {
                        deliver(null);
                    } else if (retried < okGo.getRetryCount()) {
                        retried++;
                        send(raw);
                    } else {
                        deliver(Response.<T>error(e));
                    }
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) {
                    // Any status outside 200..299 becomes an HttpException here, while OkGo 3
                    // fails only on 404 or 500 and above and hands other codes to convertResponse.
                    if (!response.isSuccessful()) {
                        response.close();
                        deliver(Response.<T>error(new HttpException(response.code(), response.message())));
                        return;
                    }
                    try {
                        T body = callback.convertResponse(response);
                        deliver(Response.success(body));
                    } catch (Throwable t) {
                        deliver(Response.<T>error(t));
                    }
                }
            });
        }

        /** Posts the result (null when cancelled) and onFinish to the main thread. */
        private void deliver(final Response<T> response) {
            delivery.post(() -> {
                okGo.unregister(this);
                if (response != null && !isCanceled()) {
                    if (response.getException() == null) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                }
                callback.onFinish();
            });
        }
    }
}
