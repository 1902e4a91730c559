/*
 * Stand-in for OkGo 3.x (com.lzy.okgo), not the original: only the members this app calls,
 * handing on to okhttp3.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

public class DeleteRequest<T> extends BodyRequest<T, DeleteRequest<T>> {

    public DeleteRequest(String url) {
        super(url, "DELETE");
    }
}
