/*
 * Draws a grey ring, a main-colour arc over it for a percentage, and the percentage as text at the
 * centre. setProgress stores a non-negative int and schedules a redraw. onDraw fits the ring to
 * the smaller side of the padded area, then draws the track, the arc capped at one full turn, and
 * the text.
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
 * 圆环进度条，中间显示百分比（项目融资进度）
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // The ring and the arc share one stroke width, so the arc lies exactly on the track.
        float strokeWidth = SizeUtils.dp2px(3);
        int mainColor = ContextCompat.getColor(context, R.color.main_color);

        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(strokeWidth);
        mRingPaint.setColor(Color.parseColor("#E5E5E5"));

        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(strokeWidth);
        // Round caps give the arc rounded ends, and each cap extends past the sweep by half the
        // stroke.
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(mainColor);

        mTextPaint.setColor(mainColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(SizeUtils.sp2px(12));
    }

    /**
     * 设置进度（百分比）。文字显示实际值，圆环最多画满一圈；可在非 UI 线程调用
     */
    public void setProgress(int progress) {
        // Negative values become 0, which shows an empty ring and the text "0%".
        mProgress = Math.max(progress, 0);
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content is a 50dp circle.
        int defaultSize = SizeUtils.dp2px(50);
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float stroke = mRingPaint.getStrokeWidth();
        // The stroke is centred on the path, so subtracting one full stroke width keeps its outer
        // edge inside the content box. Example: a 50dp view with no padding and a 3dp stroke gives
        // a radius of (50 - 3) / 2 = 23.5dp.
        float radius = (Math.min(contentWidth, contentHeight) - stroke) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        canvas.drawCircle(cx, cy, radius, mRingPaint);

        // The arc starts at 12 o'clock and runs clockwise.
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Example: progress 30 sweeps 108 degrees, and progress 150 is capped to 100 and sweeps
        // 360.
        float sweep = 360f * Math.min(mProgress, MAX) / MAX;
        if (sweep > 0) {
            canvas.drawArc(mOval, -90, sweep, false, mProgressPaint);
        }

        String text = mProgress + "%";
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their average from cy centres
        // the text box vertically on the ring centre.
        float baseline = cy - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, cx, baseline, mTextPaint);
    }
}
