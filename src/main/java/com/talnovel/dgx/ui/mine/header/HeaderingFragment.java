/*
 * Shows one paged project list for a fixed status filter, ten items per page, with pull-to-refresh
 * and load-more, and opens the project detail screen when an item is tapped. Every load goes
 * through getProjectList, whose callback hands accepted page results to parseListData. The flags
 * isOnRefresh and isOnLoadMore mark which kind of request is pending, and pageIndex counts the
 * merged pages. Besides pull-to-refresh, two more triggers reload page 1 as a refresh: a broadcast
 * with the action filtered in registerBroadCastReceiver, and a click reported by the adapter. The
 * receiver is registered in initData and unregistered in onDestroy.
 */
package com.talnovel.dgx.ui.mine.header;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class HeaderingFragment extends BaseFragment implements DMListView.OnMoreListener,
		HeaderProjectListAdapter.OnTextViewClickListener {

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
     * Starts true, so the first load from initData is merged as a refresh. Every page 1 reload
     * sets it again, and merging a page 1 result clears it.
     */
    private boolean isOnRefresh = true;

    /**
     * Set by onMore. Cleared when a page is merged, or when the request fails or its response is
     * rejected.
     */
    private boolean isOnLoadMore = false;

    /**
     * adapter
     */
    private HeaderProjectListAdapter adapter;

    /**
     * 广播接收者
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the registered action drops the current paging and reloads page
			// 1, with the loading dialog shown.
			showLoadingDialog();
			isOnRefresh = true;
			getProjectList(1);
		}
	};

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_following, container, false);
	}

	@Override
	protected void initView() {
		mDMSwipeRefreshLayout = mView.findViewById(R.id.follow_refresh);
		mDMListView = mView.findViewById(R.id.project_list_view);

		mDMListView.setEmptyText("暂无领投的项目！");
		mDMListView.setOnMoreListener(this);
		// The adapter holds the same list object that parseListData clears and fills, so
		// notifyDataSetChanged is enough to redraw it.
		adapter = new HeaderProjectListAdapter(getActivity(), mLeadOrFollowProject, 0, OKGO_TAG);

		mDMListView.setAdapter(adapter);
		// Clicks the adapter reports come back to onTextViewClick.
		adapter.setOnTextViewClickListener(this);
	}

	@Override
	protected void initData() {
		showLoadingDialog();
		getProjectList(pageIndex);
		// Registered on the host activity after the first request is sent. onDestroy unregisters
		// it from that same activity.
		registerBroadCastReceiver();
	}

	/**
	 * 注册广播
	 */
	private void registerBroadCastReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.talnovel.dgx.pay_success");
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	protected void initListener() {
		mDMSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mDMSwipeRefreshLayout.setRefreshing(true);
				// pageIndex itself is reset only once this response is merged, so a failed refresh
				// keeps the old list and page count.
				isOnRefresh = true;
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
		params.put("projectStatus", "rzz");
		params.put("reqPageNum", pageIndex);
		// Pages are one-based with ten results each, and onMore asks for pageIndex + 1.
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
					// Any other code, or a missing "data" field, leaves the list and the page
					// number untouched; only a pending load-more is stopped.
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
		boolean hasNextPage = jsonObject.getBoolean("hasNextPage");
		int recordCount = jsonObject.getInt("recordCount");
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		List<LeadOrFollowProject> list = new ArrayList<>(10);
		if(jsonArray != null && jsonArray.length() > 0){
			for(int i=0; i < jsonArray.length(); i ++){
				JSONObject json = jsonArray.getJSONObject(i);
				list.add(new LeadOrFollowProject(json));
			}
		}

		if(isOnRefresh){
			isOnRefresh = false;
			// Clearing isOnLoadMore here means the separate load-more block below does not run for
			// the same response, so a refresh result is never appended on top of itself.
			isOnLoadMore = false;
			mLeadOrFollowProject.clear();
			mLeadOrFollowProject.addAll(list);
			this.pageIndex = 1;
		}

		// A load-more appends its page and advances pageIndex. For example, after pages 1 and 2
		// are merged pageIndex is 2, and the next onMore asks for page 3.
		if(isOnLoadMore){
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

	@Override
	public void onTextViewClick() {
		// Same reload as a pull-to-refresh, but shown with the loading dialog instead of the
		// spinner.
		isOnRefresh = true;
		showLoadingDialog();
		getProjectList(1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the receiver makes a repeated call skip unregisterReceiver, which throws for a
		// receiver that is no longer registered.
		if(receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
