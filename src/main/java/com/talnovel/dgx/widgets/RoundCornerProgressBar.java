/*
 * Draws a horizontal pill-shaped bar inside the padding: a grey track across the full inner width,
 * then a main-colour fill that ends at the given percentage of that width. setProgress clamps the
 * value and schedules a redraw, and onDraw reads mProgress on each pass.
 */
package com.talnovel.dgx.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.talnovel.dgx.R;

/**
 * 圆角横向进度条，进度为 0~100 的百分比（可带小数）
 */
public class RoundCornerProgressBar extends View {

    private static final float MAX = 100f;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mProgress;

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mBgPaint.setColor(Color.parseColor("#E5E5E5"));
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.main_color));
    }

    public void setProgress(int progress) {
        setProgress((float) progress);
    }

    /**
     * 设置进度，超过 100 按 100 显示，负数按 0；可在非 UI 线程调用
     */
    public void setProgress(float progress) {
        // NaN fails every comparison and Math.min would return it unchanged, so it is caught
        // separately here.
        if (Float.isNaN(progress) || progress < 0) {
            progress = 0;
        }
        mProgress = Math.min(progress, MAX);
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content height is 6dp.
        int height = resolveSize(SizeUtils.dp2px(6) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // Width has no default of its own: with wrap_content it falls back to the suggested
        // minimum width, taken from minWidth or the background.
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Padding that leaves no room would give an empty or inverted rect, so nothing is drawn.
        if (right <= left || bottom <= top) {
            return;
        }
        // A radius of half the height makes both ends full semicircles.
        float radius = (bottom - top) / 2f;
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mBgPaint);
        if (mProgress <= 0) {
            return;
        }
        // Example: inner width 200 starting at left 10 with progress 25 gives 10 + 200 * 25 / 100
        // = 60.
        float progressRight = left + (right - left) * mProgress / MAX;
        // A very small value still shows as a full rounded end.
        mRect.set(left, top, Math.max(progressRight, left + radius * 2), bottom);
        // The one-diameter minimum is capped at the track's right end, so the fill never extends
        // past a track that is shorter than its own height.
        mRect.right = Math.min(mRect.right, right);
        canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
    }
}
