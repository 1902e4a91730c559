/*
 * Base callback that turns a raw JSON response body into either a typed result or a failure for
 * subclasses. onHttpResult reads code, description and data: code 000000 delivers data, parsed by
 * Gson, to onSuccess; code 200001 becomes a not-logged-in DMException; other codes and parse
 * errors go to onFailure. onFailure sends a DMException to onLoginStatusError, which clears the
 * saved login, turns off auto-login for that user in the background and opens LoginActivity. Any
 * other failure gets a network or parse message and reaches onError.
 */
package com.talnovel.dgx.utils.http;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.talnovel.dgx.bean.LockPwd;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.mine.setting.login.LoginActivity;
import com.talnovel.dgx.utils.AppManager;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.ThreadsPool;
import com.talnovel.dgx.utils.db.DbUtils;
import com.talnovel.dgx.utils.db.sqlite.Selector;
import com.talnovel.dgx.widgets.utils.ToastUtil;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHttpCallback<M> {

    /**
     * Code that marks success; codes are compared as strings.
     */
    private static final String SUCCESS = "000000";

    public void onStart() {
    }

    public abstract void onSuccess(M bean);

    void onHttpResult(String result, Class<M> clazz) {
        try {
            JSONObject object = new JSONObject(result);
            String code = object.has("code") ? object.getString("code") : "-1";
            String msg = object.has("description") ? object.getString("description") : "未知异常";
            // data is parsed before code is checked, so malformed data raises JsonParseException
            // and fails the call even for an error code.
            Object resultObj = object.has("data") ? new Gson().fromJson(object.getString("data"), clazz) : null;
            if (SUCCESS.equals(code)) {
                // Unchecked cast; resultObj is null when the body has no data field, so onSuccess
                // must accept null.
                onSuccess((M) resultObj);
            } else if ("200001".equals(code)) {
                DMException e = new DMException(DMException.CODE_UN_LOGIN, "未登录，请重新登录！");
                onFailure(e, e.getMessage());
            } else {
                // Blank or ERROR_UNKNOWN descriptions are replaced with the text ResultCodeManager
                // gives for the code.
                if (TextUtils.isEmpty(msg) || "ERROR_UNKNOWN".equals(msg)) {
                    msg = ResultCodeManager.getDesc(code);
                }
                onFailure(new Throwable(msg), msg);
            }

        } catch (JSONException | JsonParseException e) {
            e.printStackTrace();
            onFailure(e, "数据解析错误");
        }
    }

    public void onFailure(Throwable t) {
        onFailure(t, "");
    }

    /**
     * Known network and parse exception types replace the caller's message; any other throwable
     * keeps it, e.g. a server error keeps its description.
     */
    public void onFailure(Throwable t, String message) {
        if (t instanceof DMException) {
            onLoginStatusError((DMException) t);
        } else {
            if (t instanceof UnknownHostException || t instanceof SocketException) {
                message = "网络不可用";
            } else if (t instanceof SocketTimeoutException) {
                message = "请求超时，请稍后重试";
            } else if (t instanceof JsonParseException || t instanceof ParseException || t instanceof JSONException) {
                message = "数据解析错误";
            }
            onError(t, message);
        }
    }

    static void onLoginStatusError(DMException dme) {
        Activity activity = AppManager.getAppManager().currentActivity();
        // Returns when LoginActivity is already in front, so a further not-logged-in response does
        // not open another login screen over it.
        if (activity instanceof LoginActivity) {
            return;
        }
        ToastUtil.newInstance().show(activity, dme.getDescription());
        // userId is read before the login info is cleared, because the background task needs it to
        // find the LockPwd row.
        final String userId = DMApplication.getInstance().getUserLoginInfo() != null ? DMApplication.getInstance().getUserLoginInfo().getUserId() : null;
        DMApplication.getInstance().setUserLoginInfo(null);
        // Database work runs on the thread pool, and the DbUtils handle is closed in finally even
        // when a query throws.
        ThreadsPool.executeOnExecutor(() -> {
            DbUtils dbUtils = DbUtils.create(activity.getApplicationContext());
            try {
                dbUtils.createTableIfNotExist(LockPwd.class);
                LockPwd lock = dbUtils.findFirst(Selector.from(LockPwd.class).where("userId", "=", userId));
                if (null != lock) {
                    lock.setAutoLogin(false);
                    dbUtils.saveOrUpdate(lock);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbUtils.close();
            }
        });
        // The login screen is started straight away, without waiting for the database task to
        // finish.
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("fromUnLogin", true);
        activity.startActivity(intent);
    }

    /**
     * Empty by default; subclasses override it to receive each failure other than a login error,
     * together with its display message.
     */
    public void onError(Throwable error, String message) {
    }

}
