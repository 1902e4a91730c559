/*
 * Auto-advances a ViewPager on the main thread. startTimer schedules a Runnable that moves to the
 * next page every INTERVAL ms and then reschedules itself. stopTimer removes it, and paging keeps
 * running until stopTimer is called.
 */
package com.talnovel.dgx.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 轮播图自动翻页：每隔一段时间切到下一页
 */
public class CircleViewsHelper {

    /** 翻页间隔(ms) */
    private static final long INTERVAL = 3000;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // Past the last page it wraps to 0, so with 3 pages the order is 0, 1, 2, 0. With
                // one page or none it stays put but still reschedules.
                viewPager.setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public CircleViewsHelper(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * 开始轮播，已在轮播时重新计时
     */
    public void startTimer() {
        // Removing first leaves a single pending callback, so repeated calls don't speed up
        // paging.
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, INTERVAL);
    }

    /**
     * 停止轮播
     */
    public void stopTimer() {
        handler.removeCallbacks(nextPage);
    }
}
