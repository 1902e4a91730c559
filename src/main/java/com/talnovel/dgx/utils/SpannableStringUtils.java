/*
 * Builds styled text one segment at a time: each segment stays pending in the text field until the
 * next append or create, which appends it to the SpannableStringBuilder and colours just that
 * range if a colour was set for it.
 */
package com.talnovel.dgx.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 分段设置样式的文字：getBuilder(ctx, "第一段").append("第二段").setForegroundColor(color)...create()，
 * 样式作用于最近一次append（或getBuilder）的那一段
 */
public class SpannableStringUtils {

    /**
     * The context is not used.
     */
    public static Builder getBuilder(Context context, String text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        /** 当前段落，尚未写入builder */
        private CharSequence text;
        private int foregroundColor;
        private boolean hasForegroundColor;

        private Builder(CharSequence text) {
            this.text = text;
        }

        /**
         * 设置当前段落的文字颜色
         */
        public Builder setForegroundColor(int color) {
            foregroundColor = color;
            hasForegroundColor = true;
            return this;
        }

        /**
         * 追加一段文字，之后的设置作用于这一段
         */
        public Builder append(String text) {
            applyLast();
            this.text = text;
            return this;
        }

        public SpannableStringBuilder create() {
            applyLast();
            return builder;
        }

        private void applyLast() {
            if (text != null) {
                // Example: with "AB" already built and "CDE" pending in red, start is 2 and the
                // span covers 2..5, so only "CDE" is red.
                int start = builder.length();
                builder.append(text);
                if (hasForegroundColor) {
                    builder.setSpan(new ForegroundColorSpan(foregroundColor), start, builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            text = null;
            // Clearing the flag keeps one segment's colour from carrying over to the next; a
            // second create adds nothing and returns the same builder.
            hasForegroundColor = false;
        }
    }
}
