/*
 * onStart and onSuccess do nothing unless overridden, and onFailure sorts each error into a login
 * problem handed to BaseHttpCallback, a connection problem passed to the overridable
 * onConnectFailure, or a generic toast.
 */
package com.talnovel.dgx.utils.http;

import android.content.Context;

import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.widgets.utils.ToastUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * HttpUtil.get/post/put/delete 的回调，onSuccess 收到服务端返回的整个 JSON。
 * onFailure 的默认处理：登录失效时重新登录（同 BaseHttpCallback）；网络不通时转给 onConnectFailure；其他错误提示请求失败。
 */
public abstract class HttpCallBack {

    /** 请求开始 */
    public void onStart() {
    }

    /** 请求成功（code 为 200001 时不会到这里） */
    public void onSuccess(JSONObject result) {
    }

    /** 请求失败 */
    public void onFailure(Throwable error, Context context) {
        if (error instanceof DMException) {
            DMException dme = (DMException) error;
            if (dme.getCode() == DMException.CODE_UN_LOGIN) {
                BaseHttpCallback.onLoginStatusError(dme);
            } else if (dme.getCode() == DMException.CODE_CONNECT_FAILURE) {
                onConnectFailure(dme, context);
            } else {
                showTip(context, "请求失败，请稍后重试");
            }
        } else if (error instanceof IOException) {
            // 连接不上、超时等网络问题
            String msg = error instanceof SocketTimeoutException ? "请求超时，请稍后重试" : "网络不可用，请检查网络设置";
            // Example: a SocketTimeoutException is an IOException, so it is wrapped with
            // CODE_CONNECT_FAILURE and the timeout text and reaches onConnectFailure like any
            // other connection failure.
            onConnectFailure(new DMException(DMException.CODE_CONNECT_FAILURE, msg), context);
        } else {
            showTip(context, "请求失败，请稍后重试");
        }
    }

    /** 连接失败 */
    public void onConnectFailure(DMException error, Context context) {
        // Subclasses can override this to react to lost connectivity instead of showing the toast.
        showTip(context, error.getDescription());
    }

    private void showTip(Context context, String msg) {
        // A null context falls back to the application instance so the toast can still be shown.
        ToastUtil.newInstance().show(context != null ? context : DMApplication.getInstance(), msg);
    }
}
