/*
 * Supplies empty bodies for the two scroll callbacks of ViewPager.OnPageChangeListener, so a
 * subclass only implements onPageSelected.
 */
package com.talnovel.dgx.widgets.listener;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 页面切换监听，只需实现 onPageSelected
 */
public abstract class OnPageSelectListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
