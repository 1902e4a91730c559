/*
 * Base fragment for the MVP screens. It inflates a layout, binds its views with ButterKnife,
 * creates an optional presenter tied to the view's lifecycle, and then runs the subclass hooks
 * initView, initData and initListener in that order. It can also subscribe to EventBus. The IView
 * loading, toast and navigation calls are handed on to the host TjBaseActivity and are skipped
 * when the fragment is detached.
 */
package com.talnovel.dgx.ui_new.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ActivityUtils;
import com.talnovel.dgx.bean.event.CommonEvent;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui_new.base.mvp.IPresenter;
import com.talnovel.dgx.ui_new.base.mvp.IView;
import com.talnovel.dgx.widgets.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * P is the presenter type. It stays null unless a subclass overrides createPresenter.
 */
public abstract class TjBaseFragment<P extends IPresenter> extends Fragment implements IView {

    /**
     * Root view from onCreateView. It is set to null in onDestroyView, so it is only usable while
     * the view exists.
     */
    protected View mView;

    private Unbinder unbinder;

    protected P mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(getLayoutId(), container, false);

        return mView;
    }

    protected abstract int getLayoutId();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 进行butterKnife注册
        unbinder = ButterKnife.bind(this, view);
        // createPresenter runs on every view creation, so mPresenter is replaced each time the
        // view is rebuilt.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            // The view's lifecycle gives the presenter ON_CREATE once the view is set up and
            // ON_DESTROY when the view goes, so a recreated view gets a fresh presenter.
            getViewLifecycleOwner().getLifecycle().addObserver(mPresenter);
        }
        // EventBus registration is opt-in. The isRegistered check stops a second register call,
        // which EventBus rejects with an exception, when the view is created again for the same
        // fragment.
        if (needEventNotify()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    /**
     * This runs after onViewCreated, so ButterKnife fields and the presenter already exist when
     * the three init hooks run.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(savedInstanceState);
        initData(savedInstanceState);
        initListener();
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initListener() {
    }

    /**
     * The loading indicator is dismissed and EventBus is unregistered only here, not in
     * onDestroyView. A subscriber can therefore still run after the view is gone, while mView is
     * null.
     */
    @Override
    public void onDestroy() {
        stopLoading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // onDestroyView normally sets unbinder to null first, and the null check stops a second
        // unbind, which ButterKnife rejects.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    /**
     * 从资源文件中获取颜色.
     *
     * @param colorRes color资源id
     */
    public int getColorFromRes(@ColorRes int colorRes) {
        // When the fragment is detached, the colour is resolved against the top activity instead.
        if (getContext() == null) {
            return ContextCompat.getColor(ActivityUtils.getTopActivity(), colorRes);
        }
        return ContextCompat.getColor(getContext(), colorRes);
    }

    /**
     * 一段时间内不可重复点击
     */
    public boolean checkClick(int viewId) {
        // Returns false while detached. Otherwise the answer comes from the host, which must be a
        // BaseActivity for the cast to succeed.
        if (getActivity() == null) {
            return false;
        }
        return ((BaseActivity) getActivity()).checkClick(viewId);
    }

    /**
     * 弹出提示
     */

    public void showMessage(@StringRes int resId) {
        // getString needs an attached fragment, so this overload can only be called while the
        // fragment is attached.
        ToastUtil.show(getString(resId));
    }

    /**
     * 弹出提示
     */

    public void showMessage(String message) {
        ToastUtil.show(message);
    }

    /**
     * Subclasses return true to be registered with EventBus in onViewCreated.
     */
    protected boolean needEventNotify() {
        return false;
    }

    @Override
    public void onDestroyView() {
        // Unbinding here and setting unbinder to null keeps the bindings tied to the view, and
        // keeps the later unbind in onDestroy from running twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        mView = null;
        super.onDestroyView();
    }

    /**
     * Each forwarding method below does nothing while detached. The host must be a TjBaseActivity.
     */
    @Override
    public void startLoading() {
        if (getActivity() == null) {
            return;
        }
        ((TjBaseActivity) getActivity()).startLoading();
    }

    @Override
    public void startLoading(boolean isCancelable) {
        if (getActivity() == null) {
            return;
        }
        ((TjBaseActivity) getActivity()).startLoading(isCancelable);
    }

    @Override
    public void stopLoading() {
        if (getActivity() == null) {
            return;
        }
        ((TjBaseActivity) getActivity()).stopLoading();
    }

    @Override
    public void showToast(String msg) {
        if (getActivity() == null) {
            return;
        }
        ((TjBaseActivity) getActivity()).showToast(msg);

    }


    @Override
    public <T extends Activity> void startActivity(Class<T> clazz) {
        if (getActivity() == null) {
            return;
        }
        ((TjBaseActivity) getActivity()).startActivity(clazz);
    }

    /**
     * Returns true only while the fragment is added, not hidden, and its view is attached and
     * shown.
     */
    @Override
    public boolean isAvailable() {
        return isVisible();
    }

    /**
     * Hook that runs on each view creation. A non-null result is registered as an observer of the
     * view lifecycle.
     */
    protected P createPresenter() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginChangedEvent(CommonEvent.LoginChangedEvent loginChangedEvent) {

    }

}
