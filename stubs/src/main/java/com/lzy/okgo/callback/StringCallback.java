/*
 * Stand-in for OkGo 3.x (com.lzy.okgo), not the original: only the members this app calls.
 */
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

/** Reads the whole response body as a string (charset from Content-Type, UTF-8 by default). */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        try {
            return body.string();
        } finally {
            response.close();
        }
    }
}
