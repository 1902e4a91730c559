/*
 * Base for fragments that gives each instance its own network request tag and runs the subclass
 * setup steps once the host activity exists. It also passes click checks, loading dialogs and
 * toasts on to the host. The tag is built in onCreate, and onDestroyView cancels the OkGo requests
 * tagged with it, so requests made in between should carry OKGO_TAG. The click and dialog helpers
 * cast the host to BaseActivity, so the fragment must be hosted by one.
 */
package com.talnovel.dgx.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.talnovel.dgx.utils.DMUtils;
import com.talnovel.dgx.widgets.utils.ToastUtil;

import java.util.Random;

public abstract class BaseFragment extends Fragment {
    /**
     * Null until onCreate runs, so requests must not be tagged before then.
     */
    protected String OKGO_TAG;
    int tagRandom = 0;

    //布局View
    protected View mView;

    /**
     * 初始化布局View
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化监听
     */
    protected abstract void initListener();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh value from 0 to 999,999,999 is drawn for each instance and passed to
        // DMUtils.getTag with the fragment to build its request tag.
        tagRandom = new Random().nextInt(1000000000);
        OKGO_TAG = DMUtils.getTag(this, tagRandom);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView returns the view made in onCreateView, so mView is null if the subclass made
        // none. The three init steps run in this order, so initData and initListener can use views
        // found in initView.
        mView = getView();
        initView();
        initData();
        initListener();
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy, while getActivity may still return the host. If the
        // fragment is already detached, getActivity returns null and the call does nothing.
        dismissLoadingDialog();
        super.onDestroy();
    }

    public boolean checkClick(int viewId) {
        if (getActivity() == null) {
            return false;
        } else {
            // Throws ClassCastException if the host is not a BaseActivity; the same cast is
            // repeated in the dialog helpers below.
            BaseActivity baseActivity = (BaseActivity) getActivity();
            return baseActivity.checkClick(viewId);
        }
    }


    /**
     * 显示加载等待对话框
     */
    public void showLoadingDialog() {
        if (getActivity() == null) {
            return;
        } else {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.showLoadingDialog();
        }
    }

    /**
     * 显示加载等待对话框
     *
     * @param message 加载提示
     */
    public void showLoadingDialog(String message) {
        if (getActivity() == null) {
            return;
        } else {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.showLoadingDialog(message);
        }
    }

    /**
     * 显示加载等待对话框
     *
     * @param cancelableOutTouch 点击空白处，是否可取消
     */
    public void showLoadingDialog(boolean cancelableOutTouch) {
        if (getActivity() == null) {
            return;
        } else {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.showLoadingDialog(cancelableOutTouch);
        }
    }

    /**
     * 显示加载等待对话框
     *
     * @param message            加载提示
     * @param cancelableOutTouch 点击空白处，是否可取消
     */
    public void showLoadingDialog(String message, boolean cancelableOutTouch) {
        if (getActivity() == null) {
            return;
        } else {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.showLoadingDialog(message, cancelableOutTouch);
        }
    }

    /**
     * 关闭加载等待对话框
     */
    public void dismissLoadingDialog() {
        if (getActivity() == null) {
            return;
        } else {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.dismissLoadingDialog();
        }
    }

    public void showMessage(@StringRes int resId) {
        ToastUtil.show(getString(resId));
    }

    public void showMessage(String str) {
        ToastUtil.show(str);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //取消网络请求
        OkGo.getInstance().cancelTag(OKGO_TAG);
    }
}
