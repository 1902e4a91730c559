/*
 * Draws the titles in one row that repeats end to end and shifts left by a growing offset; a
 * runnable posted every frame advances the offset, wraps it at one round of titles and redraws.
 * Taps are mapped back to a title by repeating the left-to-right walk used for drawing. Scrolling
 * begins with startScroll, pauses while the view is detached and resumes on reattach.
 */
package com.talnovel.dgx.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.talnovel.dgx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向循环滚动的公告标题（跑马灯），点击某条标题回调它的序号
 */
public class AutoScrollView extends View {

    /**
     * Time between two scroll steps, about one frame.
     */
    private static final long FRAME_DELAY = 16;

    private final List<String> mTitles = new ArrayList<>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 两条标题之间的间距
     */
    private final int mGap;
    /**
     * Movement below this distance between down and up still counts as a tap.
     */
    private final int mTouchSlop;

    private OnAutoScrollViewClickListener mListener;
    /**
     * How far the titles have moved left, in px; wraps at one full round of titles.
     */
    private float mOffset;
    /**
     * Step per frame in px; 0 until startScroll is called.
     */
    private float mStep;
    /**
     * Set by startScroll; while it is true, onAttachedToWindow reposts the ticker.
     */
    private boolean mScrolling;
    private float mDownX;
    private float mDownY;

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            float total = getRoundWidth();
            if (total > 0) {
                mOffset += mStep;
                // Subtracting rather than resetting keeps the remainder: with a 240 px round, an
                // offset of 238 plus a 3 px step becomes 1, not 0.
                if (mOffset >= total) {
                    mOffset -= total;
                }
                invalidate();
            }
            // The next frame is posted only while scrolling, and detaching removes any pending
            // post.
            if (mScrolling) {
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    /**
     * @param titles 滚动显示的标题，按顺序排列
     */
    public AutoScrollView(Context context, List<String> titles) {
        super(context, null);
        mTextPaint.setTextSize(SizeUtils.sp2px(14));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.text_color_3));
        mGap = SizeUtils.dp2px(40);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (titles != null) {
            for (String title : titles) {
                // Null titles become empty strings so measureText and drawText always get a value.
                mTitles.add(title == null ? "" : title);
            }
        }
    }

    public void setOnAutoScrollViewClickListener(OnAutoScrollViewClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 开始滚动
     *
     * @param speed 每帧（约 16ms）移动的距离，单位 dp
     */
    public void startScroll(float speed) {
        // Example: speed 1 on a density-3 screen gives 3 px per 16 ms frame, roughly 187 px per
        // second.
        mStep = speed * getResources().getDisplayMetrics().density;
        mScrolling = true;
        // Removing first keeps repeated calls from queueing a second runnable, which would double
        // the speed.
        removeCallbacks(mScrollRunnable);
        // When the view is not attached yet, onAttachedToWindow posts the first frame instead.
        if (isAttachedToWindow()) {
            postDelayed(mScrollRunnable, FRAME_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mScrolling) {
            removeCallbacks(mScrollRunnable);
            postDelayed(mScrollRunnable, FRAME_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The view removed from home_notice_ll stops here, so old tickers do not keep running.
        removeCallbacks(mScrollRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetricsInt fm = mTextPaint.getFontMetricsInt();
        int textHeight = fm.descent - fm.ascent;
        // Height is one line of text plus vertical padding, resolved against the parent's spec.
        int height = resolveSize(textHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // Only an unspecified width asks for one full round of titles; otherwise the view takes
        // the width it is offered.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) getRoundWidth() + getPaddingLeft() + getPaddingRight()
                : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Width of all titles in a row, each followed by the gap.
     */
    private float getRoundWidth() {
        float total = 0;
        for (String title : mTitles) {
            total += mTextPaint.measureText(title) + mGap;
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = getRoundWidth();
        if (total <= 0) {
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Ascent is negative, so subtracting the mean of ascent and descent centres the glyphs
        // vertically in the content area.
        float baseline = getPaddingTop() + contentHeight / 2f - (fm.ascent + fm.descent) / 2f;

        canvas.save();
        canvas.clipRect(left, 0, right, getHeight());
        // The titles repeat end to end until the visible width is covered.
        float x = left - mOffset;
        int index = 0;
        // Example: widths 100 and 60, gap 40, offset 150 and no padding: title 0 spans -150..-50
        // and is skipped, title 1 starts at -10 and is drawn clipped, then title 0 again at 90.
        while (x < right) {
            String title = mTitles.get(index);
            float width = mTextPaint.measureText(title);
            // Titles that end left of the padding are skipped; the clip hides the parts of partly
            // visible ones.
            if (x + width > left) {
                canvas.drawText(title, x, baseline, mTextPaint);
            }
            x += width + mGap;
            index = (index + 1) % mTitles.size();
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // Returning true on down is what delivers the matching up event to this view.
                return true;
            case MotionEvent.ACTION_UP:
                // A tap needs less than the touch slop of movement on both axes; a drag or a
                // cancel never reports a click.
                if (Math.abs(event.getX() - mDownX) < mTouchSlop && Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    int position = getTitleIndexAt(event.getX());
                    if (position >= 0 && mListener != null) {
                        playSoundEffect(android.view.SoundEffectConstants.CLICK);
                        mListener.onAutoScrollViewClick(position);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Index of the title drawn at x, or -1 when x falls in a gap.
     */
    private int getTitleIndexAt(float x) {
        if (mTitles.isEmpty() || getRoundWidth() <= 0) {
            return -1;
        }
        // The walk starts where onDraw's does, so the index found is the title drawn under x.
        float start = getPaddingLeft() - mOffset;
        int index = 0;
        while (start <= x) {
            float width = mTextPaint.measureText(mTitles.get(index));
            if (x < start + width) {
                return index;
            }
            start += width + mGap;
            // Example with the widths above: x 70 lies past title 1's end at 50 and before the
            // next start at 90, so it is in a gap and gives -1.
            if (x < start) {
                return -1;
            }
            index = (index + 1) % mTitles.size();
        }
        return -1;
    }

    public interface OnAutoScrollViewClickListener {
        void onAutoScrollViewClick(int position);
    }
}
