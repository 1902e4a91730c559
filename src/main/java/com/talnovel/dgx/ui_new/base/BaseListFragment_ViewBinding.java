/*
 * Binds the list fragment's views by id from a given root view into its public fields, and clears
 * them again on unbind. The recycler view and swipe layout are looked up as required, so a layout
 * without them fails at bind time. The loading, no-network and empty views are optional and stay
 * null when absent, which is why the fragment null-checks them.
 */
package com.talnovel.dgx.ui_new.base;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnovel.dgx.R;
import com.talnovel.dgx.widgets.DMSwipeRefreshLayout;
import com.talnovel.dgx.widgets.EmptyView;
import com.talnovel.dgx.widgets.decoration.DMRecyclerView;

import pl.droidsonroids.gif.GifImageView;

public class BaseListFragment_ViewBinding implements Unbinder {
  private BaseListFragment target;

  @UiThread
  public BaseListFragment_ViewBinding(BaseListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", DMRecyclerView.class);
    target.dmSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.dmSwipeRefreshLayout, "field 'dmSwipeRefreshLayout'", DMSwipeRefreshLayout.class);
    target.loadingView = Utils.findOptionalViewAsType(source, R.id.loadingView, "field 'loadingView'", GifImageView.class);
    target.noNetworkLayout = Utils.findOptionalViewAsType(source, R.id.noNetworkLayout, "field 'noNetworkLayout'", LinearLayout.class);
    target.emptyView = Utils.findOptionalViewAsType(source, R.id.emptyView, "field 'emptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseListFragment target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.dmSwipeRefreshLayout = null;
    target.loadingView = null;
    target.noNetworkLayout = null;
    target.emptyView = null;
  }
}
