/*
 * Adds paging to a ListView through one footer row that shows a spinner with a loading message, a
 * pull-for-more hint, the empty text, or nothing. Reaching the end by scrolling or tapping the
 * footer goes through loadMore, which marks the list as loading and calls the listener; the caller
 * ends that state with hasMoreDate or stopLoading. updateFooter picks what the footer shows from
 * the loading, state-known and has-more flags and the adapter's own row count, and runs again
 * whenever the adapter reports a data change. The list is its own scroll listener and forwards
 * every event to the one set from outside.
 */
package com.talnovel.dgx.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.talnovel.dgx.R;

/**
 * 带“上拉加载更多”底栏的 ListView。
 * 滑到底部（或点击底栏）时回调 {@link OnMoreListener#onMore()}；
 * 数据返回后调用 {@link #hasMoreDate(boolean)} 或 {@link #stopLoading()} 结束加载状态；
 * 没有更多数据且列表为空时，底栏显示 {@link #setEmptyText(String)} 设置的文字
 */
public class DMListView extends ListView implements AbsListView.OnScrollListener {

    private static final String TEXT_MORE = "上拉加载更多";
    private static final String TEXT_LOADING = "正在加载...";
    private static final String DEFAULT_EMPTY_TEXT = "暂无数据";

    private OnMoreListener mOnMoreListener;
    /**
     * Listener set by callers through setOnScrollListener; it receives each scroll event after the
     * list has handled it.
     */
    private OnScrollListener mUserScrollListener;

    /**
     * The footer row. Its content is hidden (height 0) while there is nothing to say.
     */
    private FrameLayout mFooterView;
    private LinearLayout mFooterContent;
    private ProgressBar mFooterProgress;
    private TextView mFooterText;
    /**
     * Tracks whether the footer is attached; loadMore does nothing while it is removed.
     */
    private boolean mFooterAdded;

    private String mEmptyText = DEFAULT_EMPTY_TEXT;
    /**
     * Starts false, so no page is requested until the caller reports that more exist.
     */
    private boolean mHasMore;
    /**
     * Blocks further onMore calls until the caller ends the current load.
     */
    private boolean mLoading;
    /**
     * False until the first page is reported through hasMoreDate or stopLoading, so nothing shows
     * in the footer before then.
     */
    private boolean mStateKnown;
    /**
     * Kept so onScroll can tell scrolling by the user from scroll callbacks during layout.
     */
    private int mScrollState = SCROLL_STATE_IDLE;

