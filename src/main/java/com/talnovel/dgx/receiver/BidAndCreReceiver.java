/*
 * Relays broadcasts whose action matches either of two fixed action strings to a single registered
 * listener. The whole Intent is passed on so the registering screen can refresh its UI from the
 * extras.
 */
package com.talnovel.dgx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BidAndCreReceiver extends BroadcastReceiver {

    private OnSuccessListener mOnSuccessListener;
    public static String SHOP_CARD_SUCCESS_RECEIVER = "com.talnovel.dgx.ui.shop.cart.ShoppingCartActivity";
    public static String GOODS_DETAIL_SUCCESS_RECEIVER = "com.talnovel.dgx.ui.shop.GoodsDetailActivity";

    public void setOnSuccessListener(OnSuccessListener listener) {
        this.mOnSuccessListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (action.equals(SHOP_CARD_SUCCESS_RECEIVER) || action.equals(GOODS_DETAIL_SUCCESS_RECEIVER)) {
                // The listener must be set through setOnSuccessListener before a matching
                // broadcast arrives. Other actions and null actions are ignored.
                mOnSuccessListener.onSuccessToUpdateUi(intent);
            }
        }
    }

    public interface OnSuccessListener {
        void onSuccessToUpdateUi(Intent intent);
    }
}
