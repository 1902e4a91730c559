/*
 * String checks and conversions: blank tests, lenient number parsing that falls back to 0 or a
 * default, emoji detection by code point, and in-place cleanup of a money amount typed into an
 * EditText.
 */
package com.talnovel.dgx.utils;

import android.widget.EditText;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null、空白串或文字"null"（JSON的null经getString得到）都算空
     */
    public static boolean isEmptyOrNull(String str) {
        // Trimming first means " null " and "NULL" both count as empty.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * null或空白串
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 转double，不是数字时为0
     */
    public static double toDouble(String str) {
        if (isEmptyOrNull(str)) {
            return 0;
        }
        try {
            // Example: " 3.5 " parses to 3.5, "abc" hits the catch and gives 0, and "null" returns
            // 0 before any parsing.
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 转int，不是整数时为defValue
     */
    public static int toInt(String str, int defValue) {
        if (isEmptyOrNull(str)) {
            return defValue;
        }
        try {
            // "12.0" is not an integer, so it falls back to defValue.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * 转float，不是数字时为0
     */
    public static float toFloat(String str) {
        if (isEmptyOrNull(str)) {
            return 0;
        }
        try {
            return Float.parseFloat(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 是否含有Emoji表情
     */
    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        int i = 0;
        // Walking by code point keeps a surrogate pair together, so characters above U+FFFF are
        // tested as one value; charCount advances by 1 or 2.
        while (i < source.length()) {
            int codePoint = source.codePointAt(i);
            if (isEmoji(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /**
     * 金额输入框的格式整理（在TextWatcher.afterTextChanged中调用）：
     * 以"."开头补"0"，去掉整数部分多余的前导0，最多保留两位小数
     */
    public static void checkFormat(EditText editText, String s) {
        if (s == null) {
            return;
        }
        String text = s;
        if (text.startsWith(".")) {
            text = "0" + text;
        }
        // Leading zeros are dropped unless followed by the point: "007" becomes "7", "0.5" stays,
        // and a lone "0" stays because the length must exceed 1.
        while (text.length() > 1 && text.charAt(0) == '0' && text.charAt(1) != '.') {
            text = text.substring(1);
        }
        int point = text.indexOf('.');
        // Example: "00.123" became "0.123" above; the point is at 1 and three digits follow, so it
        // is cut to "0.12".
        if (point >= 0 && text.length() - point - 1 > 2) {
            text = text.substring(0, point + 3);
        }
        // Only a changed string is written back; setText fires the TextWatcher again, and on that
        // pass the text already matches, which ends the cycle with the cursor at the end.
        if (!text.equals(s)) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)   // 麻将、扑克、表情、符号、交通、旗帜等
                || (codePoint >= 0x2600 && codePoint <= 0x27BF) // 杂项符号、装饰符号
                || (codePoint >= 0x2300 && codePoint <= 0x23FF) // 杂项技术符号(⌚⏰等)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // ⭐⬆等
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F) // 标签字符
                || codePoint == 0xFE0F || codePoint == 0x200D || codePoint == 0x20E3
                || codePoint == 0x3030 || codePoint == 0x303D
                || codePoint == 0x2934 || codePoint == 0x2935;
    }
}
