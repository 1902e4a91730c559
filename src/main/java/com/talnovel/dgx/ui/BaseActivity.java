/*
 * Each screen registers itself with AppManager in onCreate and unregisters in onDestroy. Before
 * unregistering, onDestroy closes the loading dialog and cancels the OkGo requests made under
 * OKGO_TAG. UI work such as showing the dialog is skipped once isAvailable() turns false. Runtime
 * permissions go through checkPermission. It runs the task at once when nothing is missing;
 * otherwise it parks the task until onRequestPermissionsResult delivers the answer.
 */
package com.talnovel.dgx.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BarUtils;
import com.lzy.okgo.OkGo;
import com.talnovel.dgx.R;
import com.talnovel.dgx.ui_new.base.mvp.IView;
import com.talnovel.dgx.utils.AppManager;
import com.talnovel.dgx.utils.DMUtils;
import com.talnovel.dgx.widgets.LoadingDialog;
import com.talnovel.dgx.widgets.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Base of the screens: OkGo tag, loading dialog, click guard, toast and the activity stack.
 * Subclasses set their layout and call initView() themselves. It is also the IView that
 * HttpUtil.doGet/doPost/doPut/doDelete take (AttentionActivity, BaseInfoActivity, ...).
 */
public class BaseActivity extends AppCompatActivity implements IView {
    /**
     * Request code used by checkPermission. onRequestPermissionsResult ignores results that carry
     * any other code.
     */
    private static final int REQUEST_CODE_PERMISSION = 0x7f01;

    /**
     * OkGo请求标签，页面销毁时取消该标签下的请求
     */
    protected String OKGO_TAG = DMUtils.getTag(this, new Random().nextInt(1000000000));

    /**
     * Created on first use and reused afterwards, so a screen never has more than one loading
     * dialog.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Last click time per view id. Entries are never removed, so there is one entry per id ever
     * checked.
     */
    private SparseArray<Long> lastClickTimes = new SparseArray<>();

    /**
     * Holds the task waiting for a permission answer. It is null when no request is pending.
     */
    private Runnable mPermissionGrantedTask;
    private int mPermissionRationale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before setStatusBar, so a subclass override of setStatusBar runs on
        // an already registered activity.
        AppManager.getAppManager().addActivity(this);
        setStatusBar();
    }

    /**
     * 设置状态栏，子类可重写
     */
    protected void setStatusBar() {
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.main_color));
    }

    /**
     * 初始化View：标题栏返回按钮关闭页面
     */
    protected void initView() {
        // A layout without btn_back is allowed. Subclasses must call setContentView before calling
        // this method, or the lookup finds nothing.
        View back = findViewById(R.id.btn_back);
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
    }

    /**
     * Clicks on the same view id within 500 ms are rejected. The time is recorded even for a
     * rejected click.
     */
    public boolean checkClick(int viewId) {
        // Worked example: a first click at 1000 ms is accepted because there is no earlier time. A
        // click at 1300 is rejected (300 ms gap). A click at 1700 is also rejected, because it is
        // compared with 1300, not 1000.
        Long lastTime = lastClickTimes.get(viewId);
        long currentTime = System.currentTimeMillis();
        lastClickTimes.put(viewId, currentTime);
        return lastTime == null || currentTime - lastTime >= 500L;
    }

    /**
     * 显示加载等待对话框
     */
    public void showLoadingDialog() {
        showLoadingDialog(null, false);
    }

    /**
     * 显示加载等待对话框
     *
     * @param message 加载提示
     */
    public void showLoadingDialog(String message) {
        showLoadingDialog(message, false);
    }

    /**
     * 显示加载等待对话框
     *
     * @param cancelableOutTouch 点击空白处，是否可取消
     */
    public void showLoadingDialog(boolean cancelableOutTouch) {
        showLoadingDialog(null, cancelableOutTouch);
    }

    /**
     * 显示加载等待对话框
     *
     * @param message            加载提示
     * @param cancelableOutTouch 点击空白处，是否可取消
     */
    public void showLoadingDialog(String message, boolean cancelableOutTouch) {
        if (!isAvailable()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        // The message and the cancel flag are applied on every call, even when the dialog is
        // already showing. A second call therefore updates the text, and passing null resets it.
        mLoadingDialog.setMessage(message);
        mLoadingDialog.setCanceledOnTouchOutside(cancelableOutTouch);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * 关闭加载等待对话框
     */
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 页面是否还可以处理界面操作（未关闭、未销毁）
     */
    @Override
    public boolean isAvailable() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public void showToast(String message) {
        ToastUtil.show(message);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public <T extends Activity> void startActivity(Class<T> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 设置标题的右边按钮图标
     */
    protected void setTitleRightIcon(TextView view, int resId) {
        Drawable drawable = ContextCompat.getDrawable(this, resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawable, null);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 检查运行时权限，全部授予后执行 onGranted；被拒绝时提示 rationale
     */
    protected void checkPermission(Runnable onGranted, @StringRes int rationale, String... permissions) {
        // Collects only the permissions not yet granted, so the system dialog asks just for those.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            onGranted.run();
            return;
        }
        // A newer call overwrites a task still waiting. Only the latest task can run.
        mPermissionGrantedTask = onGranted;
        mPermissionRationale = rationale;
        ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), REQUEST_CODE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSION || mPermissionGrantedTask == null) {
            return;
        }
        // The field is cleared before the task runs, so a repeated result for the same request
        // cannot run it twice.
        Runnable task = mPermissionGrantedTask;
        mPermissionGrantedTask = null;
        // Starts as false when grantResults is empty, which happens when the request is
        // interrupted. In that case the task does not run.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            task.run();
        } else if (mPermissionRationale != 0) {
            showToast(getString(mPermissionRationale));
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs before super.onDestroy, while the window still exists for the dialog to
        // dismiss.
        dismissLoadingDialog();
        //取消网络请求
        OkGo.getInstance().cancelTag(OKGO_TAG);
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
