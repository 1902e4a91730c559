/*
 * A plain holder for the look of one menu button: title, icon, background, title colour and size,
 * and width, all read when a row's menu view is built. The context is used only to resolve the
 * icon resource.
 */
package com.talnovel.dgx.widgets.swipemenulv;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * 侧滑菜单中的一个按钮：背景、宽度、文字、图标
 */
public class SwipeMenuItem {

    private final Context mContext;
    private String mTitle;
    private Drawable mIcon;
    private Drawable mBackground;
    /**
     * Titles are white unless set otherwise.
     */
    private int mTitleColor = Color.WHITE;
    /**
     * 文字大小，单位 sp
     */
    private int mTitleSize = 16;
    /**
     * 宽度，单位 px
     */
    private int mWidth;

    public SwipeMenuItem(Context context) {
        this.mContext = context;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(@DrawableRes int resId) {
        // Resolved at once against the stored context; the resource id itself is not kept.
        this.mIcon = ContextCompat.getDrawable(mContext, resId);
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setBackground(Drawable background) {
        this.mBackground = background;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public void setTitleColor(int titleColor) {
        this.mTitleColor = titleColor;
    }

    public int getTitleSize() {
        return mTitleSize;
    }

    public void setTitleSize(int titleSize) {
        this.mTitleSize = titleSize;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }
}
