/*
 * A Scroller that ignores the duration the caller asks for and uses mScrollDuration for every
 * startScroll. initViewPagerScroll places this instance into a pager's private scroller field by
 * reflection, so that pager's page animations use the duration. Because the duration is read at
 * each startScroll, setScrollDuration takes effect whether it is called before or after
 * installation.
 */
package com.talnovel.dgx.widgets;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 控制 ViewPager 翻页动画时长的 Scroller
 */
public class ViewPagerScroller extends Scroller {

    /**
     * The same curve ViewPager uses for its own page scrolls.
     */
    private static final Interpolator INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // Quintic ease-out: t in [0, 1] becomes 1 + (t - 1)^5. Example: t = 0.5 gives 1 -
            // 0.03125 = 0.96875.
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    /**
     * 翻页时长（毫秒）
     */
    private int mScrollDuration = 800;

    public ViewPagerScroller(Context context) {
        super(context, INTERPOLATOR);
    }

    public void setScrollDuration(int duration) {
        this.mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Both overloads drop the duration they are given, so even short programmatic scrolls take
        // mScrollDuration.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    /**
     * 替换 ViewPager 内部的 Scroller，使翻页使用设置的时长
     */
    public void initViewPagerScroll(ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        try {
            // Relies on ViewPager's private field being named mScroller; if it is absent, the
            // lookup throws into the catch.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            // The pager keeps its own scroller and default duration.
            e.printStackTrace();
        }
    }
}
