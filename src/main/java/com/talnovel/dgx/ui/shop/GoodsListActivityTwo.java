/*
 * Activity that only supplies its layout id to TjBaseActivity; init does no further setup, so the
 * screen shows the layout as inflated.
 */
package com.talnovel.dgx.ui.shop;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.talnovel.dgx.R;
import com.talnovel.dgx.ui_new.base.TjBaseActivity;

public class GoodsListActivityTwo extends TjBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_list_two;
    }

    @Override
    protected void init(@Nullable Bundle saveState) {

    }
}
