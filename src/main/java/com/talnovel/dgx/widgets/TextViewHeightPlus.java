/*
 * Lets TextView measure as usual, then raises the height when that result is shorter than the
 * bottom of the last shown text line plus the compound padding. The line count is capped by
 * maxLines when one applies.
 */
package com.talnovel.dgx.widgets;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 高度随文字行数增加的 TextView：多行文字（含行间距）全部显示，最后一行不被截掉
 */
public class TextViewHeightPlus extends TextView {

    public TextViewHeightPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A fixed (EXACTLY) height is kept; otherwise the height grows to the full text layout,
        // within the AT_MOST bound.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        Layout layout = getLayout();
        if (heightMode == MeasureSpec.EXACTLY || layout == null) {
            return;
        }
        // A non-positive getMaxLines() means no usable limit, so every layout line counts.
        // Example: 5 layout lines with maxLines 3 gives 3.
        int lines = Math.min(layout.getLineCount(), getMaxLines() > 0 ? getMaxLines() : layout.getLineCount());
        if (lines <= 0) {
            return;
        }
        // getLineBottom of the last counted line is that line's bottom y within the layout,
        // including its line spacing.
        int needed = layout.getLineBottom(lines - 1) + getCompoundPaddingTop() + getCompoundPaddingBottom();
        if (heightMode == MeasureSpec.AT_MOST) {
            needed = Math.min(needed, MeasureSpec.getSize(heightMeasureSpec));
        }
        // The height only grows; a taller result from super is kept.
        if (needed > getMeasuredHeight()) {
            setMeasuredDimension(getMeasuredWidth(), needed);
        }
    }
}
