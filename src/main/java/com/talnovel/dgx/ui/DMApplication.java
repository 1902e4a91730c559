/*
 * Application object that keeps a static handle to itself and caches the logged-in user. At
 * startup it sets up logging, result codes, the login broadcast receiver, HTTP and crash
 * reporting. The user is read lazily from DMCache under "dm_login_user" and written back by
 * setUserLoginInfo, and token is kept in step with it. Going to the background schedules an exit
 * of the app six minutes later, and coming back to the foreground cancels it.
 */
package com.talnovel.dgx.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.AppUtils;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.receiver.LoginReceiver;
import com.talnovel.dgx.utils.AppManager;
import com.talnovel.dgx.utils.DMCache;
import com.talnovel.dgx.utils.DMLog;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.SharedPreferenceUtils;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.utils.impl.ForegroundCallbacks;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DMApplication extends Application {
    private static final int Finish_App_Handler_Code = 1000;
    private static DMApplication instance;

    @SuppressLint("HandlerLeak")
    private Handler applicationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Finish_App_Handler_Code:
                    applicationHandler.removeMessages(Finish_App_Handler_Code);
                    AppManager.getAppManager().AppExit();

                    break;
                default:
                    break;
            }
        }
    };

    public static boolean isLoginViewShow = false;
    private UserLoginInfo userLoginInfo;
    public String token;

    /**
     * Goes through getUserLoginInfo, so the first call may load the user from the cache.
     */
    public boolean isLogined() {
        return getUserLoginInfo() != null ? true : false;
    }

    public UserLoginInfo getUserLoginInfo() {
        // Only a null field triggers a cache read. After logging out, each call reads the cache
        // again and still finds nothing, because the entry was removed.
        if (userLoginInfo == null) {
            userLoginInfo = (UserLoginInfo) DMCache.get(this).getAsObject("dm_login_user");
            // token is refreshed only here and in the setter, never from later changes to the user
            // object.
            token = userLoginInfo != null ? userLoginInfo.getToken() : null;
        }
        return userLoginInfo;
    }

    public void setUserLoginInfo(UserLoginInfo userLoginInfo) {
        this.userLoginInfo = userLoginInfo;
        // Passing null clears the field and the stored entry, while token keeps its last value.
        if (userLoginInfo != null) {
            token = userLoginInfo.getToken();
            DMCache.get(this).put("dm_login_user", userLoginInfo);
        } else {
            DMCache.get(this).remove("dm_login_user");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other setup steps, so getInstance returns this object while they run.
        instance = this;
        closeAndroidPDialog();
        //设置log
        DMLog.setLogAtt(false);
        //初始化错误码配置文件
        ResultCodeManager.initData(this);
        //注册登录广播
        registerLoginBroadCast();
        //初始化网络
        HttpUtil.getInstance().initHttp(this);
        initBugly();
        registerActivityLifecycleCallback();
    }

    private void registerLoginBroadCast() {
        LoginReceiver loginReceiver = new LoginReceiver();
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("com.talnovel.dgx.auto_login");
        // Registered for the whole process lifetime; nothing here unregisters it.
        registerReceiver(loginReceiver, loginFilter);
    }

    public static DMApplication getInstance() {
        return instance;
    }

    private void initBugly() {
        Bugly.init(instance, "YOUR_BUGLY_APP_ID", false);
        CrashReport.setIsDevelopmentDevice(instance, false);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    private void registerActivityLifecycleCallback() {
        ForegroundCallbacks.get(this).addListener(new ForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
                applicationHandler.removeMessages(Finish_App_Handler_Code);
            }

            @Override
            public void onBecameBackground() {
                //记录进入后台的时间，通知点击时据此判断是否需要手势解锁
                SharedPreferenceUtils.put(DMApplication.this, "aliveTime", System.currentTimeMillis());
                //6分钟后退出应用
                if (applicationHandler != null) {
                    // 6 * 60 * 1000 = 360000 ms. The foreground callback removes this message, so
                    // the app exits only if it stays in the background that long. Repeated
                    // background events queue extra messages, and the first one handled clears the
                    // rest.
                    applicationHandler.sendEmptyMessageDelayed(Finish_App_Handler_Code, 6 * 60 * 1000);
                }
            }
        });
        // A second ForegroundCallbacks instance that only attaches activity details to crash
        // reports. Its onActivityResumed has an empty body, so the base class's resume handling
        // does not run for this instance.
        registerActivityLifecycleCallbacks(new ForegroundCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                CrashReport.putUserData(activity, "activityCreated", activity.getClass().getSimpleName());
                // The bundle's toString, or the text "null" when the activity starts fresh.
                CrashReport.putUserData(activity, "savedInstanceState", savedInstanceState == null ? "null" : savedInstanceState.toString());
                CrashReport.putUserData(activity, "bug类型", "线上bug");
                CrashReport.putUserData(activity, "appName", AppUtils.getAppName());
                UserLoginInfo info = getUserLoginInfo();
                if (info != null) {
                    CrashReport.putUserData(activity, "userPhone", info.getUserName() + "abcdef" + info.getMobile());
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }
        });
    }

    /**
     * 适用于android pi 在Activity的原生中关闭系统弹窗
     * 移除反射字段及反射方法的调用的警告弹窗
     */
    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    private void closeAndroidPDialog() {
        try {
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = clazz.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Marks the hidden-API warning as already shown in the current ActivityThread, so that
        // warning dialog is not shown. If a class, method or field is missing, the exception is
        // printed and startup goes on.
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
