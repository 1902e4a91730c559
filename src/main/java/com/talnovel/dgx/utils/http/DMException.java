/*
 * Checked exception carrying a numeric code and a user-facing message; the message also goes to
 * Exception, so getMessage returns the same text. HttpCallBack checks the two code constants to
 * route failures.
 */
package com.talnovel.dgx.utils.http;

/**
 * 请求异常：code 为错误码，description 为展示给用户的提示
 */
public class DMException extends Exception {

    private static final long serialVersionUID = 1L;

    /** 未登录或登录已过期（服务端 code 200001） */
    public static final int CODE_UN_LOGIN = -4;
    /** 网络连接失败 */
    public static final int CODE_CONNECT_FAILURE = -1;

    private final int code;
    private final String description;

    public DMException(int code, String description) {
        super(description);
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
