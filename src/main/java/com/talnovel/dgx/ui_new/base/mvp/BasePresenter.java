/*
 * Base presenter holding its view. The accessor methods read through mView, which is cleared when
 * the observed lifecycle reaches ON_DESTROY.
 */
package com.talnovel.dgx.ui_new.base.mvp;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

public class BasePresenter<T extends IView> implements IPresenter {

    protected T mView;


    public BasePresenter(T mView) {
        this.mView = mView;
    }

    protected String getTag() {
        return this.getClass().getSimpleName();
    }

    /**
     * getActivity, getContext and showMessage dereference mView, so they are only valid before
     * ON_DESTROY.
     */
    protected Activity getActivity() {
        return mView.getActivity();
    }

    protected Context getContext() {
        return mView.getContext();
    }

    protected void showMessage(String msg) {
        mView.showToast(msg);
    }

    public T getView() {
        return mView;
    }

    /**
     * Bound to ON_CREATE despite its name.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    @Override
    public void onStart() {

    }

    /**
     * Dropping the view reference keeps the presenter from holding on to a destroyed screen.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onDestroy() {
        mView = null;

    }
}
