/*
 * Shows a paged, pull-to-refresh list of projects requested with type 1 and projectStatus rzsb,
 * ten rows per page. initData loads page 1, a swipe asks for page 1 again with isOnRefresh set,
 * and onMore asks for pageIndex + 1 with isOnLoadMore set. Every response goes through the one
 * HTTP callback in getProjectList, and on success parseListData uses the two flags to either
 * replace or append the rows, move pageIndex, and tell the list view whether more pages exist. The
 * two flags and pageIndex are the state shared between these paths.
 */
package com.talnovel.dgx.ui.mine.header;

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

/**
 * Registers itself as the list's load-more listener in initView, so DMListView calls onMore when
 * the user reaches the end of the list.
 */
public class HeaderFailedFragment extends BaseFragment implements DMListView.OnMoreListener {
    private DMSwipeRefreshLayout mDMSwipeRefreshLayout;
    private DMListView mDMListView;
    private HeaderProjectListAdapter adapter;
    /**
     * Backing rows handed to the adapter in initView; parseListData replaces or extends them in
     * place and then calls notifyDataSetChanged.
     */
    private List<LeadOrFollowProject> mLeadOrFollowProject = new ArrayList<> (10);
    /**
     * Highest page merged so far: load-more asks for pageIndex + 1, only a successful append moves
     * it, and a refresh resets it to 1.
     */
    private int  pageIndex = 1;
    /**
     * Starts true so the first response, from initData, replaces the list instead of being
     * dropped.
     */
    private boolean isOnRefresh = true;
    private boolean isOnLoadMore = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_following, parent, false);
    }

    @Override
    protected void initView() {
        mDMSwipeRefreshLayout = (DMSwipeRefreshLayout) mView.findViewById(R.id.follow_refresh);
        mDMListView = (DMListView) mView.findViewById(R.id.project_list_view);
        mDMListView.setEmptyText("暂无领投失败的项目！");
        mDMListView.setOnMoreListener(this);
        adapter = new HeaderProjectListAdapter(getActivity(),mLeadOrFollowProject,1,OKGO_TAG);
        mDMListView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The loading dialog is dismissed in both the success and the failure callback of
        // getProjectList.
        showLoadingDialog();
        getProjectList(pageIndex);
    }

    @Override
    protected void initListener() {
        mDMSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //重新加载
                mDMSwipeRefreshLayout.setRefreshing(true);
                // With this flag set, parseListData clears the list and resets pageIndex even if a
                // load-more is still in flight.
                isOnRefresh = true;
                getProjectList(1);
            }
        });
        mDMListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the adapter view's own adapter, and its project id is
                // sent to the detail screen under the key id.
                LeadOrFollowProject itemObj = (LeadOrFollowProject) parent.getAdapter().getItem(position);
                startActivity(new Intent(getActivity(), ProjectDetailActivity.class)
                        .putExtra("id",itemObj.getProjectId()));
            }
        });
    }
    /**
     * 项目列表请求
     * @param requestPageNum 请求的页码
     */
    private void getProjectList(int requestPageNum){
        HttpParams params = new HttpParams();
        params.put("type", "1");
        params.put("projectStatus", "rzsb");
        params.put("reqPageNum", requestPageNum);
        params.put("maxResults", 10);  // 每页行数
        HttpUtil.getInstance().get(OKGO_TAG,getActivity(), "https://www.platform.example/platform/bus/investmentProject/v/leadOrInvestorList", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                dismissLoadingDialog();
                mDMSwipeRefreshLayout.setRefreshing(false);
                try {
                    String code = response.getString("code");
                    // Any other code, or a missing data field, leaves the list, pageIndex and the
                    // refresh flag untouched; a pending load-more is ended.
                    if ("000000".equals(code)) {
                        if(response.has("data")){
                            JSONObject data = response.getJSONObject("data");
                            JSONObject pageReslut = data.getJSONObject("pageResult");
                            // A missing pageResult, hasNextPage, recordCount or list throws
                            // JSONException, which is only printed; the load-more stop below is
                            // then skipped.
                            parseListData(pageReslut);
                        }
                    }
                    if(isOnLoadMore){
                        isOnLoadMore = false;
                        mDMListView.stopLoading();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Throwable error, Context context) {
                dismissLoadingDialog();
                mDMSwipeRefreshLayout.setRefreshing(false);
                // Refresh and load-more state are reset here, and a failed page is requested again
                // with the same pageIndex.
                isOnRefresh = false;
                if(isOnLoadMore){
                    isOnLoadMore = false;
                    mDMListView.stopLoading();
                }
            }
        });
    }

    /**
     * 解析返回数据集
     *
     * @param pageReslut
     *            分页结果集
     * @throws JSONException
     */
    private void parseListData(JSONObject pageReslut) throws JSONException {
        boolean hasNextPage = pageReslut.getBoolean("hasNextPage");
        int recordCount = pageReslut.getInt("recordCount");
        JSONArray resultList = pageReslut.getJSONArray("list");
        // Items are parsed into a temporary list first, so a JSON error partway through leaves the
        // shown list unchanged.
        List<LeadOrFollowProject> tmp = new ArrayList<> (10);
        if (resultList != null && resultList.length() > 0) {
            for (int i = 0; i < resultList.length(); i++) {
                LeadOrFollowProject  item = new LeadOrFollowProject(resultList.getJSONObject(i));
                tmp.add(item);
            }
        }
        // Refresh takes priority: it also ends a pending load-more, so the append branch below is
        // skipped and pageIndex is not advanced for this response.
        if(isOnRefresh){
            isOnRefresh = false;
            if(isOnLoadMore){
                isOnLoadMore = false;
                mDMListView.stopLoading();
            }
            mLeadOrFollowProject.clear();
            mLeadOrFollowProject.addAll(tmp);
            pageIndex = 1;
        }
        // If neither flag is set, the parsed rows are discarded, though the adapter is still
        // notified and the more-data state is still recomputed.
        if(isOnLoadMore){
            isOnLoadMore = false;
            mLeadOrFollowProject.addAll(tmp);
            pageIndex += 1;
        }
        adapter.notifyDataSetChanged();
        // More pages are assumed unless the server reports no next page and the list already holds
        // recordCount rows; e.g. with recordCount 23, after page 3 the list holds 23 rows and
        // hasNextPage is false, so load-more turns off.
        if(hasNextPage == false && recordCount<=mLeadOrFollowProject.size()){//没有更多数据了
            mDMListView.hasMoreDate(false);
        }else{
            mDMListView.hasMoreDate(true);
        }
    }

    @Override
    public void onMore() {
        // This flag tells parseListData to append the returned page and advance pageIndex by one.
        isOnLoadMore = true;
        getProjectList(pageIndex+1);
    }


}
