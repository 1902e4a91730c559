/*
 * Switches a screen between its content view and an error view, and a tap on the error view calls
 * onNetRefresh. Both views are fixed at construction. onNetError does nothing when there is no
 * error view, so the content is never hidden with nothing in its place. Either switch may be
 * called from any thread, because runOnMain moves the work to the UI thread.
 */
package com.talnovel.dgx.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnovel.dgx.R;

/**
 * 无网络/网络错误提示：onNetError 时隐藏内容、显示提示，onNetGood 时恢复内容；点击提示重新加载。
 * 提示用 rootView 中 id 为 noNetworkLayout 的 View（rootView 自身也可以是它）；
 * 找不到时在代码里生成一个，放在内容 View 的位置上。
 */
public class NetConnectErrorManager {

    private final View contentView;
    private final View noNetworkView;
    private final NetConnectCallBack callBack;

    public NetConnectErrorManager(View rootView, View contentView, NetConnectCallBack callBack) {
        this.contentView = contentView;
        this.callBack = callBack;
        View view = rootView != null ? rootView.findViewById(R.id.noNetworkLayout) : null;
        if (view == null && contentView != null) {
            // The fallback is built only when contentView exists and has a ViewGroup parent;
            // otherwise noNetworkView stays null.
            view = createNoNetworkView(contentView);
        }
        noNetworkView = view;
        if (noNetworkView != null) {
            // Hidden at the start so that the content shows until onNetError is called.
            noNetworkView.setVisibility(View.GONE);
            noNetworkView.setOnClickListener(v -> {
                if (this.callBack != null) {
                    this.callBack.onNetRefresh();
                }
            });
        }
    }

    public void onNetGood() {
        runOnMain(() -> {
            if (noNetworkView != null) {
                noNetworkView.setVisibility(View.GONE);
            }
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void onNetError() {
        runOnMain(() -> {
            if (noNetworkView == null) {
                return;
            }
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
            noNetworkView.setVisibility(View.VISIBLE);
        });
    }

    private void runOnMain(Runnable action) {
        // View.post runs the action on the UI thread and queues it if the view isn't attached yet;
        // noNetworkView is preferred and contentView is the fallback.
        View view = noNetworkView != null ? noNetworkView : contentView;
        // With neither view the action runs inline, which touches no view because both actions
        // check for null first.
        if (Looper.myLooper() == Looper.getMainLooper() || view == null) {
            action.run();
        } else {
            view.post(action);
        }
    }

    /**
     * 生成提示 View，加到内容 View 的父布局中、紧跟内容 View，布局参数与内容 View 相同
     */
    private static View createNoNetworkView(View contentView) {
        if (!(contentView.getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        Context context = contentView.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setId(R.id.noNetworkLayout);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        // Makes taps stop at this layout instead of reaching the views underneath it.
        layout.setClickable(true);

        TextView tip = new TextView(context);
        tip.setText("网络连接失败，请检查网络设置");
        tip.setTextColor(Color.parseColor("#333333"));
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tip.setGravity(Gravity.CENTER);
        layout.addView(tip);

        TextView retry = new TextView(context);
        retry.setText("点击屏幕重新加载");
        retry.setTextColor(Color.parseColor("#999999"));
        retry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        retry.setGravity(Gravity.CENTER);
        // 8 dp is converted to pixels for the screen density and truncated by the cast, so at
        // density 1.5 it becomes 12 px.
        retry.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics()), 0, 0);
        layout.addView(retry);

        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        ViewGroup.LayoutParams params;
        // Copies the content view's params into the same subclass so that margins, weight or
        // relative rules carry over; MarginLayoutParams is tested after the others because all
        // three extend it.
        if (lp instanceof LinearLayout.LayoutParams) {
            params = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) lp);
        } else if (lp instanceof RelativeLayout.LayoutParams) {
            params = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) lp);
        } else if (lp instanceof FrameLayout.LayoutParams) {
            params = new FrameLayout.LayoutParams((FrameLayout.LayoutParams) lp);
        } else if (lp instanceof ViewGroup.MarginLayoutParams) {
            params = new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) lp);
        } else if (lp != null) {
            params = new ViewGroup.LayoutParams(lp);
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Inserting it right after contentView gives it the same slot once the content is GONE.
        parent.addView(layout, parent.indexOfChild(contentView) + 1, params);
        return layout;
    }

    public interface NetConnectCallBack {
        void onNetRefresh();
    }
}
