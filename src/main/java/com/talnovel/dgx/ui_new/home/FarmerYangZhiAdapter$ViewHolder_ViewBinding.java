/*
 * Binds the two views of a FarmerYangZhiAdapter.ViewHolder from its inflated item view and clears
 * them again on unbind, which throws if called a second time.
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

public class FarmerYangZhiAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FarmerYangZhiAdapter.ViewHolder target;

  @UiThread
  public FarmerYangZhiAdapter$ViewHolder_ViewBinding(FarmerYangZhiAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception quoting the field description when the id is missing or the
    // view has another class.
    target.projectImg = Utils.findRequiredViewAsType(source, R.id.projectImg, "field 'projectImg'", ImageView.class);
    target.projectNameTv = Utils.findRequiredViewAsType(source, R.id.projectNameTv, "field 'projectNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FarmerYangZhiAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.projectImg = null;
    target.projectNameTv = null;
  }
}
