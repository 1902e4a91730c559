/*
 * Holds the ordered items of one row's menu. getMenuItems returns the list itself, so changes made
 * through it change the menu directly.
 */
package com.talnovel.dgx.widgets.swipemenulv;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单，菜单项从左到右排列
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
