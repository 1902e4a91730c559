/*
 * Shows a paged list of projects fetched with fixed query values. A swipe refreshes the list, and
 * the list view asks for more rows page by page. initView hands the shared list to the adapter,
 * initData loads the first page, and getProjectList sends each request. Its success callback sets
 * isOnRefresh or isOnLoadMore from the requested page, and parseListData reads those flags to
 * either replace the list and reset pageIndex, or append to it and advance pageIndex. Tapping a
 * row opens the project detail screen with that project's id.
 */
package com.talnovel.dgx.ui.mine.follow;

import android.content.Context;
import android.content.Intent;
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

public class FollowSuccessFragment extends BaseFragment implements DMListView.OnMoreListener {

    /**
     * The adapter holds this same list object, so it is changed in place and then announced with
     * notifyDataSetChanged, never reassigned.
     */
    private List<LeadOrFollowProject> mLeadOrFollowProject = new ArrayList<>(10);

    private DMListView mDMListView;

    private FollowProjectListAdapter adapter;

    private DMSwipeRefreshLayout mDMSwipeRefreshLayout;

    /**
     * The last page merged into the list. Load-more asks for pageIndex + 1, and pageIndex only
     * advances once that page parses, so a failed request retries the same page.
     */
    private int pageIndex = 1;

    /**
     * Together with isOnLoadMore, this tells parseListData whether an incoming page replaces or
     * extends the list. The success callback overwrites both from the requested page number before
     * parsing.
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
        mDMListView.setEmptyText("暂无跟投成功的项目！");
        mDMListView.setOnMoreListener(this);
        // The adapter gets the same list object and the same OKGO_TAG that this fragment's
        // requests use.
        adapter = new FollowProjectListAdapter(getActivity(), mLeadOrFollowProject, OKGO_TAG);
        mDMListView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        showLoadingDialog();
        // pageIndex is still 1 here and isOnRefresh starts true, so the first response replaces
        // the empty list.
        getProjectList(pageIndex);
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
                // The row is read through parent.getAdapter() rather than the adapter field, so
                // the position is resolved by whatever adapter the list view reports.
                startActivity(new Intent(getActivity(), ProjectDetailActivity.class).putExtra("id", leadOrFollowProject.getProjectId()));
            }
        });
    }

    private void getProjectList(int pageIndex) {
        HttpParams params = new HttpParams();
        params.put("type", "2");
        params.put("projectStatus", "rzcg");
        // Pages are 1-based, since the first load asks for 1 and anything above 1 counts as
        // load-more; maxResults fixes the page size at 10 rows.
        params.put("reqPageNum", pageIndex);
        params.put("maxResults", 10);
        // This is taken from the requested page, not the flags, so a refresh (page 1) and a
        // load-more (page 2 or later) stay distinct even if the flags change while the request is
        // in flight.
        final boolean loadMore = pageIndex > 1;
        HttpUtil.getInstance().get(OKGO_TAG, getActivity(),
                "https://www.agri-platform.example/platform/bus/investmentProject/v/leadOrInvestorList", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                dismissLoadingDialog();
                // The swipe spinner is cleared on every response, whatever code it carries.
                mDMSwipeRefreshLayout.setRefreshing(false);
                try {
                    // Any other code, or a body without data, leaves the list and page counter as
                    // they were.
                    if ("000000".equals(response.getString("code")) && response.has("data")) {
                        JSONObject jsonObject = response.getJSONObject("data").getJSONObject("pageResult");
                        isOnRefresh = !loadMore;
                        isOnLoadMore = loadMore;
                        parseListData(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // After a successful parse isOnLoadMore is already false, so this only stops the
                // footer for a load-more that did not parse: an unexpected code, missing data, or
                // a JSONException.
                if (loadMore && isOnLoadMore) {
                    isOnLoadMore = false;
                    mDMListView.stopLoading();
                }
            }

            @Override
            public void onFailure(Throwable t, Context mContext) {
                // pageIndex is untouched on failure, so the next onMore asks for the same page
                // again.
                dismissLoadingDialog();
                mDMSwipeRefreshLayout.setRefreshing(false);
                if (isOnLoadMore) {
                    isOnLoadMore = false;
                    mDMListView.stopLoading();
                }
            }
        });
    }

    private void parseListData(JSONObject jsonObject) throws JSONException {
        // A missing key throws JSONException before the merge below, leaving the list and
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

        // A refresh empties the list first, so page 1 never duplicates rows already shown.
        if (isOnRefresh) {
            isOnRefresh = false;
            mLeadOrFollowProject.clear();
            mLeadOrFollowProject.addAll(leadOrFollowProjects);
            pageIndex = 1;
        }

        if (isOnLoadMore) {
            isOnLoadMore = false;
            mLeadOrFollowProject.addAll(leadOrFollowProjects);
            // Example: with page 1 shown (pageIndex 1), onMore asks for page 2; when it parses,
            // pageIndex becomes 2 and the next onMore asks for 3.
            pageIndex++;
        }

        adapter.notifyDataSetChanged();
        // More pages are offered if the server says so or if fewer rows are held than recordCount.
        // For example, recordCount 25 with 20 rows gives true; 25 with 25 rows and hasNextPage
        // false gives false.
        if (hasNextPage ||  recordCount > mLeadOrFollowProject.size()) {
            mDMListView.hasMoreDate(true);
        } else {
            mDMListView.hasMoreDate(false);
        }
    }

    @Override
    public void onMore() {
        // This is set before the request so onFailure knows to stop the footer's loading state.
        isOnLoadMore = true;
        getProjectList(pageIndex + 1);
    }
}
