/*
 * Stand-in for OkGo 3.x (com.lzy.okgo), not the original: only the members this app calls.
 */
package com.lzy.okgo.exception;

/** The server answered with an HTTP status outside 200..299. */
public class HttpException extends RuntimeException {

    private final int code;

    public HttpException(int code, String message) {
        super("HTTP " + code + " " + message);
        this.code = code;
    }

    public int code() {
        return code;
    }
}
