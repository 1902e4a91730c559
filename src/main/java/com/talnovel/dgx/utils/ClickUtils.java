package com.talnovel.dgx.utils;

import android.util.SparseArray;

/**
 * <pre>
 *     desc   : 防止重复点击工具类
 * </pre>
 */

public class ClickUtils {

    private static SparseArray<Long> lastClickTimes = new SparseArray<>();

    /**
     * @param viewId 进行防抖点击的 View 的 id
     * @return true：可以进行点击事件的处理，false：500毫秒内重复点击，操作频繁，不进行后续的点击处理
     */
    public static boolean checkClick(int viewId) {
        Long lastClickTime = lastClickTimes.get(viewId);
        long nowTime = System.currentTimeMillis();
        // The time is stored even for a rejected click. With clicks at 0, 400 and 800 ms, only the
        // first passes.
        lastClickTimes.put(viewId, nowTime);
        return lastClickTime == null || nowTime - lastClickTime > 500;
    }

}
