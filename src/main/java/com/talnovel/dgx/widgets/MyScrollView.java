/*
 * A ScrollView that passes every scroll change to one listener and also reports when the vertical
 * position moves into or out of the top, meaning y at or below 0. mIsTop holds the last reported
 * state, so scrollToTop fires only on a change. While no listener is set, nothing is reported and
 * mIsTop is not updated.
 */
package com.talnovel.dgx.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的 ScrollView
 */
public class MyScrollView extends ScrollView {

    private ScrollListener mScrollListener;
    /**
     * Starts true because a new scroll view is at the top, so the first scrollToTop call is false.
     */
    private boolean mIsTop = true;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.mScrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener == null) {
            return;
        }
        mScrollListener.scrollChanged(l, t);
        // Reported only when the state changes: leaving the top gives false, coming back true.
        boolean isTop = t <= 0;
        if (isTop != mIsTop) {
            mIsTop = isTop;
            mScrollListener.scrollToTop(isTop);
        }
    }

    public interface ScrollListener {
        /**
         * 滚动位置变化
         */
        void scrollChanged(int x, int y);

        /**
         * 是否滚动到了顶部
         */
        void scrollToTop(boolean isTop);
    }
}