    /**
     * The caller's own adapter rather than the list's wrapped one, so its count excludes header
     * and footer rows.
     */
    private ListAdapter mObservedAdapter;
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateFooter();
        }

        @Override
        public void onInvalidated() {
            updateFooter();
        }
    };

    public DMListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mFooterView = new FrameLayout(context);
        // AbsListView.LayoutParams because the footer is laid out as a list row.
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mFooterContent = new LinearLayout(context);
        mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
        mFooterContent.setGravity(Gravity.CENTER);
        int padding = SizeUtils.dp2px(12);
        mFooterContent.setPadding(padding, padding, padding, padding);

        mFooterProgress = new ProgressBar(context);
        mFooterProgress.setIndeterminate(true);
        int size = SizeUtils.dp2px(18);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(size, size);
        progressParams.rightMargin = SizeUtils.dp2px(8);
        mFooterContent.addView(mFooterProgress, progressParams);

        mFooterText = new TextView(context);
        mFooterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mFooterText.setTextColor(ContextCompat.getColor(context, R.color.text_black_9));
        mFooterText.setGravity(Gravity.CENTER);
        mFooterContent.addView(mFooterText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mFooterView.addView(mFooterContent, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A tap on the footer loads the next page too, for lists too short to scroll.
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });

        // Not selectable: item clicks never report the footer's position to the callers.
        addFooterView(mFooterView, null, false);
        mFooterAdded = true;
        // Goes to the superclass because this class's own setOnScrollListener only stores the
        // listener.
        super.setOnScrollListener(this);
        // The footer starts hidden, since no state has been reported yet.
        updateFooter();
    }

    public void setOnMoreListener(OnMoreListener onMoreListener) {
        this.mOnMoreListener = onMoreListener;
    }

    /**
     * 数据返回后告知是否还有下一页，同时结束加载状态
     */
    public void hasMoreDate(boolean hasMore) {
        mHasMore = hasMore;
        mLoading = false;
        mStateKnown = true;
        updateFooter();
    }

    /**
     * 结束加载状态（请求成功或失败后）。还有下一页时可以再次上拉加载
     */
    public void stopLoading() {
        mLoading = false;
        mStateKnown = true;
        updateFooter();
    }

    /**
     * 列表没有数据时显示的文字
     */
    public void setEmptyText(String text) {
        // Null becomes an empty string, so the empty footer still appears, just without text.
        mEmptyText = text == null ? "" : text;
        updateFooter();
    }

    public void setEmptyText(@StringRes int resId) {
        setEmptyText(getContext().getString(resId));
    }

    /**
     * 显示（View.VISIBLE）或去掉（View.GONE / View.INVISIBLE）加载更多底栏
     */
    public void setHasFooterView(int visibility) {
        // Any value other than VISIBLE removes the footer.
        if (visibility == VISIBLE) {
            if (!mFooterAdded) {
                addFooterView(mFooterView, null, false);
                mFooterAdded = true;
            }
        } else if (mFooterAdded) {
            removeFooterView(mFooterView);
            mFooterAdded = false;
        }
        updateFooter();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer is null only while ListView's own constructor runs (android:entries).
        if (mDataObserver != null) {
            // Detach from the previous adapter so its changes stop updating this footer.
            if (mObservedAdapter != null) {
                mObservedAdapter.unregisterDataSetObserver(mDataObserver);
            }
            mObservedAdapter = adapter;
            if (adapter != null) {
                adapter.registerDataSetObserver(mDataObserver);
            }
        }
        super.setAdapter(adapter);
        updateFooter();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The list keeps listening itself and passes the events on.
        mUserScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        // Covers a scroll that comes to rest with the last row, the footer, on screen.
        if (scrollState == SCROLL_STATE_IDLE && isLastItemVisible()) {
            loadMore();
        }
        if (mUserScrollListener != null) {
            mUserScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a user scroll or fling reaching the end loads; layout passes (state idle) do not.
        if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadMore();
        }
        if (mUserScrollListener != null) {
            mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private boolean isLastItemVisible() {
        int count = getCount();
        // getCount includes the footer, so this is true once the footer's position is on screen.
        return count > 0 && getLastVisiblePosition() >= count - 1;
    }

    private void loadMore() {
        // Repeated triggers from scrolling, coming to rest and tapping collapse into one request,
        // because mLoading stays true until the caller reports back.
        if (mOnMoreListener == null || !mHasMore || mLoading || !mFooterAdded) {
            return;
        }
        // Set before onMore so that a caller ending the load synchronously inside onMore is not
        // overwritten afterwards.
        mLoading = true;
        updateFooter();
        mOnMoreListener.onMore();
    }

    /**
     * Number of rows from the adapter, without header and footer rows.
     */
    private int getDataCount() {
        if (mObservedAdapter == null) {
            return 0;
        }
        return mObservedAdapter.getCount();
    }

    private void updateFooter() {
        // setAdapter can call this from the ListView constructor before init has built the footer.
        if (mFooterContent == null) {
            return;
        }
        // The order sets precedence: loading wins, then an unknown state hides, then more pages,
        // then the empty text for an adapter with no rows; a list with rows and no more pages
        // hides the footer.
        if (mLoading) {
            showFooter(true, TEXT_LOADING);
        } else if (!mStateKnown) {
            hideFooter();
        } else if (mHasMore) {
            showFooter(false, TEXT_MORE);
        } else if (getDataCount() == 0) {
            showFooter(false, mEmptyText);
        } else {
            hideFooter();
        }
    }

    private void showFooter(boolean loading, String text) {
        mFooterContent.setVisibility(VISIBLE);
        // The spinner is GONE rather than INVISIBLE so the text alone stays centred.
        mFooterProgress.setVisibility(loading ? VISIBLE : GONE);
        mFooterText.setText(text);
    }

    private void hideFooter() {
        mFooterContent.setVisibility(GONE);
    }

    public interface OnMoreListener {
        /**
         * 上拉加载更多
         */
        void onMore();
    }
}
