/*
 * Stand-in for OkGo 3.x (com.lzy.okgo), not the original: only the members this app calls,
 * handing on to okhttp3.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.NoBodyRequest;

public class GetRequest<T> extends NoBodyRequest<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url, "GET");
    }
}
