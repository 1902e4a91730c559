/*
 * A WebView that tells its parent through requestDisallowInterceptTouchEvent when to stay out of
 * the gesture. It does so on down when the page can scroll either way, whenever a second finger is
 * used, and on each move unless the drag points past an edge the page cannot scroll beyond. The
 * flag is cleared on up or cancel, and every event still goes to WebView's own handling.
 */
package com.talnovel.dgx.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebView;

/**
 * 放在滚动容器里的 WebView：网页自身还能滚动、或双指缩放时，由 WebView 处理触摸；
 * 滚到网页边缘后交还给外层的滚动容器
 */
public class TouchWebView extends WebView {

    private float mLastY;

    public TouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        if (parent != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = event.getY();
                    // A page that cannot scroll at all leaves the parent free to intercept from
                    // the start.
                    parent.requestDisallowInterceptTouchEvent(canScrollVertically(1) || canScrollVertically(-1));
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Pinch zoom stays with the page.
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Any move with more than one finger keeps the parent out, so zooming is not
                    // interrupted.
                    if (event.getPointerCount() > 1) {
                        parent.requestDisallowInterceptTouchEvent(true);
                        break;
                    }
                    float dy = event.getY() - mLastY;
                    mLastY = event.getY();
                    // Dragging down at the page top, or up at its bottom, hands the gesture back to
                    // the outer scroll view.
                    boolean atEdge = (dy > 0 && !canScrollVertically(-1)) || (dy < 0 && !canScrollVertically(1));
                    // A move with no vertical change leaves the last decision in place.
                    if (dy != 0) {
                        parent.requestDisallowInterceptTouchEvent(!atEdge);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
