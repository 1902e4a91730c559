/*
 * Binds UserInfoActivity's views: it finds remainAmountTv and five clickable views under the given
 * root, and gives each clickable view a DebouncingOnClickListener that forwards to onViewClicked.
 * The clickable views are kept in fields so unbind can detach their listeners and null every
 * reference. A second unbind call throws.
 */
package com.talnovel.dgx.ui.mine.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnovel.dgx.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private UserInfoActivity target;

    private View viewAttention;
    private View viewHintAmount;
    private View viewRecharge;
    private View viewTradeRecord;
    private View viewWithdraw;

    @UiThread
    public UserInfoActivity_ViewBinding(UserInfoActivity target) {
        // Uses the window's decor view as the root, so the ids are looked up over the whole
        // window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field or method in the error raised when the id is not
        // found in source.
        target.remainAmountTv = Utils.findRequiredViewAsType(source, R.id.remainAmountTv, "field 'remainAmountTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.withdraw_ll, "method 'onViewClicked'");
        viewWithdraw = view;
        // The debouncing listener ignores a click that follows another too quickly, so a double
        // tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.recharge_ll, "method 'onViewClicked'");
        viewRecharge = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.attention_ll, "method 'onViewClicked'");
        viewAttention = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tradeRecordTv, "method 'onViewClicked'");
        viewTradeRecord = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.hint_amount_img, "method 'onViewClicked'");
        viewHintAmount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UserInfoActivity target = this.target;
        // unbind may run only once; a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.remainAmountTv = null;

        // Removing the listeners stops the views from keeping references to the activity after
        // unbinding.
        viewWithdraw.setOnClickListener(null);
        viewWithdraw = null;
        viewRecharge.setOnClickListener(null);
        viewRecharge = null;
        viewAttention.setOnClickListener(null);
        viewAttention = null;
        viewTradeRecord.setOnClickListener(null);
        viewTradeRecord = null;
        viewHintAmount.setOnClickListener(null);
        viewHintAmount = null;
    }
}
