/*
 * Runs lazyLoad at most once per created view, and only after both onViewCreated and a visible
 * user hint have happened, in either order. Both paths call onVisible, which checks isVisible,
 * isViewCreated and hasLazyLoad together.
 */
package com.talnovel.dgx.ui_new.base;

import android.os.Bundle;
import android.view.View;

import com.talnovel.dgx.ui_new.base.mvp.BasePresenter;

/**
 * 说明：该类是针对Fragment未进行懒加载的情况而写的。
 */
public abstract class BaseLazyLoadFragment<P extends BasePresenter> extends TjBaseFragment<P> {
    protected boolean isViewCreated = false;
    /**
     * 配合ViewPager实现懒加载，fragment是否可见
     */
    protected boolean isVisible;
    protected boolean hasLazyLoad;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hasLazyLoad = false;
        isViewCreated = true;
        onVisible();
    }

    /**
     * 用于配合ViewPager实现懒加载功能
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //存在缺陷：ViewPager默认加载当前页面和左右各一个页面，这个一个页面也会走这个方法
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * Whichever of onViewCreated and setUserVisibleHint comes second triggers the load, and
     * hasLazyLoad blocks repeats until the view is created again.
     */
    protected void onVisible() {
        if (!hasLazyLoad && isVisible && isViewCreated) {
            //只有当前view是Visibility并且是第一次加载数据时，才触发网络请求
            lazyLoad();
            hasLazyLoad = true;
        }
    }

    protected void onInvisible() {
    }


    protected abstract void lazyLoad();


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // isVisible survives only while the hint is still true. Clearing isViewCreated lets the
        // next onViewCreated reset hasLazyLoad and load again.
        isVisible = isVisible && getUserVisibleHint();
        isViewCreated = false;
    }
}
