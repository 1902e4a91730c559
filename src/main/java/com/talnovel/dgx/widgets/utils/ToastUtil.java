/*
 * Shows short toasts through one shared Toast, cancelling the previous one so a new message
 * replaces it at once. Calls from other threads are posted to the main looper before the toast is
 * touched. The static show uses the application instance, and the instance methods use the
 * caller's context.
 */
package com.talnovel.dgx.widgets.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.Utils;
import com.talnovel.dgx.ui.DMApplication;

/**
 * Toast 提示。新的提示会替换还在显示的上一条
 */
public class ToastUtil {

    private static ToastUtil sInstance;
    /**
     * Read and written only on the main thread, because showToast reposts off-thread calls before
     * it reaches this field.
     */
    private static Toast sToast;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    /**
     * Creates the shared instance lazily on the first call.
     */
    public static ToastUtil newInstance() {
        if (sInstance == null) {
            sInstance = new ToastUtil();
        }
        return sInstance;
    }

    /**
     * 用应用的 Context 显示提示
     */
    public static void show(String message) {
        // Falls back to the utility library's application when the app instance is not set.
        Context context = DMApplication.getInstance();
        showToast(context != null ? context : Utils.getApp(), message);
    }

    public void show(Context context, String message) {
        showToast(context, message);
    }

    public void show(Context context, @StringRes int resId) {
        // Checked here because getString needs the context before showToast can test it.
        if (context == null) {
            return;
        }
        showToast(context, context.getString(resId));
    }

    private static void showToast(final Context context, final String message) {
        // An empty message shows nothing.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // A call from a worker thread runs itself again on the main looper with the same
        // arguments.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, message);
                }
            });
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        // The application context keeps a finished activity from being held by the toast.
        sToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
