/*
 * Stand-in for OkGo 3.x (com.lzy.okgo), not the original: only the members this app calls.
 */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** Ordered header names and values; a later put of the same name replaces the value. */
public class HttpHeaders {

    private final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public HttpHeaders() {
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    public void put(HttpHeaders headers) {
        if (headers != null) {
            headersMap.putAll(headers.headersMap);
        }
    }

    public Map<String, String> getHeadersMap() {
        return headersMap;
    }
}
