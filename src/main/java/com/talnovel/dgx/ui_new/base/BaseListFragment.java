/*
 * Base for paged list screens. Pull-to-refresh and scroll-to-end both call requestData, which
 * sends a GET or POST built from the subclass's URL, params and model class. Its callback parses
 * data.pageResult into models for onGetData, or sends errors to onFailure. onGetData and onFailure
 * share pageIndex, isOnRefresh and mData with the refresh and load-more handlers, and switch the
 * loading, no-network and empty views around the RecyclerView. Subclasses must set mAdapter before
 * the first response arrives, because onGetData calls it without a null check.
 */
package com.talnovel.dgx.ui_new.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.talnovel.dgx.R;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.http.BaseHttpParams;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.DMSwipeRefreshLayout;
import com.talnovel.dgx.widgets.EmptyView;
import com.talnovel.dgx.widgets.decoration.DMRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 通用列表Fragment，RecyclerView
 */
public abstract class BaseListFragment<M> extends BaseLazyLoadFragment implements DMRecyclerView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * requestData compares getRequestMethod() against these two strings in a switch; any other
     * value sends no request.
     */
    protected static final String Get_Request_Method = "GET";
    protected static final String Post_Request_Method = "POST";
    @BindView(R.id.recyclerView)
    public DMRecyclerView mRecyclerView;
    @BindView(R.id.dmSwipeRefreshLayout)
    public DMSwipeRefreshLayout dmSwipeRefreshLayout;
    @BindView(R.id.loadingView)
    @Nullable
    public GifImageView loadingView;
    @BindView(R.id.noNetworkLayout)
    @Nullable
    public LinearLayout noNetworkLayout;
    @BindView(R.id.emptyView)
    @Nullable
    public EmptyView emptyView;
    /**
     * Receives only each new page, with the refresh flag, through updateData, while mData keeps
     * the full list; it is unbound in onDestroy.
     */
    protected BaseListAdapter<M> mAdapter;
    /**
     * Starts true so the first response replaces the list instead of appending to it; onRefresh
     * sets it, and every success or failure clears it.
     */
    protected boolean isOnRefresh = true;
    /**
     * Next page to request on load more. Any successful refresh resets it to 1 and then increments
     * it to 2, and each later page adds one, so after pages 2 and 3 it is 4.
     */
    protected int pageIndex = 1;
    protected int mPageSize = 10;
    /**
     * Holds all rows received since the last refresh; its size decides whether the loading view
     * appears and whether the empty view is shown.
     */
    protected List<M> mData = new ArrayList<>(5);
    /**
     * Bumped on each refresh; responses to requests sent before the latest refresh are ignored.
     */
    private int mRefreshSeq = 0;

    /**
     * Builds the request parameters for the given 1-based page.
     */
    protected abstract BaseHttpParams getParams(int pageIndex);

    /**
     * Gson target type for each element of pageResult.list.
     */
    protected abstract Class<M> getModelClazz();

    protected abstract String getUrl();

    /**
     * Must return Get_Request_Method or Post_Request_Method.
     */
    protected abstract String getRequestMethod();

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Both listeners lead back into requestData: refresh asks for page 1, and load more asks
        // for pageIndex.
        dmSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLoadMoreListener(this);
        mRecyclerView.setAutoLoadMoreEnable(true);
    }


    /**
     * @param pageIndex 请求页码
     */
    protected void requestData(int pageIndex) {
        if (mData.size() == 0) {
            //仅当无数据时才显示加载框
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
        switch (getRequestMethod()) {
            case Get_Request_Method:
                HttpUtil.getInstance().get(getTag(), getContext(), getUrl(), getParams(pageIndex), getCallBack(getModelClazz()));
                break;
            case Post_Request_Method:
                HttpUtil.getInstance().post(getTag(), getContext(), getUrl(), getParams(pageIndex), getCallBack(getModelClazz()));
                break;
        }
    }


    private HttpCallBack getCallBack(Class<M> modelClazz) {
        // Captured when the request is sent. For example, a page-3 load-more sent at sequence 0
        // whose reply lands after a refresh (sequence 1) is dropped by both handlers, so it cannot
        // append to the new list.
        final int refreshSeq = mRefreshSeq;
        return new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (refreshSeq != mRefreshSeq) {
                    return;
                }
                try {
                    int recordCount = 0;
                    boolean hasNextPage = false;
                    List<M> modelList = new ArrayList<>(5);

                    // Any code other than the success string shows its description and is then
                    // handled exactly like a network failure; a missing code makes getString throw
                    // JSONException, which also ends in onFailure.
                    String code = jsonObject.getString("code");
                    if (!"000000".equals(code)) {
                        BaseListFragment.this.showMessage(ResultCodeManager.getDesc(code));
                        onFailure(null, null);
                        return;
                    }
                    JSONObject groupObject = jsonObject.getJSONObject("data");
                    JSONObject pageResultObject = groupObject.getJSONObject("pageResult");

                    // A missing key, or a missing data or pageResult object, throws JSONException
                    // and leads to onFailure.
                    hasNextPage = pageResultObject.getBoolean("hasNextPage");
                    recordCount = pageResultObject.getInt("recordCount");

                    JSONArray modelArray = pageResultObject.getJSONArray("list");
                    for (int i = 0; i < modelArray.length(); i++) {
                        // Each array element is read back as a JSON string and decoded on its own
                        // into modelClazz.
                        M model = new Gson().fromJson(modelArray.getString(i), modelClazz);
                        modelList.add(model);
                    }
                    onGetData(recordCount, hasNextPage, modelList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(e, null);
                }
            }

            @Override
            public void onFailure(Throwable throwable, Context context) {
                if (refreshSeq != mRefreshSeq) {
                    return;
                }
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (noNetworkLayout != null) {
                    noNetworkLayout.setVisibility(View.GONE);
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                // Stops the refresh spinner and passes false as the has-next-page flag, the same
                // argument onGetData fills from hasNextPage.
                dmSwipeRefreshLayout.setRefreshing(false);
                mRecyclerView.notifyMoreFinish(false);

                // Earlier pages stay on screen after a failure; only an empty list switches to the
                // empty view.
                if (mData.size() == 0) {
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    mRecyclerView.setVisibility(View.GONE);
                }
                // Because the flag is cleared here, the next successful response after a failed
                // refresh appends to mData instead of replacing it.
                isOnRefresh = false;
            }
        };
    }

    private void onGetData(int recordCount, boolean hasNextPage, List<M> modelList) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (noNetworkLayout != null) {
            noNetworkLayout.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        dmSwipeRefreshLayout.setRefreshing(false);

        // A refresh clears the list and resets the counter before the shared increment below.
        if (isOnRefresh) {
            mData.clear();
            pageIndex = 1;
        }

        pageIndex++;
        mData.addAll(modelList);
        if (mData.size() == 0) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
            mRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        // The adapter is told whether to replace or append, and it gets only this page.
        mAdapter.updateData(isOnRefresh, modelList);
        mRecyclerView.notifyMoreFinish(hasNextPage);
        isOnRefresh = false;
    }

    @Override
    public void onRefresh() {
        // The flag and sequence must change before requestData so the new callback captures the
        // new sequence; responses to all earlier requests are then ignored.
        isOnRefresh = true;
        mRefreshSeq++;
        requestData(1);
    }

    @Override
    public void onLoadMore() {
        // The previous success already advanced pageIndex, so this asks for the following page.
        requestData(pageIndex);
    }

    @Override
    public void onDestroy() {
        // The adapter is unbound before the base class teardown runs.
        if (mAdapter != null) {
            //解除绑定UI
            mAdapter.unbind();
        }
        super.onDestroy();
    }

    @Override
    protected void lazyLoad() {

    }
}
