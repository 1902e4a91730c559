/*
 * Wires a GoodsListAdapter row holder to its layout. The constructor finds the image, title,
 * introduction, price symbol, price amount and add-to-cart views by id in the row view and assigns
 * them to the holder, and unbind sets them back to null.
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

public class GoodsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GoodsListAdapter.ViewHolder target;

  @UiThread
  public GoodsListAdapter$ViewHolder_ViewBinding(GoodsListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view has a different class, so changing an id
    // in the row layout requires changing the matching lookup here.
    target.goodsImg = Utils.findRequiredViewAsType(source, R.id.goodsImg, "field 'goodsImg'", ImageView.class);
    target.goodsTitleTv = Utils.findRequiredViewAsType(source, R.id.goodsTitleTv, "field 'goodsTitleTv'", TextView.class);
    target.goodsIntroductionTv = Utils.findRequiredViewAsType(source, R.id.goodsIntroductionTv, "field 'goodsIntroductionTv'", TextView.class);
    target.priceSymbolTv = Utils.findRequiredViewAsType(source, R.id.priceSymbolTv, "field 'priceSymbolTv'", TextView.class);
    target.priceAmountTv = Utils.findRequiredViewAsType(source, R.id.priceAmountTv, "field 'priceAmountTv'", TextView.class);
    target.addShopCartImg = Utils.findRequiredViewAsType(source, R.id.addShopCartImg, "field 'addShopCartImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsListAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row views.
    target.goodsImg = null;
    target.goodsTitleTv = null;
    target.goodsIntroductionTv = null;
    target.priceSymbolTv = null;
    target.priceAmountTv = null;
    target.addShopCartImg = null;
  }
}
