/*
 * Connects LifeFragment to its layout. The constructor finds the tab strip and the pager by id and
 * assigns them to the fragment's fields, and unbind clears both.
 */
package com.talnovel.dgx.ui_new.life;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnovel.dgx.R;
import com.talnovel.dgx.widgets.CustomScrollViewPager;
import com.talnovel.dgx.widgets.CustomTabLayout;

public class LifeFragment_ViewBinding implements Unbinder {
  private LifeFragment target;

  @UiThread
  public LifeFragment_ViewBinding(LifeFragment target, View source) {
    this.target = target;

    // Throws if either id is missing or if the view is of another class.
    target.typeTabLayout = Utils.findRequiredViewAsType(source, R.id.typeTabLayout, "field 'typeTabLayout'", CustomTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", CustomScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LifeFragment target = this.target;
    // Rejects a repeat unbind, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typeTabLayout = null;
    target.mViewPager = null;
  }
}
