/*
 * Connects MineFragment to its inflated layout. The constructor looks up the four injected views
 * by id and casts each to its field type. It also gives each of the nine clickable views a
 * debouncing listener that forwards to onViewClick, and keeps that view in a field of its own.
 * unbind clears the fragment's view fields and detaches every listener; a binding can be unbound
 * only once.
 */
package com.talnovel.dgx.ui_new.mine;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnovel.dgx.R;
import com.talnovel.dgx.widgets.CircleImageView;
import com.talnovel.dgx.widgets.DMSwipeRefreshLayout;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, after which it marks the binding as spent, so a second unbind fails.
     */
    private MineFragment target;

    /**
     * Each clickable view is held only so that unbind can later remove its listener.
     */
    private View view7f0903da;
    private View view7f090511;
    private View view7f0902a7;
    private View view7f0902a8;
    private View view7f09037e;
    private View view7f0903eb;
    private View view7f090372;
    private View view7f09041f;
    private View view7f0902b6;

    /**
     * Must run on the main thread because it touches views. The quoted strings name the field or
     * method in the error thrown when an id is missing from the layout.
     */
    @UiThread
    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.dmSwipeRefreshLayout, "field 'swipeRefreshLayout'", DMSwipeRefreshLayout.class);
        target.photoImg = Utils.findRequiredViewAsType(source, R.id.photoImg, "field 'photoImg'", CircleImageView.class);
        target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv, "field 'userNameTv'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.settingIv, "method 'onViewClick'");
        this.view7f0903da = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap starts
        // only one activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });
        // The same steps repeat for each remaining id: the local view variable is reused, while
        // each view stays in its own field.
        view = Utils.findRequiredView(source, R.id.userInfoLayout, "method 'onViewClick'");
        this.view7f090511 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.myAccountTv, "method 'onViewClick'");
        this.view7f0902a7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.myOrderTv, "method 'onViewClick'");
        this.view7f0902a8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.referenceOrderTv, "method 'onViewClick'");
        this.view7f09037e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.shoppingGoodsTv, "method 'onViewClick'");
        this.view7f0903eb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.recommendFriendTv, "method 'onViewClick'");
        this.view7f090372 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.suggestionTv, "method 'onViewClick'");
        this.view7f09041f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.newestProjectTv, "method 'onViewClick'");
        this.view7f0902b6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });
    }

    /**
     * Overrides must call this. Because target is set to null on the first call, a second call
     * finds null and throws IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        MineFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.swipeRefreshLayout = null;
            target.photoImg = null;
            target.userNameTv = null;
            target.recyclerView = null;

            // Each listener is removed before its field is dropped, so the views no longer hold
            // the fragment through the anonymous listener classes.
            this.view7f0903da.setOnClickListener(null);
            this.view7f0903da = null;
            this.view7f090511.setOnClickListener(null);
            this.view7f090511 = null;
            this.view7f0902a7.setOnClickListener(null);
            this.view7f0902a7 = null;
            this.view7f0902a8.setOnClickListener(null);
            this.view7f0902a8 = null;
            this.view7f09037e.setOnClickListener(null);
            this.view7f09037e = null;
            this.view7f0903eb.setOnClickListener(null);
            this.view7f0903eb = null;
            this.view7f090372.setOnClickListener(null);
            this.view7f090372 = null;
            this.view7f09041f.setOnClickListener(null);
            this.view7f09041f = null;
            this.view7f0902b6.setOnClickListener(null);
            this.view7f0902b6 = null;
        }
    }
}
