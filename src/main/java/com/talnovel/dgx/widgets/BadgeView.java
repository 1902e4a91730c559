/*
 * Shows an unread count as a red rounded pill with centred white text, and hides itself (GONE)
 * whenever its text is empty. The background, text size and text colour are defaults used only
 * when the layout does not set them. Every text change, whether from setBadgeCount or a plain
 * setText, passes through the setText override, so visibility follows the text.
 */
package com.talnovel.dgx.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 未读数角标：红底白字，没有文字时隐藏
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);
        // The layout may give its own background, text size or colour; the badge look is only a
        // default.
        if (getBackground() == null) {
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.RECTANGLE);
            // A 9dp radius on an 18dp minimum height rounds the ends fully, so one digit gives a
            // circle and longer counts a pill.
            bg.setCornerRadius(SizeUtils.dp2px(9));
            bg.setColor(Color.parseColor("#FF4A4A"));
            setBackground(bg);
        }
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textSize") == null) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            setTextColor(Color.WHITE);
        }
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setMinWidth(SizeUtils.dp2px(18));
        setMinHeight(SizeUtils.dp2px(18));
        setPadding(SizeUtils.dp2px(5), 0, SizeUtils.dp2px(5), 0);
        // Text given in the layout decides the first state; with none the badge starts hidden.
        updateVisibility(getText());
    }

    /**
     * 设置未读数，0 或负数时隐藏角标
     */
    public void setBadgeCount(int count) {
        // For example 5 shows "5", while 0 or -2 sets an empty string, which hides the badge.
        setText(count > 0 ? String.valueOf(count) : "");
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Also runs for setText("99+") from the adapter, so a row hidden by a zero count shows
        // again.
        updateVisibility(text);
    }

    private void updateVisibility(CharSequence text) {
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
