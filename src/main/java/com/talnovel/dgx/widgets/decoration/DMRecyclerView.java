/*
 * A RecyclerView that asks its listener for the next page when the last adapter item is visible.
 * It checks on content scrolls toward the end and when a scroll or drag comes to rest. Requests
 * need three conditions: loading is enabled, the last response said there is more, and no request
 * is in flight. checkLoadMore sets mLoadingMore before posting onLoadMore, and notifyMoreFinish
 * clears it, so that call must follow every load, whether it succeeds or fails.
 */
package com.talnovel.dgx.widgets.decoration;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 支持上拉加载更多的 RecyclerView。
 * 用户向上滑到最后一条时回调 {@link LoadMoreListener#onLoadMore()}，
 * 数据返回后调用 {@link #notifyMoreFinish(boolean)} 告知是否还有下一页
 */
public class DMRecyclerView extends RecyclerView {

    private LoadMoreListener mLoadMoreListener;
    /**
     * Off by default; nothing loads until setAutoLoadMoreEnable(true) is called.
     */
    private boolean mAutoLoadMoreEnable;
    /**
     * False until a page reports a next page, so nothing loads before the first response.
     */
    private boolean mHasMore;
    /**
     * Set from the moment a load is posted until notifyMoreFinish, which blocks repeat requests
     * from further scroll events.
     */
    private boolean mLoadingMore;
    /**
     * Keeps the previous scroll state, so the idle check fires only on a change into idle.
     */
    private int mLastScrollState = SCROLL_STATE_IDLE;

    public DMRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // A drag that ends at the last item loads the next page, also for a list too short
                // to scroll.
                if (newState == SCROLL_STATE_IDLE && mLastScrollState != SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
                mLastScrollState = newState;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 means the content moved toward the end; scrolling back never triggers a
                // load.
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.mLoadMoreListener = loadMoreListener;
    }

    /**
     * 是否允许上拉加载更多
     */
    public void setAutoLoadMoreEnable(boolean enable) {
        this.mAutoLoadMoreEnable = enable;
    }

    /**
     * 一页数据加载结束（成功或失败）
     *
     * @param hasMore 是否还有下一页
     */
    public void notifyMoreFinish(boolean hasMore) {
        // A false hasMore stops all further loads until a later call passes true.
        this.mHasMore = hasMore;
        this.mLoadingMore = false;
    }

    private void checkLoadMore() {
        if (!mAutoLoadMoreEnable || !mHasMore || mLoadingMore || mLoadMoreListener == null) {
            return;
        }
        Adapter<?> adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // Example: with 20 items, a last visible position of 19 passes, while 18 returns.
        if (findLastVisiblePosition() < adapter.getItemCount() - 1) {
            return;
        }
        mLoadingMore = true;
        // Posted so the request starts outside the scroll or layout pass that noticed the end.
        post(new Runnable() {
            @Override
            public void run() {
                if (mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMore();
                } else {
                    // If the listener was removed before the post ran, the flag is cleared so
                    // later checks can request again.
                    mLoadingMore = false;
                }
            }
        });
    }

    private int findLastVisiblePosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // Also covers GridLayoutManager.
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Passing null lets the manager allocate one slot per span, and the largest value
            // across spans is the furthest visible item.
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int last = NO_POSITION;
            for (int position : positions) {
                last = Math.max(last, position);
            }
            return last;
        }
        // Any other layout manager gives NO_POSITION (-1), which is always below the last index,
        // so it never loads.
        return NO_POSITION;
    }

    public interface LoadMoreListener {
        /**
         * 上拉加载
         */
        void onLoadMore();
    }
}
