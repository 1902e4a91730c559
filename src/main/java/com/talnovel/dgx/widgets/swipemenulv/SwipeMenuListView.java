/*
 * A list whose rows can be swiped left to show a button menu for that row. setAdapter wraps the
 * given adapter so each row view sits inside a SwipeMenuLayout with a menu from the creator. The
 * touch handlers decide for each gesture between a horizontal swipe of the touched row and normal
 * vertical list handling, tracked in mTouchState. Only one row is remembered as open, in
 * mOpenedView, and a touch outside its menu closes it and consumes the rest of that gesture.
 * Button clicks go through onMenuItemClick to the listener, which decides whether the menu stays
 * open.
 */
package com.talnovel.dgx.widgets.swipemenulv;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.talnovel.dgx.bean.InvestCase;
import com.talnovel.dgx.widgets.DMListView;

import java.util.List;

/**
 * 可左滑显示菜单的列表（同时具备 DMListView 的加载更多）。
 * 每行左滑露出 {@link SwipeMenuCreator} 创建的菜单，点击菜单项回调
 * {@link OnMenuItemClickListener#onMenuItemClick(int, SwipeMenu, int)}
 */
public class SwipeMenuListView extends DMListView {

    /**
     * Gesture states: TOUCH_NONE until the direction is known, TOUCH_X for a row swipe, TOUCH_Y
     * for list scrolling.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_X = 1;
    private static final int TOUCH_Y = 2;
    /**
     * The gesture only closed an open menu; the rest of it is swallowed.
     */
    private static final int TOUCH_CLOSING = 3;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    /**
     * Distance a finger must travel before a gesture counts as a swipe or a scroll.
     */
    private int mTouchSlop;
    private int mTouchState = TOUCH_NONE;
    private float mDownX;
    private float mDownY;
    /**
     * The row's offset at the down event, so a swipe on a row that is already open continues from
     * where it is.
     */
    private float mStartOffset;
    /**
     * Row under the current gesture's down point, or null when no row is there or the view there
     * is not a SwipeMenuLayout.
     */
    private SwipeMenuLayout mTouchView;
    /**
     * The row last left open by a swipe; cleared when this class closes it.
     */
    private SwipeMenuLayout mOpenedView;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null is passed on unwrapped, which clears the list's adapter.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_NONE;
                mTouchView = findRowAt(ev.getX(), ev.getY());
                // Checked only on down: a touch on the open row's visible menu goes on normally,
                // so its buttons receive the click.
                if (mOpenedView != null && mOpenedView.isOpen()) {
                    boolean onOpenMenu = mTouchView == mOpenedView && mOpenedView.isOnMenu(ev.getX());
                    if (!onOpenMenu) {
                        // A touch anywhere but the open menu only closes it.
                        mOpenedView.smoothClose();
                        mOpenedView = null;
                        mTouchView = null;
                        mTouchState = TOUCH_CLOSING;
                        // Intercepting at down sends this event and every later event of the
                        // gesture to onTouchEvent, where TOUCH_CLOSING consumes them.
                        return true;
                    }
                }
                mStartOffset = mTouchView == null ? 0 : mTouchView.getOffset();
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_CLOSING) {
                    return true;
                }
                if (mTouchState == TOUCH_NONE) {
                    decideDirection(ev);
                }
                // Intercepting once the gesture is horizontal takes it away from the child that
                // got the down, and later moves come to onTouchEvent.
                if (mTouchState == TOUCH_X) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down keeps the rest of the closing gesture coming to this
                // view.
                if (mTouchState == TOUCH_CLOSING) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_CLOSING) {
                    return true;
                }
                if (mTouchState == TOUCH_NONE) {
                    decideDirection(ev);
                }
                if (mTouchState == TOUCH_X) {
                    if (mTouchView != null) {
                        // The offset grows as the finger moves left: the start offset plus the
                        // leftward distance from the down point. Example: start 0, down at x 300
                        // and now at 220 gives 80, which setOffset clamps to the menu width.
                        mTouchView.swipe(mStartOffset + (mDownX - ev.getX()));
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_CLOSING) {
                    // Reset so the next gesture starts at TOUCH_NONE; because super is skipped,
                    // the closing gesture never produces a row click.
                    mTouchState = TOUCH_NONE;
                    return true;
                }
                if (mTouchState == TOUCH_X) {
                    mTouchState = TOUCH_NONE;
                    if (mTouchView != null) {
                        // More than half the menu shown opens it, otherwise it closes.
                        if (mTouchView.getOffset() > mTouchView.getMenuWidth() / 2f) {
                            mTouchView.smoothOpen();
                            mOpenedView = mTouchView;
                        } else {
                            mTouchView.smoothClose();
                            if (mOpenedView == mTouchView) {
                                mOpenedView = null;
                            }
                        }
                    }
                    return true;
                }
                // A vertical or undecided gesture is reset here and goes on to normal list
                // handling, including row clicks.
                mTouchState = TOUCH_NONE;
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Settles the gesture as horizontal (swipe a row) or vertical (scroll the list) once it has
     * moved past the touch slop.
     */
    private void decideDirection(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // dy >= dx counts ties as vertical. Example with slop 8: dx 12 and dy 5 is horizontal,
        // while dx 10 and dy 10 is vertical. A row with no menu (width 0) never becomes a swipe,
        // so its horizontal drags stay undecided.
        if (dy > mTouchSlop && dy >= dx) {
            mTouchState = TOUCH_Y;
        } else if (dx > mTouchSlop && mTouchView != null && mTouchView.getMenuWidth() > 0) {
            mTouchState = TOUCH_X;
            // Clears the list's pressed row and pending long press, and keeps parents (the refresh
            // layout) from taking the gesture.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            // Sent to super so it reaches the list's own handling rather than this class's gesture
            // states.
            super.onTouchEvent(cancel);
            cancel.recycle();
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private SwipeMenuLayout findRowAt(float x, float y) {
        // pointToPosition returns an adapter position, and subtracting the first visible position
        // turns it into a child index.
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        // Header and footer views do not come from the wrapping adapter, so they give null and
        // cannot be swiped.
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    private void onMenuItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
        boolean keepOpen = false;
        if (mOnMenuItemClickListener != null) {
            // The position is the one recorded when getView last bound this row.
            keepOpen = mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), menu, index);
        }
        // Returning false closes the menu.
        if (!keepOpen) {
            layout.smoothClose();
            if (mOpenedView == layout) {
                mOpenedView = null;
            }
        }
    }

    public interface OnMenuItemClickListener {
        /**
         * @param position 行号（适配器中的位置）
         * @param menu     该行的菜单
         * @param index    菜单项序号
         * @return true 保持菜单打开，false 关闭菜单
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Wraps the caller's adapter: every row becomes a SwipeMenuLayout holding the caller's view and
     * a menu built by the creator.
     */
    private class SwipeMenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            this.mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only recycled views of this class are reused, and the caller's adapter receives the
            // inner content view as its convertView.
            SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            View oldContent = layout == null ? null : layout.getContentView();
            View content = mAdapter.getView(position, oldContent, parent);
            // 认购案例中不可删除的行不加菜单
            Object item = mAdapter.getItem(position);
            // Rows whose item is an InvestCase with isCanAddMenuView() false get a null creator,
            // which gives an empty menu of width 0 that decideDirection never swipes.
            SwipeMenuCreator creator = item instanceof InvestCase && !((InvestCase) item).isCanAddMenuView() ? null : mMenuCreator;
            // A new wrapper is built when there is none, when the caller returned a different view
            // from the recycled one, or when the row's creator differs. Otherwise the wrapper and
            // its menu are reused.
            if (layout == null || content != oldContent || layout.getCreator() != creator) {
                if (layout != null) {
                    // Detaches the old content so it can be given a new parent; the old wrapper is
                    // not returned again.
                    layout.removeAllViews();
                }
                // A view can have only one parent, and addView throws for a child that still has
                // one.
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                SwipeMenu menu = new SwipeMenu();
                if (creator != null) {
                    // The creator runs once per wrapper that is built, not once per bind, so a
                    // reused row keeps its earlier menu.
                    creator.create(menu);
                }
                layout = new SwipeMenuLayout(content, menu, creator);
            } else {
                // A reused row may have been left open or in the middle of an animation; it is
                // shown closed for its new item.
                layout.closeImmediately();
            }
            // Recorded on every bind so menu clicks report the current adapter position.
            layout.setPosition(position);
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the wrapped adapter, so its data change notices reach
            // the list directly.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through unchanged; a convertView of the matching type is still a
            // SwipeMenuLayout and is unwrapped in getView.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    /**
     * One row: the caller's view, with the menu laid out just past its right edge. Swiping moves
     * both left by the offset.
     */
    private class SwipeMenuLayout extends ViewGroup {

        private static final long ANIM_DURATION = 200;

        private final View mContentView;
        private final LinearLayout mMenuView;
        private final SwipeMenuCreator mCreator;
        /**
         * Sum of the item widths, set while the menu is built; it is the row's largest offset.
         */
        private int mMenuWidth;
        private int mPosition;
        /**
         * Current leftward shift in px, kept within [0, mMenuWidth] by setOffset.
         */
        private float mOffset;
        private ValueAnimator mAnimator;

        SwipeMenuLayout(View contentView, SwipeMenu menu, SwipeMenuCreator creator) {
            super(contentView.getContext());
            mContentView = contentView;
            mCreator = creator;
            mMenuView = createMenuView(menu);
            // The content keeps its own layout params so its width and height rules apply in
            // onMeasure; a view without any gets match_parent width and wrap_content height.
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            if (lp == null) {
                lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            addView(contentView, lp);
            // createMenuView has already summed mMenuWidth, so it must run before this line.
            addView(mMenuView, new LayoutParams(mMenuWidth, LayoutParams.MATCH_PARENT));
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        private LinearLayout createMenuView(final SwipeMenu menu) {
            Context context = getContext();
            LinearLayout menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            mMenuWidth = 0;
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                LinearLayout itemView = new LinearLayout(context);
                itemView.setOrientation(LinearLayout.VERTICAL);
                itemView.setGravity(Gravity.CENTER);
                if (item.getBackground() != null) {
                    itemView.setBackground(item.getBackground());
                }
                if (item.getIcon() != null) {
                    ImageView iconView = new ImageView(context);
                    iconView.setImageDrawable(item.getIcon());
                    itemView.addView(iconView, new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }
                if (!TextUtils.isEmpty(item.getTitle())) {
                    TextView titleView = new TextView(context);
                    titleView.setText(item.getTitle());
                    titleView.setGravity(Gravity.CENTER);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                    titleView.setTextColor(item.getTitleColor());
                    titleView.setSingleLine(true);
                    itemView.addView(titleView, new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }
                // Copied into a final so each click listener reports its own index.
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(SwipeMenuLayout.this, menu, index);
                    }
                });
                // Each button takes exactly its item width and the full row height.
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                mMenuWidth += item.getWidth();
            }
            return menuView;
        }

        View getContentView() {
            return mContentView;
        }

        SwipeMenuCreator getCreator() {
            return mCreator;
        }

        int getPosition() {
            return mPosition;
        }

        void setPosition(int position) {
            mPosition = position;
        }

        int getMenuWidth() {
            return mMenuWidth;
        }

        float getOffset() {
            return mOffset;
        }

        boolean isOpen() {
            return mOffset > 0;
        }

        /**
         * Whether x (in list coordinates) falls on the visible part of the menu.
         */
        boolean isOnMenu(float x) {
            // The visible menu starts mOffset px to the left of the row's right edge. Example:
            // with row left 0, width 400 and offset 120, any x of 280 or more is on the menu.
            return x >= getLeft() + getWidth() - mOffset;
        }

        void swipe(float offset) {
            cancelAnimation();
            setOffset(offset);
        }

        void smoothOpen() {
            animateTo(mMenuWidth);
        }

        void smoothClose() {
            animateTo(0);
        }

        void closeImmediately() {
            cancelAnimation();
            setOffset(0);
        }

        private void setOffset(float offset) {
            // Clamped to [0, mMenuWidth], so a rightward drag cannot push the content right and an
            // overswipe stops at a fully shown menu.
            mOffset = Math.max(0, Math.min(mMenuWidth, offset));
            mContentView.setTranslationX(-mOffset);
            // Content and menu move together, so the menu stays right after the content's right
            // edge.
            mMenuView.setTranslationX(-mOffset);
        }

        private void animateTo(float target) {
            cancelAnimation();
            // Starts from the current offset, so a half-swiped row animates the rest of the way.
            mAnimator = ValueAnimator.ofFloat(mOffset, target);
            mAnimator.setDuration(ANIM_DURATION);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((float) animation.getAnimatedValue());
                }
            });
            mAnimator.start();
        }

        private void cancelAnimation() {
            if (mAnimator != null) {
                // The update listener is removed first, so a cancelled animator never moves the
                // row again.
                mAnimator.removeAllUpdateListeners();
                mAnimator.cancel();
                mAnimator = null;
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
            // The content is measured against the row's specs with no padding, following its own
            // layout params.
            int contentWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
            int contentHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
            mContentView.measure(contentWidthSpec, contentHeightSpec);
            int width = resolveSize(mContentView.getMeasuredWidth(), widthMeasureSpec);
            // The row is as tall as its content, and the menu is forced to that height so its
            // buttons fill the row.
            int height = mContentView.getMeasuredHeight();
            mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            mContentView.layout(0, 0, mContentView.getMeasuredWidth(), mContentView.getMeasuredHeight());
            // The menu sits just past the right edge, outside the row's bounds, and comes into
            // view only through the negative translation.
            mMenuView.layout(width, 0, width + mMenuWidth, mContentView.getMeasuredHeight());
        }

        @Override
        protected boolean checkLayoutParams(LayoutParams p) {
            // Any non-null params are accepted, so the content's own params are used as they are.
            return p != null;
        }
    }
}
