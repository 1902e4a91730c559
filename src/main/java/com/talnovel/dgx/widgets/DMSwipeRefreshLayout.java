/*
 * Pull-to-refresh container in the main colour that leaves sideways drags to its children. Each
 * gesture's down point is recorded; once a move exceeds the touch slop and is more horizontal than
 * vertical, interception is refused for the rest of that gesture, and otherwise SwipeRefreshLayout
 * decides as usual.
 */
package com.talnovel.dgx.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnovel.dgx.R;

/**
 * 下拉刷新控件：使用主题色，横向滑动（如 banner 翻页）时不拦截触摸事件
 */
public class DMSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    /**
     * Set once a gesture is seen to be horizontal; the rest of that gesture is left to the child.
     */
    private boolean mHorizontalDrag;

    public DMSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setColorSchemeResources(R.color.main_color);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mHorizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(ev.getY() - mStartY);
                // With a slop of 16px, a move of 30 across and 10 down counts as horizontal; 10
                // across stays undecided and goes to the superclass.
                if (dx > mTouchSlop && dx > dy) {
                    mHorizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared so the next gesture starts undecided.
                mHorizontalDrag = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
