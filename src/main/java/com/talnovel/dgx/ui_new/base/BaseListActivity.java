/*
 * Base activity for paged lists. Subclasses supply the URL, per-page params, request method and
 * model class, and requestData sends the request through HttpUtil. The callback checks the
 * response code, parses pageResult.list into models with Gson and passes them to onGetData.
 * onGetData toggles the loading and empty views, keeps mData and pageIndex, and updates mAdapter.
 * Pull-to-refresh calls onRefresh for page 1 and the recycler's load-more calls onLoadMore;
 * isOnRefresh decides whether results replace the list or are appended. onGetData calls mAdapter
 * without a null check, so it must be set before data arrives.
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
 * 功能描述：所有带列表的activity
 */
public abstract class BaseListActivity<M> extends TjBaseActivity implements DMRecyclerView.LoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * These are compared against getRequestMethod in requestData; any other value sends no
     * request, and a null return throws because a switch on a String dereferences it.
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

    //下拉刷新
    protected boolean isOnRefresh = true;
    //页码
    protected int pageIndex = 1;
    /**
     * Kept in step with mData: onGetData passes it the same page and the same refresh flag, so
     * both hold the same rows.
     */
    protected BaseListAdapter<M> mAdapter;
    /**
     * Its size decides whether the loading view and the empty view are shown.
     */
    protected List<M> mData = new ArrayList<>(5);

    /**
     * --------------------------------------------------------------------------------------------
     * 初始数据
     * --------------------------------------------------------------------------------------------
     */
    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        // Registers this activity as the refresh and load-more listener, so onRefresh and
        // onLoadMore drive all later paging; init itself sends no request.
        dmSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLoadMoreListener(this);
        mRecyclerView.setAutoLoadMoreEnable(true);
    }

    protected abstract String getUrl();


    protected abstract BaseHttpParams getParams(int pageIndex);

    protected abstract Class<M> getModelClazz();

    protected abstract String getRequestMethod();
    
    /**
     * ------------------------------------------------------------------------------------
     * 请求数据
     * ------------------------------------------------------------------------------------
     */
    protected void requestData(int index) {
        // The loading animation appears only while the list is empty, so refreshes and later pages
        // of a filled list don't show it.
        if (mData.size() == 0 && loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        switch (getRequestMethod()) {
            case Get_Request_Method: {
                // The request is tagged with the simple class name and carries the params from
                // getParams(index).
                HttpUtil.getInstance().get(getClass().getSimpleName(), getContext(), getUrl(), getParams(index), getCallBack(getModelClazz()));
                break;
            }
            case Post_Request_Method: {
                HttpUtil.getInstance().post(getClass().getSimpleName(), getContext(), getUrl(), getParams(index), getCallBack(getModelClazz()));
                break;
            }
        }
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 网络数据回调
     * ---------------------------------------------------------------------------------------------
     */
    private HttpCallBack getCallBack(Class<M> mClass) {
        return new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // "data" is read before the code is checked, so a response without it goes to
                // onFailure through the JSONException path and shows no toast.
                try {
                    //data模块
                    JSONObject jsonObject = response.getJSONObject("data");
                    //响应码判断
                    String resultCode = response.getString("code");
                    // Any code other than the one compared here shows its description from
                    // ResultCodeManager and runs the same cleanup as a network failure.
                    if (!"000000".equals(resultCode)) {
                        BaseListActivity.this.showToast(ResultCodeManager.getDesc(resultCode));
                        onFailure(null, null);
                        return;
                    }
                    //分页数据
                    JSONObject jsonPageResult = jsonObject.getJSONObject("pageResult");
                    //是否有下一页
                    boolean hasNextPage = jsonPageResult.getBoolean("hasNextPage");
                    //总条数
                    int recordCount = jsonPageResult.getInt("recordCount");
                    //转换成实体类
                    List<M> mDataList = new ArrayList<>(5);
                    // Each element is turned back into a string and parsed by Gson into mClass. An
                    // empty array yields an empty list, which onGetData still handles, for example
                    // by showing the empty view after a refresh.
                    JSONArray jsonArray = jsonPageResult.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        M m = new Gson().fromJson(jsonArray.getString(i), mClass);
                        mDataList.add(m);
                    }
                    onGetData(recordCount, hasNextPage, mDataList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(e, null);
                }
            }

            @Override
            public void onFailure(Throwable e, Context context) {
                // Hides every status view, stops the refresh spinner and tells the recycler there
                // is no next page. The empty view appears only when nothing was loaded before.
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
                mRecyclerView.notifyMoreFinish(false);
                if (mData.size() == 0) {
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    mRecyclerView.setVisibility(View.GONE);
                }
                // Because the flag is cleared, a failed first load or refresh leaves the next
                // load-more result appended rather than replacing the list; mData and pageIndex
                // are left as they were.
                isOnRefresh = false;
            }
        };
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 请求数据成功时调用
     * ---------------------------------------------------------------------------------------------
     */
    private void onGetData(int totalSize, boolean hasNextPage, List<M> list) {
        //gone 加载动画,空页面,无网络页面
        if (loadingView != null) {
            // Runs for every successful page. Trace of pageIndex: a refresh resets it to 1 and the
            // increment makes it 2, so the next onLoadMore asks for page 2; each further success
            // adds one.
            loadingView.setVisibility(View.GONE);
        }
        if (noNetworkLayout != null) {
            noNetworkLayout.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        //刷新结束
        dmSwipeRefreshLayout.setRefreshing(false);
        //刷新时
        if (isOnRefresh) {
            //清空数据
            mData.clear();
            //页数制成第一页
            pageIndex = 1;
        }
        //页数进行累加
        this.pageIndex += 1;
        //添加数据
        mData.addAll(list);
        //中间空页面提示
        if (mData.size() == 0) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
            // An empty result hides the recycler but keeps its space (INVISIBLE), whereas
            // onFailure uses GONE.
            mRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        // 更新数据
        mAdapter.updateData(isOnRefresh, list);
        //加载结束，告知是否还有下一页
        mRecyclerView.notifyMoreFinish(hasNextPage);
        // From here on, every load appends until onRefresh sets the flag again.
        isOnRefresh = false;
    }


    /**
     * --------------------------------------------------------------------------------------------
     * 触发下拉刷新
     * --------------------------------------------------------------------------------------------
     */
    @Override
    public void onRefresh() {
        isOnRefresh = true;
        // Page 1 is requested explicitly, and because the flag is set, onGetData then clears both
        // mData and the adapter.
        requestData(1);
    }

    /**
     * -----------------------------------------------------------------------------------------------
     * 触发上拉加载
     * -----------------------------------------------------------------------------------------------
     */
    @Override
    public void onLoadMore() {
        // pageIndex already points one past the last loaded page, because onGetData increments it
        // after each success.
        requestData(pageIndex);
    }

    @Override
    protected void onDestroy() {
        if (mAdapter != null) {
            // Releases the adapter's row bindings and its loading dialog before the activity is
            // torn down.
            mAdapter.unbind();
        }
        super.onDestroy();
    }
}
