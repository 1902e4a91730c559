/*
 * Wires a DirectPurchaseAdapter row holder to its layout. The constructor looks up the store
 * image, name and address views by id in the row view and stores them in the holder's fields, and
 * unbind clears them again.
 */
package com.talnovel.dgx.ui_new.life;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnovel.dgx.R;

public class DirectPurchaseAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DirectPurchaseAdapter.ViewHolder target;

  @UiThread
  public DirectPurchaseAdapter$ViewHolder_ViewBinding(DirectPurchaseAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row layout or the view has
    // another type, so the layout and the fields must match.
    target.storeImage = Utils.findRequiredViewAsType(source, R.id.storeImage, "field 'storeImage'", ImageView.class);
    target.storeNameTv = Utils.findRequiredViewAsType(source, R.id.storeNameTv, "field 'storeNameTv'", TextView.class);
    target.storeAddressTv = Utils.findRequiredViewAsType(source, R.id.storeAddressTv, "field 'storeAddressTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DirectPurchaseAdapter.ViewHolder target = this.target;
    // A second unbind is rejected, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.storeImage = null;
    target.storeNameTv = null;
    target.storeAddressTv = null;
  }
}
