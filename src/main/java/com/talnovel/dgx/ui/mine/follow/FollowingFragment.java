/*
 * Shows a paged list of projects fetched with fixed query values. Page 1 is reloaded on a swipe,
 * on the adapter's text-view callback, or when the pay-success broadcast arrives. getProjectList
 * sends each request. Its success callback sets isOnRefresh or isOnLoadMore from the requested
 * page number, then parseListData replaces or appends rows and moves pageIndex to match. The
 * broadcast receiver is registered with the host activity in initData and unregistered in
 * onDestroy. Tapping a row opens the project detail screen for that project's id.
 */
package com.talnovel.dgx.ui.mine.follow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.LeadOrFollowProject;
import com.talnovel.dgx.ui.BaseFragment;
import com.talnovel.dgx.ui.project.detail.ProjectDetailActivity;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.DMListView;
import com.talnovel.dgx.widgets.DMSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowingFragment extends BaseFragment implements DMListView.OnMoreListener, FollowProjectListAdapter.OnTextViewClickListener {

    /**
     * The adapter is given this same list object, so rows are changed in place and then announced
     * with notifyDataSetChanged.
     */
    private List<LeadOrFollowProject> mLeadOrFollowProject = new ArrayList<>(10);

    private DMListView mDMListView;

    private DMSwipeRefreshLayout mDMSwipeRefreshLayout;

    private FollowProjectListAdapter adapter;

    /**
     * The last page merged into the list. It only advances after a load-more page parses, so a
     * failed load-more asks for the same page again.
     */
    private int pageIndex = 1;

    /**
     * The success callback overwrites both flags from the requested page, and parseListData reads
     * them to choose between replacing and appending rows.
     */
    private boolean isOnRefresh = true;

    private boolean isOnLoadMore = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_following, container, false);
    }

    @Override
    protected void initView() {
        mDMSwipeRefreshLayout = mView.findViewById(R.id.follow_refresh);
        mDMListView = mView.findViewById(R.id.project_list_view);
        mDMListView.setEmptyText("暂无跟投的项目！");
        mDMListView.setOnMoreListener(this);
        adapter = new FollowProjectListAdapter(getActivity(), mLeadOrFollowProject, OKGO_TAG);
        mDMListView.setAdapter(adapter);
        // Registers this fragment for the adapter's text-view callback, which onTextViewClick
        // handles as a full reload from page 1.
        adapter.setOnTextViewClickListener(this);
    }

    @Override
    protected void initData() {
        showLoadingDialog();
        // A view made again (the tab comes back) starts from page 1 too.
        getProjectList(1);
        // The receiver is registered against the host activity, so it outlives this view and must
        // be paired with the unregister in onDestroy.
        registerBroadCastReceiver();
    }

    private void registerBroadCastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talnovel.dgx.pay_success");
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void initListener() {
        mDMSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新数据
                mDMSwipeRefreshLayout.setRefreshing(true);
                isOnRefresh = true;
                getProjectList(1);
            }
        });

        mDMListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LeadOrFollowProject leadOrFollowProject = (LeadOrFollowProject) parent.getAdapter().getItem(position);
                startActivity(new Intent(getActivity(), ProjectDetailActivity.class).putExtra("id", leadOrFollowProject.getProjectId()));
            }
        });
    }

    private void getProjectList(int pageIndex) {
        HttpParams params = new HttpParams();
        params.put("type", "2");
        params.put("projectStatus", "rzz");
        // Pages are 1-based: page 1 is the refresh case, and anything above 1 is treated as
        // load-more.
        params.put("reqPageNum", pageIndex);
        params.put("maxResults", 10);
        // This is fixed from the requested page rather than the shared flags, because a swipe or
        // broadcast can change those flags while the request is in flight.
        final boolean loadMore = pageIndex > 1;
        HttpUtil.getInstance().get(OKGO_TAG, getActivity(),
                "https://www.agri-platform.example/platform/bus/investmentProject/v/leadOrInvestorList", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                dismissLoadingDialog();
                mDMSwipeRefreshLayout.setRefreshing(false);
                try {
                    // Any other code, or a body without data, leaves the list and page counter
                    // unchanged.
                    if ("000000".equals(response.getString("code")) && response.has("data")) {
                        JSONObject jsonObject = response.getJSONObject("data").getJSONObject("pageResult");
                        // With loadMore false the response replaces the list, and with loadMore
                        // true it is appended. Exactly one of the two flags is left true for
                        // parseListData.
                        isOnRefresh = !loadMore;
                        isOnLoadMore = loadMore;
                        parseListData(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A parsed load-more page has already cleared isOnLoadMore, so this only stops the
                // footer when the code was unexpected, data was missing, or parsing threw.
                if (loadMore && isOnLoadMore) {
                    isOnLoadMore = false;
                    mDMListView.stopLoading();
                }
            }

            @Override
            public void onFailure(Throwable t, Context mContext) {
                // Unlike the success path, this runs the base HttpCallBack failure handling before
                // clearing this fragment's own loading state.
                super.onFailure(t, mContext);
                dismissLoadingDialog();
                mDMSwipeRefreshLayout.setRefreshing(false);
                // pageIndex is untouched here, so the next onMore retries the same page.
                if (isOnLoadMore) {
                    isOnLoadMore = false;
                    mDMListView.stopLoading();
                }
            }
        });
    }

    private void parseListData(JSONObject jsonObject) throws JSONException {
        // A missing key throws JSONException before the merge, which leaves the shown rows and
        // pageIndex as they were.
        boolean hasNextPage = jsonObject.getBoolean("hasNextPage");
        int recordCount = jsonObject.getInt("recordCount");
        JSONArray list = jsonObject.getJSONArray("list");
        List<LeadOrFollowProject> leadOrFollowProjects = new ArrayList<>(10);
        if (list != null && list.length() > 0) {
            for (int i = 0; i < list.length(); i++) {
                leadOrFollowProjects.add(new LeadOrFollowProject(list.getJSONObject(i)));
            }
        }

        // A refresh empties the list first, so reloading page 1 never duplicates rows already
        // shown.
        if (isOnRefresh) {
            isOnRefresh = false;
            mLeadOrFollowProject.clear();
            mLeadOrFollowProject.addAll(leadOrFollowProjects);
            pageIndex = 1;
        }

        if (isOnLoadMore) {
            isOnLoadMore = false;
            mLeadOrFollowProject.addAll(leadOrFollowProjects);
            // Example: with page 1 shown (pageIndex 1), onMore asks for page 2; once it parses,
            // pageIndex is 2 and the next request is for page 3.
            pageIndex++;
        }

        adapter.notifyDataSetChanged();
        // More pages are offered if the server says so or if recordCount exceeds the rows held.
        // For example, recordCount 12 with 10 rows gives true, and 10 with 10 rows and hasNextPage
        // false gives false.
        if (hasNextPage ||  recordCount > mLeadOrFollowProject.size()) {
            mDMListView.hasMoreDate(true);
        } else {
            mDMListView.hasMoreDate(false);
        }
    }

    @Override
    public void onMore() {
        // This is set before the request so onFailure knows a footer is loading and must be
        // stopped.
        isOnLoadMore = true;
        getProjectList(pageIndex + 1);
    }

    @Override
    public void onTextViewClick() {
        // No swipe spinner is showing on this path, so the loading dialog is the only progress
        // feedback until the response dismisses it.
        isOnRefresh = true;
        showLoadingDialog();
        getProjectList(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset let a second onDestroy skip unregistering, which would
        // otherwise throw IllegalArgumentException for a receiver already removed.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Any broadcast with the pay-success action reloads page 1 behind the loading dialog, so the
     * list is fetched afresh each time that action is sent.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showLoadingDialog();
            isOnRefresh = true;
            getProjectList(1);
        }
    };
}
