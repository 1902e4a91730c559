/*
 * Supplies an empty onTabReselected, leaving selection and unselection to the subclass.
 */
package com.talnovel.dgx.widgets.listener;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout 选中监听，重复选中时不做处理
 */
public abstract class OnTabSelectedListenerImpl implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
