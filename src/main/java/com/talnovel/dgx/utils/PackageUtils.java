/*
 * Reads the app's version name, checks whether any running task has a given package at its root or
 * top, and hides the soft keyboard; the three static helpers share no state and can be called in
 * any order.
 */
package com.talnovel.dgx.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.blankj.utilcode.util.AppUtils;

import java.util.List;

/**
 * 应用包信息、软键盘
 */
public class PackageUtils {

    /**
     * 当前应用的版本名，如"1.2.1"；取不到时为""
     */
    public static String getVersion(Activity activity) {
        // Starts as null so that a failed lookup and a null name from the package info both end up
        // as the empty string below.
        String versionName = null;
        if (activity == null) {
            // Without an activity the lookup goes through AppUtils instead of a package manager.
            versionName = AppUtils.getAppVersionName();
        } else {
            try {
                versionName = activity.getPackageManager()
                        .getPackageInfo(activity.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionName == null ? "" : versionName;
    }

    /**
     * 应用是否还有界面在运行（任务栈中有该包的Activity）
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for as many tasks as the system will report; a null manager or
        // list gives false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo task : tasks) {
            // A task counts if either its root activity or its top activity belongs to the
            // package.
            if ((task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName()))
                    || (task.topActivity != null && packageName.equals(task.topActivity.getPackageName()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭软键盘
     */
    public static void closeKey(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies this window's token, so the hide
            // request targets the right window.
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
