/*
 * Counts started activities to track whether the app is in the foreground and notifies listeners
 * on each change; the count and the flag change only in the lifecycle callbacks of the registered
 * Application.
 */
package com.talnovel.dgx.utils.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听应用切到前台/后台：有 Activity 处于 started 状态即为前台，最后一个 stop 时进入后台
 * （旋转屏幕等配置变化引起的 stop 不算）。
 * ForegroundCallbacks.get(application) 返回注册到该 Application 的单例。
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    private static ForegroundCallbacks instance;
    private static Application registeredTo;

    /**
     * Copy-on-write lets a listener be added while others are being notified, without a
     * ConcurrentModificationException.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int startedCount;
    private boolean foreground;

    public ForegroundCallbacks() {
    }

    public static ForegroundCallbacks get(Application application) {
        // 每个 Application 一个实例
        if (instance == null || registeredTo != application) {
            instance = new ForegroundCallbacks();
            registeredTo = application;
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Listeners fire only on a change, so a second activity starting while one is visible
        // notifies no one.
        if (!foreground) {
            foreground = true;
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            // The guard keeps the count from going below 0 when a stop arrives for an activity
            // started before registration.
            startedCount--;
        }
        // Example: on rotation the old activity stops with the count at 0 but is changing
        // configurations, so foreground stays true; the new activity's start then raises the count
        // to 1 without firing again.
        if (startedCount == 0 && foreground && !activity.isChangingConfigurations()) {
            foreground = false;
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }
}
