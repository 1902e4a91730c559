/*
 * Base for the app's dialog fragments that fixes the lifecycle order and leaves the content to
 * subclasses. onCreate sets a no-title style and registers the fragment as an observer of its own
 * lifecycle. onCreateView inflates getLayoutId, applies the background, binds views with
 * ButterKnife and registers with EventBus on request. onActivityCreated then calls init, and
 * onStart styles the window; onDestroyView undoes the binding and the registration. Subclasses
 * steer this through overridable hooks for gravity, background, style, layout params, EventBus use
 * and dismissal after recreation.
 */
package com.talnovel.dgx.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleObserver;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talnovel.dgx.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 所有DialogFragment的基类。实现了读取View的逻辑。
 */
public abstract class BaseDialogFragment extends DialogFragment implements LifecycleObserver {
    /**
     * Set in onCreateView and released in onDestroyView; null if the view was never created.
     */
    private Unbinder mUnbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        view.setBackgroundResource(getBackgroundRes());
        // Views bound here are set only after this line, so subclasses can use them from init
        // onward.
        mUnbinder = ButterKnife.bind(this, view);
        // A subclass returning true needs at least one @Subscribe method, since EventBus rejects
        // subscribers without one.
        if (needEventBus()) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After a configuration change or process restore, savedInstanceState is non-null;
        // subclasses returning true from dismissWhenRecreate close instead of running init.
        if (savedInstanceState != null && dismissWhenRecreate()) {
            dismiss();
            return;
        }
        init(savedInstanceState);
    }

    // 已添加时不重复显示
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Guards against a second transaction when show is called again on a dialog that is
        // already attached.
        if (isAdded()) {
            return;
        }
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs the framework dismissal first, then the listener set through setOnDismissListener.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    protected boolean dismissWhenRecreate() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, getStyle());
        // 注册生命周期观察者
        getLifecycle().addObserver(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists only from onStart, so the window styling happens here and not
        // in onCreateView.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Clears the window background so that only the view's own background from
                // getBackgroundRes shows.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.gravity = getGravity();
                // Subclasses adjust width, height or other fields in setLayoutParams before
                // setAttributes applies them.
                setLayoutParams(attributes);
                window.setAttributes(attributes);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        // The check skips dialogs that never registered because needEventBus returned false.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Does nothing for activities that are not FragmentActivity; the tag is the activity's simple
     * class name.
     */
    public void show(Activity activity) {
        if (activity instanceof FragmentActivity) {
            show(((FragmentActivity) activity).getSupportFragmentManager(), activity.getClass().getSimpleName());
        }
    }

    /**
     * Uses the child fragment manager, so the dialog is tied to the given fragment's lifecycle; a
     * null fragment is ignored.
     */
    public void show(Fragment fragment) {
        if (fragment != null) {
            show(fragment.getChildFragmentManager(), fragment.getClass().getSimpleName());
        }
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    @ColorRes
    protected int getBackgroundRes() {
        return R.color.white;
    }

    @StyleRes
    protected int getStyle() {
        return R.style.Theme_AppCompat_DayNight_Dialog_MinWidth;
    }

    /**
     * 返回这个Fragment对应的视图的一个layoutId
     */
    protected abstract int getLayoutId();

    /**
     * 进行初始化工作
     *
     * @param savedInstanceState 保存的状态，可能为null
     */
    protected abstract void init(Bundle savedInstanceState);

    /**
     * 在对话框start的时候，设置布局的LayoutParams
     */
    protected void setLayoutParams(WindowManager.LayoutParams params) {
    }

    /**
     * 是否需要EventBus
     */
    protected boolean needEventBus() {
        return false;
    }

    private DialogInterface.OnDismissListener onDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
