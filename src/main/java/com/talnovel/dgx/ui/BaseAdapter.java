/*
 * Base list adapter that reports no rows and builds no views until a subclass overrides the four
 * adapter methods. Its helper methods pass click checks and loading-dialog calls on to the hosting
 * activity, but only when that host is a BaseActivity.
 */
package com.talnovel.dgx.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class BaseAdapter extends android.widget.BaseAdapter {
    /**
     * Stays null when the adapter is built with an activity that is not a BaseActivity. In that
     * case each helper below does nothing, and checkClick returns false.
     */
    private BaseActivity mBaseActivity;

    public BaseAdapter(Activity activity) {
        if (activity instanceof BaseActivity) {
            mBaseActivity = (BaseActivity) activity;
        }
    }

    @Override
    public int getCount() {
        // Zero rows means a list bound to this class as it stands shows nothing and never asks
        // getView for a row.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Returns the host's answer, or false when there is no BaseActivity host.
     */
    public boolean checkClick(int viewId) {
        if (mBaseActivity != null) {
            return mBaseActivity.checkClick(viewId);
        } else {
            return false;
        }
    }


    /**
     * 显示加载等待对话框
     */
    public void showLoadingDialog() {
        if (mBaseActivity != null) {
            mBaseActivity.showLoadingDialog();
        }
    }

    /**
     * 显示加载等待对话框
     *
     * @param message 加载提示
     */
    public void showLoadingDialog(String message) {
        if (mBaseActivity != null) {
            mBaseActivity.showLoadingDialog(message);
        }
    }

    /**
     * 显示加载等待对话框
     *
     * @param cancelableOutTouch 点击空白处，是否可取消
     */
    public void showLoadingDialog(boolean cancelableOutTouch) {
        if (mBaseActivity != null) {
            mBaseActivity.showLoadingDialog(cancelableOutTouch);
        }
    }

    /**
     * 显示加载等待对话框
     *
     * @param message            加载提示
     * @param cancelableOutTouch 点击空白处，是否可取消
     */
    public void showLoadingDialog(String message, boolean cancelableOutTouch) {
        if (mBaseActivity != null) {
            mBaseActivity.showLoadingDialog(message, cancelableOutTouch);
        }
    }

    /**
     * 关闭加载等待对话框
     */
    public void dismissLoadingDialog() {
        if (mBaseActivity != null) {
            mBaseActivity.dismissLoadingDialog();
        }
    }
}
