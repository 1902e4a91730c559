/*
 * Shows a paged, pull-to-refresh list of projects fetched from the server with a fixed type and
 * status filter, ten rows per page. Both refresh and load-more go through getProjectList. The
 * flags isOnRefresh and isOnLoadMore are set before each request and tell parseListData whether to
 * replace the shared list or append to it; the adapter reads that same list. pageIndex records the
 * last page merged, so onMore asks for the page after it. Tapping a row opens the project detail
 * screen with that row's project id.
 */
package com.talnovel.dgx.ui.mine.follow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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

public class FollowFailedFragment extends BaseFragment implements DMListView.OnMoreListener {
    private FollowProjectListAdapter adapter;
    private DMListView mDMListView;
    /**
     * Shared with the adapter by reference, so it is changed in place with clear and addAll and
     * never reassigned.
     */
    private List<LeadOrFollowProject> mLeadOrFollowProject = new ArrayList<>(10);
    private DMSwipeRefreshLayout mDMSwipeRefreshLayout;
    private int pageIndex = 1;
    /**
     * Starts true so the first load from initData replaces the list instead of appending to it.
     */
    private boolean isOnRefresh = true;
    private boolean isOnLoadMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_following, container, false);
    }

    @Override
    protected void initView() {
        mDMSwipeRefreshLayout = mView.findViewById(R.id.follow_refresh);
        mDMListView = mView.findViewById(R.id.project_list_view);
        mDMListView.setEmptyText("暂无跟投失败的项目！");
        mDMListView.setOnMoreListener(this);
        adapter = new FollowProjectListAdapter(getActivity(), mLeadOrFollowProject, OKGO_TAG);
        adapter.setIsFailer(true);
        mDMListView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        showLoadingDialog();
        getProjectList(pageIndex);
    }

    @Override
    protected void initListener() {
        mDMSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mDMSwipeRefreshLayout.setRefreshing(true);
                isOnRefresh = true;
                getProjectList(1);
            }
        });
        mDMListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LeadOrFollowProject project= (LeadOrFollowProject) parent.getAdapter().getItem(position);
                startActivity(new Intent(getActivity(), ProjectDetailActivity.class).putExtra("id",project.getProjectId()));
            }
        });
    }

    /**
     * The argument is the page to request and shadows the field; the field only changes in
     * parseListData once a page has arrived.
     */
    private void getProjectList(int pageIndex) {
        HttpParams params = new HttpParams();
        params.put("type", "2");
        params.put("projectStatus", "rzsb");
        params.put("reqPageNum", pageIndex);
        params.put("maxResults", 10);
        HttpUtil.getInstance().get(OKGO_TAG, getActivity(), "https://www.agri-platform.example/platform/bus/investmentProject/v/leadOrInvestorList", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismissLoadingDialog();
                mDMSwipeRefreshLayout.setRefreshing(false);
                try {
                    // The page is merged only when the code matches and data is present. Otherwise
                    // the list and the refresh flag stay as they were, while the load-more footer
                    // below is still stopped.
                    if ("000000".equals(jsonObject.getString("code")) && jsonObject.has("data")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject resultObj = data.getJSONObject("pageResult");
                        parseListData(resultObj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Load-more is stopped here even when parseListData was skipped or threw, so the
                // list footer cannot stay in its loading state.
                if (isOnLoadMore) {
                    isOnLoadMore = false;
                    mDMListView.stopLoading();
                }
            }

            @Override
            public void onFailure(Throwable e, Context context) {
                dismissLoadingDialog();
                mDMSwipeRefreshLayout.setRefreshing(false);
                // Refresh and load-more state are undone on failure; the list keeps its current rows.
                isOnRefresh = false;
                if (isOnLoadMore) {
                    isOnLoadMore = false;
                    mDMListView.stopLoading();
                }
            }
        });
    }

    private void parseListData(JSONObject resultObj) throws JSONException {
        boolean hasNextPage = resultObj.getBoolean("hasNextPage");
        int recordCount = resultObj.getInt("recordCount");
        JSONArray jsonArray = resultObj.getJSONArray("list");
        // Rows go into a temporary list first, and every JSON read happens before the shared list
        // is touched, so a malformed page throws without altering the rows shown.
        List<LeadOrFollowProject> tempList = new ArrayList<>(10);
        if (null != jsonArray && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                tempList.add(new LeadOrFollowProject(jsonArray.getJSONObject(i)));
            }
        }
        // Refresh takes priority: it also clears isOnLoadMore, so a pending load-more does not
        // append the same rows again, and pageIndex resets to 1.
        if (isOnRefresh) {
            isOnRefresh = false;
            isOnLoadMore = false;
            mLeadOrFollowProject.clear();
            mLeadOrFollowProject.addAll(tempList);
            pageIndex=1;
        }
        // Append path, for example: after page 1, onMore fetches page 2, its rows are added and
        // pageIndex becomes 2, so the next onMore asks for page 3.
        if (isOnLoadMore) {
            isOnLoadMore = false;
            mLeadOrFollowProject.addAll(tempList);
            pageIndex++;
        }
        adapter.notifyDataSetChanged();
        // Paging ends only when the server reports no next page and the list already holds
        // recordCount rows. With recordCount 25, 25 rows loaded and hasNextPage false, this passes
        // false; with 20 rows loaded it passes true.
        if (!hasNextPage && recordCount <= mLeadOrFollowProject.size()){
            mDMListView.hasMoreDate(false);
        }else {
            mDMListView.hasMoreDate(true);
        }
    }

    @Override
    public void onMore() {
        // Must be set before the request; with neither flag set, parseListData would drop the
        // fetched rows.
        isOnLoadMore = true;
        getProjectList(pageIndex+1);
    }
}
