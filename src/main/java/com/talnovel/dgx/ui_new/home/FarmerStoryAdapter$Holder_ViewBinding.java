/*
 * Binds the image and the two text views of a FarmerStoryAdapter row to the holder's fields by id,
 * and unbind sets them to null again.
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

public class FarmerStoryAdapter$Holder_ViewBinding implements Unbinder {
  private FarmerStoryAdapter.Holder target;

  @UiThread
  public FarmerStoryAdapter$Holder_ViewBinding(FarmerStoryAdapter.Holder target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type. The quoted field
    // name appears in that error.
    target.projectImg = Utils.findRequiredViewAsType(source, R.id.projectImg, "field 'projectImg'", ImageView.class);
    target.projectNameTv = Utils.findRequiredViewAsType(source, R.id.projectNameTv, "field 'projectNameTv'", TextView.class);
    target.projectDesTv = Utils.findRequiredViewAsType(source, R.id.projectDesTv, "field 'projectDesTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FarmerStoryAdapter.Holder target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.projectImg = null;
    target.projectNameTv = null;
    target.projectDesTv = null;
  }
}
