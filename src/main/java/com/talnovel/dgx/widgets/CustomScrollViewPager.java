package com.talnovel.dgx.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 装载 Fragment 页面的 ViewPager
 */
public class CustomScrollViewPager extends ViewPager {

    public CustomScrollViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 以给定的 Fragment 列表作为页面
     *
     * @param fm        页面所在的 FragmentManager（Fragment 中传 getChildFragmentManager()）
     * @param fragments 页面，按顺序对应各个 tab
     */
    public void setAdapter(FragmentManager fm, List<Fragment> fragments) {
        final List<Fragment> pages = new ArrayList<>(fragments);
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps setUserVisibleHint calls, which the lazy-loading
        // list fragments (BaseLazyLoadFragment) rely on to load their first page.
        setAdapter(new FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
    }
}
