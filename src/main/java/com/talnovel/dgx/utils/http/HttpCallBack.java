package com.talnovel.dgx.utils.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talnovel.dgx.bean.LockPwd;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.mine.setting.login.LoginActivity;
import com.talnovel.dgx.utils.AppManager;
import com.talnovel.dgx.utils.ThreadsPool;
import com.talnovel.dgx.utils.db.DbUtils;
import com.talnovel.dgx.utils.db.sqlite.Selector;
import com.talnovel.dgx.widgets.utils.ToastUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * HttpUtil.get/post/put/delete 的回调，onSuccess 收到服务端返回的整个 JSON。
 * onFailure 的默认处理：登录失效时重新登录；网络不通时转给 onConnectFailure；其他错误提示请求失败。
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
                onLoginStatusError(dme, context);
            } else {
                onConnectFailure(dme, context);
            }
        } else if (error instanceof IOException) {
            // 连接不上、超时等网络问题
            String msg = error instanceof SocketTimeoutException ? "请求超时，请稍后重试" : "网络不可用，请检查网络设置";
            onConnectFailure(new DMException(DMException.CODE_CONNECT_FAILURE, msg), context);
        } else {
            showTip(context, "请求失败，请稍后重试");
        }
    }

    /** 连接失败 */
    public void onConnectFailure(DMException error, Context context) {
        showTip(context, error.getDescription());
    }

    private void showTip(Context context, String msg) {
        ToastUtil.newInstance().show(context != null ? context : DMApplication.getInstance(), msg);
    }

    /**
     * 登录失效：提示，清除登录信息并关闭自动登录，打开登录页；登录页已在最上层时不再打开
     */
    private void onLoginStatusError(DMException dme, Context context) {
        Activity activity = AppManager.getAppManager().currentActivity();
        if (activity instanceof LoginActivity) {
            return;
        }
        Context ctx = activity != null ? activity : (context != null ? context : DMApplication.getInstance());
        ToastUtil.newInstance().show(ctx, dme.getDescription());
        UserLoginInfo userLoginInfo = DMApplication.getInstance().getUserLoginInfo();
        final String userId = userLoginInfo != null ? userLoginInfo.getUserId() : null;
        DMApplication.getInstance().setUserLoginInfo(null);
        if (userId != null) {
            final Context appContext = ctx.getApplicationContext();
            ThreadsPool.executeOnExecutor(() -> {
                DbUtils dbUtils = DbUtils.create(appContext);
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
        }
        Intent intent = new Intent(ctx, LoginActivity.class);
        intent.putExtra("fromUnLogin", true);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }
}
