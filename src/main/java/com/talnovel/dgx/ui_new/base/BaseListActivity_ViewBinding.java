/*
 * ButterKnife binding for BaseListActivity. The constructor looks up the five view fields from a
 * root view, and unbind sets them back to null so the activity stops referencing those views.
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

public class BaseListActivity_ViewBinding implements Unbinder {
  private BaseListActivity target;

  @UiThread
  public BaseListActivity_ViewBinding(BaseListActivity target) {
    // With no source view given, the lookups start from the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseListActivity_ViewBinding(BaseListActivity target, View source) {
    this.target = target;

    // The recycler and the refresh layout are required: findRequiredViewAsType throws when the id
    // is missing. The other three may end up null, which is why BaseListActivity null-checks them.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", DMRecyclerView.class);
    target.dmSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.dmSwipeRefreshLayout, "field 'dmSwipeRefreshLayout'", DMSwipeRefreshLayout.class);
    target.loadingView = Utils.findOptionalViewAsType(source, R.id.loadingView, "field 'loadingView'", GifImageView.class);
    target.noNetworkLayout = Utils.findOptionalViewAsType(source, R.id.noNetworkLayout, "field 'noNetworkLayout'", LinearLayout.class);
    target.emptyView = Utils.findOptionalViewAsType(source, R.id.emptyView, "field 'emptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseListActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.dmSwipeRefreshLayout = null;
    target.loadingView = null;
    target.noNetworkLayout = null;
    target.emptyView = null;
  }
}
