/*
 * Rebuilds the text as it would read after each edit and returns "" to reject the edit when that
 * text fails the pattern, or null to accept it.
 */
package com.talnovel.dgx.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 金额输入过滤：只允许数字和一个小数点，小数位数不超过指定位数
 */
public class MoneyEditInputFilter implements InputFilter {

    private final Pattern pattern;

    /**
     * @param decimalDigits 允许的小数位数
     */
    public MoneyEditInputFilter(int decimalDigits) {
        // With 2 digits the pattern allows any digits followed by an optional dot and up to 2
        // digits, so "12." and ".5" pass while "12.345" and "1.2.3" don't; a value of 0 or less
        // allows digits only.
        pattern = Pattern.compile(decimalDigits > 0
                ? "^\\d*(\\.\\d{0," + decimalDigits + "})?$" : "^\\d*$");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 删除总是允许
        if (end <= start) {
            return null;
        }
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        return pattern.matcher(result).matches() ? null : "";
    }
}
