/*
 * Contract the presenters use to reach their screen. Loading and toast calls default to no-ops,
 * and because it extends LifecycleOwner, a Fragment satisfies it.
 */
package com.talnovel.dgx.ui_new.base.mvp;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

public interface IView extends LifecycleOwner {

    Activity getActivity();

    Context getContext();

    /**
     * TjBaseFragment answers this with Fragment.isVisible.
     */
    boolean isAvailable();

    default void startLoading() {
    }

    default void startLoading(boolean isCanceledOnTouchOutside) {
    }

    default void stopLoading() {
    }

    default void showToast(String msg) {
    }

    <T extends Activity> void startActivity(Class<T> clazz);
}
