/*
 * IView extension that supplies status-bar defaults: a transparent colour, full-screen layout and
 * light mode. Implementers override them one by one.
 */
package com.talnovel.dgx.ui_new.base.interfaces;

import androidx.annotation.ColorRes;

import com.talnovel.dgx.R;
import com.talnovel.dgx.ui_new.base.mvp.IView;

public interface IStatusBarView extends IView {

    @ColorRes
    default int getStatusBarColor() {
        return R.color.transparent;
    }

    default boolean isFullScreen() {
        return true;
    }

    default boolean isLightMode() {
        return true;
    }
}
