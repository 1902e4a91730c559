/*
 * Fixes the startup order for subclasses. onCreate registers with EventBus when asked, creates the
 * presenter and ties it to the lifecycle, applies the status bar settings, and sets the layout
 * (which binds views via ButterKnife). Only then does it call init, so init sees bound views and a
 * ready presenter. onDestroy reverses this by unregistering and unbinding before the base
 * teardown. The class also implements IView with toast, loading dialog, navigation and
 * availability helpers.
 */
package com.talnovel.dgx.ui_new.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.event.CommonEvent;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.mine.setting.login.LoginActivity;
import com.talnovel.dgx.ui_new.base.mvp.IPresenter;
import com.talnovel.dgx.ui_new.base.mvp.IView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class TjBaseActivity<P extends IPresenter> extends BaseActivity implements IView {

    /**
     * Activity reference typed as BaseActivity, used from inner classes and listeners such as the
     * web view clients.
     */
    public BaseActivity THIS = this;
    private Unbinder unbinder;
    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same object registers twice, and the isRegistered check prevents
        // that.
        if (needEventNotify() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mPresenter = createPresenter();
        //绑定到生命周期
        if (mPresenter != null) {
            // As a lifecycle observer, the presenter receives this activity's lifecycle events.
            getLifecycle().addObserver(mPresenter);
        }
        setContentView_StatusBar(getLayoutId(), getStatusBarColor(), isFullScreen(), isLightMode());
        init(savedInstanceState);
    }

    public int getColorFromRes(@ColorRes int resId) {
        return ContextCompat.getColor(this, resId);
    }

    //i. 设置 activity 的布局文件
    //ii. 初试化 ButterKnife 框架，绑定控件
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Each setContentView rebinds views and replaces the stored unbinder, so only the latest
        // binding is released in onDestroy.
        unbinder = ButterKnife.bind(this);
    }

    //i. 设置 activity 的布局文件
    //ii. 初试化 ButterKnife 框架，绑定控件
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        unbinder = ButterKnife.bind(this);
    }


    /**
     * The status bar is configured before the layout is inflated; the color argument is a resource
     * id that is resolved here.
     */
    private void setContentView_StatusBar(@LayoutRes int layoutId, int statusBarColorId, boolean isFullScreen, boolean isLight) {
        //设置状态栏
        setStatusBarStatus(getResources().getColor(statusBarColorId), isFullScreen, isLight);
        //初试化布局控件
        setContentView(layoutId);
    }


    protected void setStatusBarStatus(@ColorInt int statusBarColor, boolean isFullScreen, boolean isLight) {
        BarUtils.setStatusBarColor(this, statusBarColor);
        // isFullScreen is passed as the visibility flag, so its default of true keeps the status
        // bar shown.
        BarUtils.setStatusBarVisibility(this, isFullScreen);
        // true asks for dark status bar icons on a light background.
        BarUtils.setStatusBarLightMode(this, isLight);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            // Unbinding sets the bound view fields to null, so subclasses must finish using views
            // before calling super.onDestroy.
            unbinder.unbind();
        }
        super.onDestroy();
    }

    /**
     * @param targetActivity 跳转Activity的Class
     *                       带检验登陆
     */
    protected void startActivityWithCheckLogin(Class targetActivity) {
        // A user who is not logged in is sent to the login screen instead, and this method does
        // not open the target afterwards.
        if (!DMApplication.getInstance().isLogined()) {
            //如果未登录
            ActivityUtils.startActivity(LoginActivity.class);
        } else {
            startActivity(new Intent(THIS, targetActivity));
        }
    }

    @Override
    public void startLoading() {
        showLoadingDialog();
    }

    @Override
    public void startLoading(boolean isCancelable) {
        showLoadingDialog(isCancelable);
    }

    @Override
    public void stopLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showToast(String message) {
        if (message != null) {
            ToastUtils.showShort(message);
        }
    }

    @Override
    public <T extends Activity> void startActivity(Class<T> destinationActivityClass) {
        ActivityUtils.startActivity(destinationActivityClass);
    }


    protected void setWindowBackgroundColor(@ColorRes int colorId) {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(colorId);
        }
    }

    protected void setWindowBackgroundDrawable(Drawable drawable) {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public boolean isAvailable() {
        // Returns false once the activity is finishing or destroyed, so callers can skip UI work
        // after teardown.
        return !isFinishing() && !isDestroyed() && getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    /**
     * 创建P，子类选择是否重写
     *
     * @return P extends IPresenter
     */
    protected P createPresenter() {
        // A null presenter skips lifecycle registration in onCreate.
        return null;
    }

    /**
     * 是否注册 EventBus 事件，子类选择是否重写
     *
     * @return 是否注册事件
     */
    protected boolean needEventNotify() {
        // Returning true registers the activity with EventBus in onCreate and unregisters it in
        // onDestroy.
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 每个 Activity 都需要子类来决定 布局的样式
     *
     * @return 布局文件
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 设置状态栏颜色 子类可以根据自己情况 选择是否重写
     *
     * @return ColorRes
     */
    @ColorRes
    public int getStatusBarColor() {
        return R.color.main_color;
    }

    /**
     * 设置状态栏是否可见 子类可以根据自己情况 选择是否重写
     *
     * @return 状态栏是否可见
     */
    public boolean isFullScreen() {
        return true;
    }

    /**
     * 设置状态栏浅色模式 子类可以根据自己情况 选择是否重写
     *
     * @return 深色字体
     */
    public boolean isLightMode() {
        return true;
    }

    protected abstract void init(@Nullable Bundle savedInstanceState);


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginChangedEvent(CommonEvent.LoginChangedEvent event) {}

    /**
     * Left empty; status bar setup happens through setStatusBarStatus during onCreate.
     */
    @Override
    protected void setStatusBar() {
    }
}
