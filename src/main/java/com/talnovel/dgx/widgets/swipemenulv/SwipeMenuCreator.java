package com.talnovel.dgx.widgets.swipemenulv;

/**
 * 为每一行创建侧滑菜单
 */
public interface SwipeMenuCreator {

    /**
     * 向 menu 中添加菜单项
     */
    void create(SwipeMenu menu);
}
