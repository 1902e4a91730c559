/*
 * Builds log tags from an object's runtime simple class name, optionally with an int appended, so
 * MainActivity and 2 give "MainActivity2".
 */
package com.talnovel.dgx.utils;

public class DMUtils {
    /**
     * 获取当前Activity类名（用于Log打印）
     */
    public static String getTag(Object activity) {
        return activity.getClass().getSimpleName();
    }
    /**
     * 获取当前Activity类名加上序号（用于Log打印）
     */
    public static String getTag(Object activity, int i) {
        return activity.getClass().getSimpleName() + i;
    }

}
