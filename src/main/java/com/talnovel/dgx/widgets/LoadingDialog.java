/*
 * Builds a modal progress dialog entirely in code: a rounded, dark, partly transparent panel
 * holding an indeterminate spinner above a message. The window's own background is cleared so only
 * the panel shows. setMessage replaces the text and falls back to the default when given null or
 * an empty string.
 */
package com.talnovel.dgx.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 网络请求时的加载框：转圈加提示文字
 */
public class LoadingDialog extends Dialog {

    private static final String DEFAULT_MESSAGE = "加载中...";

    private TextView mMessageTv;

    public LoadingDialog(Context context) {
        super(context);
        // This call has to come before setContentView; the platform rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = SizeUtils.dp2px(20);
        content.setPadding(padding, padding, padding, SizeUtils.dp2px(15));
        // Keeps the panel from shrinking to the spinner's width when the message is short.
        content.setMinimumWidth(SizeUtils.dp2px(110));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(SizeUtils.dp2px(8));
        // Alpha comes first in this form, so the black panel lets some of the screen through.
        bg.setColor(Color.parseColor("#B3000000"));
        content.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        int size = SizeUtils.dp2px(36);
        content.addView(progressBar, new LinearLayout.LayoutParams(size, size));

        mMessageTv = new TextView(context);
        mMessageTv.setTextColor(Color.WHITE);
        mMessageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMessageTv.setGravity(Gravity.CENTER);
        mMessageTv.setText(DEFAULT_MESSAGE);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = SizeUtils.dp2px(10);
        content.addView(mMessageTv, textParams);

        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            // Clears the window's default background so only the rounded panel is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Lightly darkens the screen behind the dialog.
            window.setDimAmount(0.2f);
        }
        // Back closes it; a touch outside does not unless the caller allows it.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置提示文字，为空时显示“加载中...”
     */
    public void setMessage(String message) {
        mMessageTv.setText(TextUtils.isEmpty(message) ? DEFAULT_MESSAGE : message);
    }
}
