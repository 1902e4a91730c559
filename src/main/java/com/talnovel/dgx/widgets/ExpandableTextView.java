/*
 * Shows a block of text with a toggle line under it that collapses anything longer than four lines
 * and expands it again. setText and toggle clicks set mRelayout and request a layout. The next
 * onMeasure measures the content with no line limit to count its lines, then, if there are more
 * than four, limits the content when collapsed, labels and shows the toggle, and measures again.
 * Measures without a pending relayout keep the previous line limit and toggle state.
 */
package com.talnovel.dgx.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.talnovel.dgx.R;

/**
 * 可展开的文本：超过 {@link #MAX_COLLAPSED_LINES} 行时先折叠，点击“全文”展开、“收起”折叠
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 4;

    private TextView mContentTv;
    private TextView mToggleTv;
    private boolean mCollapsed = true;
    /**
     * Set when the text or state changes, so the next measure decides again whether the toggle is
     * needed.
     */
    private boolean mRelayout;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mContentTv = new TextView(context);
        mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mContentTv.setTextColor(ContextCompat.getColor(context, R.color.text_color_3));
        mContentTv.setLineSpacing(SizeUtils.dp2px(3), 1.0f);
        addView(mContentTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mToggleTv = new TextView(context);
        mToggleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mToggleTv.setTextColor(ContextCompat.getColor(context, R.color.main_color));
        mToggleTv.setPadding(0, SizeUtils.dp2px(4), SizeUtils.dp2px(10), SizeUtils.dp2px(4));
        mToggleTv.setVisibility(GONE);
        mToggleTv.setOnClickListener(this);
        addView(mToggleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 设置文本，重新从折叠状态开始
     */
    public void setText(CharSequence text) {
        // New text always starts collapsed, even if the previous text was expanded.
        mCollapsed = true;
        mRelayout = true;
        mContentTv.setText(text);
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        mRelayout = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // While GONE, mRelayout stays set, so the line count is taken when the view is next
        // measured while visible.
        if (!mRelayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // First measure with every line to count them.
        mToggleTv.setVisibility(GONE);
        mContentTv.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: three lines leave the toggle hidden and keep this first measurement.
        if (mContentTv.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        if (mCollapsed) {
            mContentTv.setMaxLines(MAX_COLLAPSED_LINES);
        }
        mToggleTv.setText(mCollapsed ? "全文" : "收起");
        mToggleTv.setVisibility(VISIBLE);
        // Measured again because the line limit and the shown toggle change the height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
