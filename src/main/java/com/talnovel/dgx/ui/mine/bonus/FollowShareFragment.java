/*
 * Fragment that lists FollowShare records fetched page by page, ten per request, from the
 * myInProBonus endpoint into a DMListView inside a pull-to-refresh layout. Three fields steer the
 * flow: isOnRefresh makes the next parsed page replace the list, isOnLoadMore makes it append, and
 * pageIndex tracks the last page merged. initData requests pageIndex (1 at start), swipe refresh
 * requests page 1, and onMore requests the next page. The shared callback passes the page result
 * to parseListData, which rebuilds or notifies the FollowShareAdapter and tells the list whether
 * more pages exist.
 */
package com.talnovel.dgx.ui.mine.bonus;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.FollowShare;
import com.talnovel.dgx.ui.BaseFragment;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.DMListView;
import com.talnovel.dgx.widgets.DMSwipeRefreshLayout;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowShareFragment extends BaseFragment implements DMListView.OnMoreListener {

	private DMListView mDMListView;
	private DMSwipeRefreshLayout mDMSwipeRefreshLayout;

	private FollowShareAdapter adapter;

	/**
	 * Last page merged into mFollowShares. A load-more request asks for pageIndex + 1, and the
	 * counter advances only after that page is parsed.
	 */
	private int pageIndex = 1;
	/**
	 * Starts true so that the first response replaces the empty list and installs the adapter.
	 */
	private boolean isOnRefresh = true;
	private boolean isOnLoadMore = false;

	/**
	 * Backing list handed to the adapter by reference, so appended items appear through
	 * notifyDataSetChanged without creating a new adapter.
	 */
	private List<FollowShare> mFollowShares = new ArrayList<FollowShare>(10);


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_follow_share, container, false);
	}

	@Override
	protected void initView() {
		mDMSwipeRefreshLayout = (DMSwipeRefreshLayout) mView.findViewById(R.id.follow_share_refresh);
		mDMListView = (DMListView) mView.findViewById(R.id.follow_share_list_view);
		mDMListView.setEmptyText("暂无分红记录！");
		mDMListView.setOnMoreListener(this);
	}

	@Override
	protected void initData() {
		showLoadingDialog();
		getListData(pageIndex);
	}

	@Override
	protected void initListener() {
		mDMSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mDMSwipeRefreshLayout.setRefreshing(true);
				// Marks the next parsed page as a replacement, so parseListData clears the list
				// and resets pageIndex to 1.
				isOnRefresh = true;
				getListData(1);
			}
		});
	}

	private void getListData(int num) {

		HttpParams httpParams = new HttpParams();
		httpParams.put("reqPageNum", num);
		httpParams.put("maxResults", 10);

		HttpUtil.getInstance().get(OKGO_TAG,getActivity(), "https://www.app-host.example/platform/bus/projectDividends/v/myInProBonus", httpParams, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject jo) {
				dismissLoadingDialog();
				mDMSwipeRefreshLayout.setRefreshing(false);

				try {
					// Only code 000000 is parsed; any other code raises an alert with
					// ResultCodeManager's description and leaves the list unchanged. A missing key
					// throws JSONException, which is printed and also leaves the list as it was.
					if ("000000".equals(jo.getString("code"))) {
						if (jo.has("data")) {

							JSONObject joData = jo.getJSONObject("data");
							JSONObject joPageResult = joData.getJSONObject("pageResult");
						parseListData(joPageResult);

						}
					} else {

						AlertDialogUtil.alert(getActivity(), ResultCodeManager.getDesc(jo.getString("code")));
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				// parseListData clears isOnLoadMore when it appends a page, so this branch runs
				// only when a load-more response was not merged. It ends the list's loading state.
				if (isOnLoadMore) {
					isOnLoadMore = false;
					mDMListView.stopLoading();
				}
			}

			@Override
			public void onFailure(Throwable throwable, Context context) {
				super.onFailure(throwable, context);
				dismissLoadingDialog();
				mDMSwipeRefreshLayout.setRefreshing(false);
				// The same reset runs on network failure. Because pageIndex was not advanced, a
				// later onMore requests the same page again.
				if (isOnLoadMore) {
					isOnLoadMore = false;
					mDMListView.stopLoading();
				}
			}
		});
	}

	/**
	 * 解析数据
	 */
	private void parseListData(JSONObject joPageResult) throws JSONException {

		boolean hasNextPage = joPageResult.getBoolean("hasNextPage");
		int recordCount = joPageResult.getInt("recordCount");

		JSONArray jaList = joPageResult.getJSONArray("list");

		List<FollowShare> shareList = new ArrayList<FollowShare>(10);
		if (jaList != null && jaList.length() > 0) {
			for (int i = 0; i < jaList.length(); i++) {
				FollowShare mFollowShare = new FollowShare(jaList.getJSONObject(i));
				shareList.add(mFollowShare);
			}
		}

		// A refresh discards earlier pages and restarts the count. Clearing isOnLoadMore here
		// means a refresh always falls through to building a fresh adapter below.
		if (isOnRefresh) {
			isOnRefresh = false;
			isOnLoadMore = false;
			mFollowShares.clear();
			mFollowShares.addAll(shareList);
			pageIndex = 1;
		}

		// Appended pages reuse the existing adapter. In every other case, a new adapter is created
		// over the same list and set on the list view.
		if (isOnLoadMore) {
			isOnLoadMore = false;
			mFollowShares.addAll(shareList);
			adapter.notifyDataSetChanged();
			pageIndex++;
		} else {
			adapter = new FollowShareAdapter(getActivity(), mFollowShares);
			mDMListView.setAdapter(adapter);
		}

		// More pages are reported unless the server says there is no next page and the local count
		// has reached recordCount. For example, with recordCount 23, three pages give 10 + 10 + 3
		// = 23 items, and hasNextPage false stops further loading.
		if (!hasNextPage && recordCount <= mFollowShares.size()) {
			mDMListView.hasMoreDate(false);
		} else {
			mDMListView.hasMoreDate(true);
		}
	}

	@Override
	public void onMore() {
		// Set before the request so that parseListData appends the result instead of replacing the
		// list.
		isOnLoadMore = true;
		getListData(pageIndex + 1);
	}
}
