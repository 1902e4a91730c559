package com.talnovel.dgx.ui_new.base.mvp;

import androidx.lifecycle.LifecycleObserver;

/**
 * Presenters are lifecycle observers. The base fragment registers them on its view's lifecycle.
 */
public interface IPresenter extends LifecycleObserver {

    void onStart();

    void onDestroy();

}
