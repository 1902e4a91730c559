/*
 * Connects MainFragment to its inflated layout by assigning the seven view fields and giving eight
 * views a click listener that forwards to onViewClicked; unbind undoes both. The constructor must
 * run on the UI thread before the fragment uses its views. unbind may run only once, since it
 * clears target and throws on a second call. Each clickable view is kept in its own field because
 * unbind needs it to remove the listener.
 */
package com.talnovel.dgx.ui_new.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnovel.dgx.R;
import com.talnovel.dgx.widgets.DMSwipeRefreshLayout;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  /**
   * Held only so unbind can detach the click listener from the same view; the fragment has no
   * field for these views.
   */
  private View lookProjectTvView;

  private View kanYuYueTvView;

  private View pastSelectionsTvView;

  private View onLineShoppingMallTvView;

  private View nongJiKeTangTvView;

  private View farmerSelectTvView;

  private View farmerYangZhiTvView;

  private View farmerStoryTvView;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    // Reused for each clickable view, which is looked up, stored in its field and then given a
    // listener.
    View view;
    // Lookups throw an exception quoting the description when the id is absent or, for the typed
    // calls, when the view has another class; the three layout fields accept any View.
    target.dmSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.dmSwipeRefreshLayout, "field 'dmSwipeRefreshLayout'", DMSwipeRefreshLayout.class);
    target.nongMuJingXuanRv = Utils.findRequiredViewAsType(source, R.id.nongMuJingXuanRv, "field 'nongMuJingXuanRv'", RecyclerView.class);
    target.farmerSelectLayout = Utils.findRequiredView(source, R.id.farmerSelectLayout, "field 'farmerSelectLayout'");
    target.nongMuYangZhiRv = Utils.findRequiredViewAsType(source, R.id.nongMuYangZhiRv, "field 'nongMuYangZhiRv'", RecyclerView.class);
    target.farmerYangZhiLayout = Utils.findRequiredView(source, R.id.farmerYangZhiLayout, "field 'farmerYangZhiLayout'");
    target.farmerStoryRv = Utils.findRequiredViewAsType(source, R.id.farmerStoryRv, "field 'farmerStoryRv'", RecyclerView.class);
    target.farmerStoryLayout = Utils.findRequiredView(source, R.id.farmerStoryLayout, "field 'farmerStoryLayout'");
    view = Utils.findRequiredView(source, R.id.lookProjectTv, "method 'onViewClicked'");
    lookProjectTvView = view;
    // DebouncingOnClickListener ignores further taps until the main thread has moved past the
    // current one, so a quick double tap starts one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener hands the tapped view to the same method, which tells them apart by id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kanYuYueTv, "method 'onViewClicked'");
    kanYuYueTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pastSelectionsTv, "method 'onViewClicked'");
    pastSelectionsTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.onLineShoppingMallTv, "method 'onViewClicked'");
    onLineShoppingMallTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nongJiKeTangTv, "method 'onViewClicked'");
    nongJiKeTangTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.farmerSelectTv, "method 'onViewClicked'");
    farmerSelectTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.farmerYangZhiTv, "method 'onViewClicked'");
    farmerYangZhiTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.farmerStoryTv, "method 'onViewClicked'");
    farmerStoryTvView = view;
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
    MainFragment target = this.target;
    // Clearing target first means a second unbind call throws here instead of touching fields that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the fragment holds no reference to these views after unbind.
    target.dmSwipeRefreshLayout = null;
    target.nongMuJingXuanRv = null;
    target.farmerSelectLayout = null;
    target.nongMuYangZhiRv = null;
    target.farmerYangZhiLayout = null;
    target.farmerStoryRv = null;
    target.farmerStoryLayout = null;

    // Removing each listener breaks the link from the view back to the fragment through the target
    // the listener captured.
    lookProjectTvView.setOnClickListener(null);
    lookProjectTvView = null;
    kanYuYueTvView.setOnClickListener(null);
    kanYuYueTvView = null;
    pastSelectionsTvView.setOnClickListener(null);
    pastSelectionsTvView = null;
    onLineShoppingMallTvView.setOnClickListener(null);
    onLineShoppingMallTvView = null;
    nongJiKeTangTvView.setOnClickListener(null);
    nongJiKeTangTvView = null;
    farmerSelectTvView.setOnClickListener(null);
    farmerSelectTvView = null;
    farmerYangZhiTvView.setOnClickListener(null);
    farmerYangZhiTvView = null;
    farmerStoryTvView.setOnClickListener(null);
    farmerStoryTvView = null;
  }
}
