/*
 * Binds the three views of a FarmerCourseActivity adapter row to the holder's fields by id, and
 * unbind sets them to null again.
 */
package com.talnovel.dgx.ui_new.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnovel.dgx.R;

public class FarmerCourseActivity$Adapter$ViewHolder_ViewBinding implements Unbinder {
  private FarmerCourseActivity.Adapter.ViewHolder target;

  @UiThread
  public FarmerCourseActivity$Adapter$ViewHolder_ViewBinding(
      FarmerCourseActivity.Adapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type. The quoted field
    // name appears in that error.
    target.newsItemIv = Utils.findRequiredViewAsType(source, R.id.news_item_iv, "field 'newsItemIv'", ImageView.class);
    target.newsItemTitle = Utils.findRequiredViewAsType(source, R.id.news_item_title, "field 'newsItemTitle'", TextView.class);
    target.newsItemSummary = Utils.findRequiredViewAsType(source, R.id.news_item_summary, "field 'newsItemSummary'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FarmerCourseActivity.Adapter.ViewHolder target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newsItemIv = null;
    target.newsItemTitle = null;
    target.newsItemSummary = null;
  }
}
