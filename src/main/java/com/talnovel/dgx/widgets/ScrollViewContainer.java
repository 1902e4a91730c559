/*
 * Stacks two full-size child pages vertically and shifts both up together by mMoveLen through
 * translationY. Dragging past the end of the first page reveals the second, and dragging down at
 * the top of the second brings the first back. dispatchTouchEvent sees every move before the
 * children do. Once it takes a drag, it updates mMoveLen directly and cancels the gesture for the
 * children. On release, settle picks a page and animateTo animates mMoveLen to it. mPage is the
 * committed page and changes at release, before the animation ends.
 */
package com.talnovel.dgx.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 上下两页的容器（商品/项目详情）：第一页滚到底部后继续上拉，切换到第二页；
 * 第二页在顶部时下拉，回到第一页。两个子控件各占满整个容器
 */
public class ScrollViewContainer extends ViewGroup {

    /**
     * Settle animation length in milliseconds.
     */
    private static final long ANIM_DURATION = 250;

    /**
     * 0 while the first page shows, 1 for the second.
     */
    private int mPage;
    /**
     * How far the pages are moved up, from 0 (first page) to the container height (second page).
     */
    private float mMoveLen;
    /**
     * Last y seen in the current gesture; each move uses the difference from this value, not from
     * the down point.
     */
    private float mLastY;
    /**
     * True from the first move the container takes until up or cancel; while it is true, the rest
     * of the gesture stays with the container.
     */
    private boolean mDragging;
    /**
     * While set, touches go straight to the children and no page switch happens.
     */
    private boolean mDisabled;
    private ValueAnimator mAnimator;
    private OnPullUpScrollViewListener mListener;

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPullUpScrollViewListener(OnPullUpScrollViewListener listener) {
        this.mListener = listener;
    }

    /**
     * 禁止/允许上拉切换到第二页。禁止时若正显示第二页，则回到第一页
     */
    public void setDisabled(boolean disabled) {
        this.mDisabled = disabled;
        // Also resets when only a partial drag offset is left on the first page.
        if (disabled && (mPage != 0 || mMoveLen != 0)) {
            cancelAnimation();
            mDragging = false;
            mPage = 0;
            mMoveLen = 0;
            applyOffset();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used as given, whatever the mode, and each child is forced to exactly
        // those sizes, so each child is one page.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // Page i sits i heights down; both are shifted up together by mMoveLen.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, i * height, width, (i + 1) * height);
        }
        // After a resize while settled on the second page, mMoveLen follows the new height. During
        // a drag or an animation, the current value is left to them.
        if (mPage == 1 && !mDragging && (mAnimator == null || !mAnimator.isRunning())) {
            mMoveLen = height;
        }
        // Re-applies the translation to every child, including children added since the last call.
        applyOffset();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Needs two pages and a measured height; otherwise events pass through untouched.
        if (mDisabled || getChildCount() < 2 || getHeight() == 0) {
            return super.dispatchTouchEvent(ev);
        }
        int height = getHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any settle animation, so the finger picks up the pages where
                // they are.
                cancelAnimation();
                mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Resetting the reference when a finger is added or lifted makes the next move's
                // difference start from the current reading.
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                float dy = y - mLastY;
                mLastY = y;
                boolean move;
                if (mPage == 0) {
                    // Pulling up on the first page once it cannot scroll further down.
                    move = mMoveLen > 0 || (dy < 0 && !getChildAt(0).canScrollVertically(1));
                } else {
                    // Pulling down on the second page once it is at its top.
                    move = mMoveLen < height || (dy > 0 && !getChildAt(1).canScrollVertically(-1));
                }
                if (move) {
                    // dy is negative when pulling up, so subtracting it raises mMoveLen, and the
                    // result is clamped to [0, height]. Example: height 1000, mMoveLen 100 and dy
                    // -30 give 130.
                    mMoveLen = Math.max(0, Math.min(height, mMoveLen - dy));
                    applyOffset();
                    if (!mDragging) {
                        mDragging = true;
                        // The page under the finger stops handling this gesture.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // Sent through super so the cancel reaches the children without going
                        // through this method's own logic.
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    return true;
                }
                // Once the drag is taken, a move that would not shift the pages is still consumed,
                // so the child does not take over partway through the gesture.
                if (mDragging) {
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a release after a drag settles; a plain tap goes to the children.
                if (mDragging) {
                    mDragging = false;
                    settle(height);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * After a drag: a quarter of the height is enough to switch page, otherwise the page springs
     * back.
     */
    private void settle(int height) {
        if (mPage == 0) {
            // Example: with height 800 on the first page, a release at mMoveLen 250 switches (250
            // > 200), while 150 springs back.
            if (mMoveLen > height / 4f) {
                mPage = 1;
                animateTo(height);
                // Fires once for each switch to the second page, at release, before the animation
                // ends; returning to the first page has no callback.
                if (mListener != null) {
                    mListener.toUpRefresh();
                }
            } else {
                animateTo(0);
            }
        } else {
            // On the second page the rule is mirrored: the pages must be pulled down by more than
            // a quarter, which means mMoveLen below three quarters of the height.
            if (mMoveLen < height * 3 / 4f) {
                mPage = 0;
                animateTo(0);
            } else {
                animateTo(height);
            }
        }
    }

    private void animateTo(float target) {
        cancelAnimation();
        mAnimator = ValueAnimator.ofFloat(mMoveLen, target);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMoveLen = (float) animation.getAnimatedValue();
                applyOffset();
            }
        });
        // The end listener writes the exact target, so the final position lands on it.
        final float end = target;
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mMoveLen = end;
                applyOffset();
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            // Listeners are removed before cancel, because cancel also calls onAnimationEnd, which
            // would snap mMoveLen to the old target.
            mAnimator.removeAllListeners();
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void applyOffset() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Translation moves the drawing and the touch area without a new layout, so page i
            // ends up at i * height - mMoveLen.
            child.setTranslationY(-mMoveLen);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so it no longer updates a detached view.
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    public interface OnPullUpScrollViewListener {
        /**
         * 上拉切换到了第二页
         */
        void toUpRefresh();
    }
}
