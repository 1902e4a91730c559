/*
 * Serves a fixed list of fragments to a ViewPager. The constructor binds this adapter as both the
 * pager's adapter and its page-change listener. Callers only build the list and may set an
 * OnExtraPageChangeListener, which receives the selected position alone.
 */
package com.talnovel.dgx.ui.mine;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * 通用的Fragment页面适配器：创建时即设置为 viewPager 的适配器并监听翻页，
 * 选中页面时回调 OnExtraPageChangeListener
 */
public class CommonFragmentAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    private List<Fragment> fragments;
    private OnExtraPageChangeListener onExtraPageChangeListener;

    public CommonFragmentAdapter(List<Fragment> fragments, FragmentManager fm, ViewPager viewPager) {
        super(fm);
        this.fragments = fragments;
        // The fragment list is assigned before setAdapter, so the pager never sees an adapter
        // without its list.
        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(this);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so getItem is never asked for a position.
        return fragments == null ? 0 : fragments.size();
    }

    public void setOnExtraPageChangeListener(OnExtraPageChangeListener onExtraPageChangeListener) {
        this.onExtraPageChangeListener = onExtraPageChangeListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The listener is optional. Selections made before setOnExtraPageChangeListener is called
        // are not reported.
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public interface OnExtraPageChangeListener {
        void onExtraPageSelected(int position);
    }
}
