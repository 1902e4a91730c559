/*
 * Keeps a process-wide registry of live activities in a lazily created singleton, ordered by when
 * they registered. Other code asks getActivity or currentActivity whether to start a screen, or
 * closes screens by instance or by class. Every method that touches the stack is synchronized on
 * the instance, and the bulk finishers loop over a copy because finishing removes entries while
 * they run.
 */
package com.talnovel.dgx.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity栈管理：BaseActivity在onCreate中addActivity，在onDestroy中removeActivity
 */
public class AppManager {

    /**
     * Created on first getAppManager call and never replaced, so every caller shares one stack.
     */
    private static AppManager instance;
    /** 栈顶为最后加入的Activity */
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public synchronized void addActivity(Activity activity) {
        // Duplicate adds are ignored, so an activity appears at most once and one remove drops it
        // completely.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * 从堆栈移除Activity（不结束它）
     */
    public synchronized void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的），没有时返回null
     */
    public synchronized Activity currentActivity() {
        // This is the most recently registered activity still on the stack, which need not be the
        // one on screen.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 结束指定的Activity
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // The activity leaves the stack at once; finish is skipped when it is already
            // finishing so it is not asked twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束指定类名的所有Activity
     */
    public synchronized void finishActivity(Class<?> cls) {
        // The copy avoids ConcurrentModificationException, because finishActivity removes from
        // activityStack during the loop.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束除指定类名以外的所有Activity
     */
    public synchronized void finishActivityWithout(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 获取指定类名的Activity（最近压入的一个），没有时返回null
     */
    public synchronized Activity getActivity(Class<?> cls) {
        // Searching from the top returns the newest instance when several of the same class are
        // open; only the exact class matches, not subclasses.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 结束所有Activity
     */
    private synchronized void finishAllActivity() {
        List<Activity> activities = new ArrayList<>(activityStack);
        // The stack is emptied before the finish calls, so the later removeActivity calls find
        // nothing left to remove.
        activityStack.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 退出应用程序：结束所有Activity
     */
    public void AppExit() {
        // AppExit itself is not synchronized; finishAllActivity takes the lock.
        finishAllActivity();
    }
}
