/*
 * ButterKnife binding for MessageFragment. The constructor looks up the three tab labels, the
 * pager and the clear image in the inflated layout, stores them in the fragment's fields and
 * routes each click to onViewClicked. It keeps its own references to the clickable views so unbind
 * can detach their listeners later. unbind works once; a second call throws.
 */
package com.talnovel.dgx.ui_new.message;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnovel.dgx.R;
import com.talnovel.dgx.widgets.CustomScrollViewPager;

public class MessageFragment_ViewBinding implements Unbinder {
    private MessageFragment target;
    /**
     * Held only so unbind can clear each click listener; the clear image has no field on the
     * fragment, so clearMessageView is its only reference.
     */
    private View orderMessageView;
    private View serverMessageView;
    private View stationMessageView;
    private View clearMessageView;
    @UiThread
    public MessageFragment_ViewBinding(MessageFragment target, View source) {
        this.target = target;
        View view;
        // findRequiredView fails with this description if the id is absent from the layout, so
        // removing or renaming one of these views breaks binding when the constructor runs.
        view = Utils.findRequiredView(source, R.id.orderMessageTv, "field 'orderMessageTv' and method 'onViewClicked'");
        target.orderMessageTv = Utils.castView(view, R.id.orderMessageTv, "field 'orderMessageTv'", TextView.class);
        orderMessageView = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap on a tab reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.serverMessageTv, "field 'serverMessageTv' and method 'onViewClicked'");
        target.serverMessageTv = Utils.castView(view, R.id.serverMessageTv, "field 'serverMessageTv'", TextView.class);
        serverMessageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.stationMessageTv, "field 'stationMessageTv' and method 'onViewClicked'");
        target.stationMessageTv = Utils.castView(view, R.id.stationMessageTv, "field 'stationMessageTv'", TextView.class);
        stationMessageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The pager is bound by type only and has no click handler, so no view reference is kept
        // for unbind.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", CustomScrollViewPager.class);
        view = Utils.findRequiredView(source, R.id.clearMessageImg, "method 'onViewClicked'");
        clearMessageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageFragment target = this.target;
        // Clearing target first makes a second unbind fail fast instead of nulling the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.orderMessageTv = null;
        target.serverMessageTv = null;
        target.stationMessageTv = null;
        target.mViewPager = null;

        orderMessageView.setOnClickListener(null);
        orderMessageView = null;
        serverMessageView.setOnClickListener(null);
        serverMessageView = null;
        stationMessageView.setOnClickListener(null);
        stationMessageView = null;
        clearMessageView.setOnClickListener(null);
        clearMessageView = null;
    }
}
