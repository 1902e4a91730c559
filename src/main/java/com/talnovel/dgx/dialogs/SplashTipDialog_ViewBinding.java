/*
 * Connects SplashTipDialog to its inflated view: the constructor looks up the content text and
 * both buttons by id, assigns the text view to tipContentTv and sends clicks from either button to
 * onClick. unbind reverses this once and throws if called again.
 */
package com.talnovel.dgx.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnovel.dgx.R;

public class SplashTipDialog_ViewBinding implements Unbinder {
  private SplashTipDialog target;

  private View cancelView;

  private View okView;

  @UiThread
  public SplashTipDialog_ViewBinding(SplashTipDialog target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is not a TextView, so the layout
    // and the field must stay in step.
    target.tipContentTv = Utils.findRequiredViewAsType(source, R.id.content, "field 'tipContentTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    cancelView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a fast double tap calls onClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashTipDialog target = this.target;
    // Nulling target marks the binding as cleared, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipContentTv = null;

    // Clearing the listeners stops the views from holding the dialog through the click callbacks.
    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
