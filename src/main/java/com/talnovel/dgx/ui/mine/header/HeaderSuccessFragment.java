/*
 * Shows one paged project list for a fixed status filter, ten items per page, with pull-to-refresh
 * and load-more, and opens the project detail screen when an item is tapped. The first load, each
 * refresh and each load-more all go through getProjectList. Its callback hands accepted page
 * results to parseListData. The flags isOnRefresh and isOnLoadMore record which kind of request is
 * pending, and pageIndex counts the pages merged so far. A response that no longer matches a
 * pending request is not merged.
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

public class HeaderSuccessFragment extends BaseFragment implements DMListView.OnMoreListener {

	/**
	 * 刷新view
	 */
	private DMSwipeRefreshLayout mDMSwipeRefreshLayout;

	/**
     * 列表view
     */
	private DMListView mDMListView;

	/**
	 * 领投/跟投项目列表
	 */
	private List<LeadOrFollowProject> mLeadOrFollowProject = new ArrayList<>(10);

	/**
	 * 当前页数
	 */
	private int pageIndex = 1;

    /**
     * Starts true, so the first load from initData is merged as a refresh. Pull-to-refresh sets it
     * again, and merging a page 1 result clears it.
     */
    private boolean isOnRefresh = true;

    /**
     * Set by onMore. Cleared when its page is merged, or when the request fails or its response is
     * rejected.
     */
    private boolean isOnLoadMore = false;

    /**
     * adapter
     */
    private HeaderProjectListAdapter adapter;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_following, container, false);
	}

	@Override
	protected void initView() {
		mDMSwipeRefreshLayout = mView.findViewById(R.id.follow_refresh);
		mDMListView = mView.findViewById(R.id.project_list_view);

		mDMListView.setEmptyText("暂无领投成功的项目！");
		mDMListView.setOnMoreListener(this);
		// The adapter holds the same list object that parseListData clears and fills, so
		// notifyDataSetChanged is enough to redraw it.
		adapter = new HeaderProjectListAdapter(getActivity(), mLeadOrFollowProject, 2, OKGO_TAG);

		mDMListView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		showLoadingDialog();
		// pageIndex is still 1 and isOnRefresh starts true, so this first response is handled as a
		// refresh.
		getProjectList(pageIndex);
	}

	@Override
	protected void initListener() {
		mDMSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mDMSwipeRefreshLayout.setRefreshing(true);
				isOnRefresh = true;
				// pageIndex itself is reset only once this response is merged, so a failed refresh
				// keeps the old list and page count.
				getProjectList(1);
			}
		});

		mDMListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LeadOrFollowProject project = (LeadOrFollowProject) parent.getAdapter().getItem(position);
				startActivity(new Intent(getActivity(), ProjectDetailActivity.class)
						.putExtra("id", project.getProjectId()));
			}
		});
	}

	/**
	 * 请求领投/跟投项目列表
	 */
	private void getProjectList(final int pageIndex){
		HttpParams params = new HttpParams();
		params.put("type", "1");
		params.put("projectStatus", "rzcg");
		// Pages are one-based with ten results each, and onMore asks for pageIndex + 1.
		params.put("reqPageNum", pageIndex);
		params.put("maxResults", 10);
		HttpUtil.getInstance().get(OKGO_TAG, getActivity(),
				"https://www.agri-platform.example/platform/bus/investmentProject/v/leadOrInvestorList", params, new HttpCallBack() {

			@Override
			public void onSuccess(JSONObject result) {
				// The dialog and the refresh spinner are cleared on every response, even one that
				// is then ignored.
				dismissLoadingDialog();
				mDMSwipeRefreshLayout.setRefreshing(false);

				try {
					String code = result.getString("code");
					// A page 1 response answers a refresh; any other page answers a load-more, which
					// is dropped while a refresh is pending.
					boolean current = pageIndex == 1 ? isOnRefresh : isOnLoadMore && !isOnRefresh;
					// Any other code, or a missing "data" field, leaves the list and the page number
					// untouched and stops a pending load-more.
					if(current && "000000".equals(code) && result.has("data")){
						JSONObject data = result.getJSONObject("data");
						JSONObject pageResult = data.getJSONObject("pageResult");
						parseListData(pageResult);
					} else if(isOnLoadMore){
						isOnLoadMore = false;
						mDMListView.stopLoading();
					}
				} catch (JSONException e) {
					// A missing code or a malformed page result ends here without changing the
					// flags or the list, and without calling stopLoading.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable e, Context context) {
				dismissLoadingDialog();
				mDMSwipeRefreshLayout.setRefreshing(false);
				// A failed refresh leaves isOnRefresh set, so the next onMore asks for page 1
				// again.
				if(isOnLoadMore){
					isOnLoadMore = false;
					mDMListView.stopLoading();
				}
			}
		});
	}
	/**
	 * 解析项目列表数据
	 */
	private void parseListData(JSONObject jsonObject) throws JSONException {
		boolean hasNextPage =  jsonObject.getBoolean("hasNextPage");
		int recordCount = jsonObject.getInt("recordCount");
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		List<LeadOrFollowProject> list = new ArrayList<>(10);
		if(jsonArray != null && jsonArray.length() > 0){
			for(int i=0; i < jsonArray.length(); i ++){
				JSONObject json = jsonArray.getJSONObject(i);
				list.add(new LeadOrFollowProject(json));
			}
		}

		// An empty page still clears the list, leaving it empty.
		if(isOnRefresh){
			isOnRefresh = false;
			mLeadOrFollowProject.clear();
			mLeadOrFollowProject.addAll(list);
			this.pageIndex = 1;
			// A load-more still pending asked for a page of the old list, so its response is dropped.
			if(isOnLoadMore){
				isOnLoadMore = false;
				mDMListView.stopLoading();
			}
		} else if(isOnLoadMore){
			isOnLoadMore = false;
			mLeadOrFollowProject.addAll(list);
			this.pageIndex++;
		}
		adapter.notifyDataSetChanged();

		// More pages are offered unless the server reports no next page and the list already holds
		// recordCount items. With recordCount 23 and 23 items merged it stops; with 23 and 20 it
		// still offers more.
		if(!hasNextPage && recordCount <= mLeadOrFollowProject.size()){
			mDMListView.hasMoreDate(false);
		} else {
			mDMListView.hasMoreDate(true);
		}
	}

	@Override
	public void onMore() {
		isOnLoadMore =true;
		// While a refresh is pending or has failed, page 1 is asked for again and handled as the refresh.
		getProjectList(isOnRefresh ? 1 : this.pageIndex + 1);
	}
}
