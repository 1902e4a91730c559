/*
 * Fragment that pages OriginateShare records from the myProBonus endpoint, ten per request, into a
 * DMListView inside a pull-to-refresh layout, reusing the fragment_follow_share layout and its
 * view ids. isOnRefresh and isOnLoadMore decide whether the next parsed page replaces or extends
 * mOriginateShares, and pageIndex holds the last merged page. The initial load and swipe refresh
 * fetch page 1, and onMore fetches the next one. parseListData merges the result, updates or
 * recreates the OriginateShareAdapter, and sets whether more pages can load.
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
import com.talnovel.dgx.bean.OriginateShare;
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

public class OriginateShareFragment extends BaseFragment implements DMListView.OnMoreListener {

	private DMListView mDMListView;
	private DMSwipeRefreshLayout mDMSwipeRefreshLayout;

	private OriginateShareAdapter adapter;

	/**
	 * Last merged page. It moves forward only after a load-more page is parsed, so a failed
	 * request leaves it in place for a retry.
	 */
	private int pageIndex = 1;
	/**
	 * True at start, so the first response replaces the empty list and installs the adapter.
	 */
	private boolean isOnRefresh = true;
	private boolean isOnLoadMore = false;

	/**
	 * Shared by reference with the adapter, so appended items appear after notifyDataSetChanged.
	 */
	private List<OriginateShare> mOriginateShares = new ArrayList<OriginateShare>(10);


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
				// Clearing isOnLoadMore here makes the refreshed page replace the list even if a
				// load-more had been started.
				isOnRefresh = true;
				isOnLoadMore = false;
				getListData(1);
			}
		});
	}

	private void getListData(int num) {

		HttpParams httpParams = new HttpParams();
		httpParams.put("reqPageNum", num);
		httpParams.put("maxResults", 10);

		HttpUtil.getInstance().get(OKGO_TAG,getActivity(), "https://www.app-host.example/platform/bus/projectDividends/v/myProBonus", httpParams, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject jo) {
				dismissLoadingDialog();
				mDMSwipeRefreshLayout.setRefreshing(false);

				try {
					// Only code 000000 leads to parsing; other codes raise an alert with
					// ResultCodeManager's text. A JSONException from a missing field is printed,
					// and the list keeps its previous content.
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
				// The flag is still set here only when the load-more page was not merged, for
				// example after an error code or a parse failure. This ends the list's loading
				// state.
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
				// A failure clears the load-more state and the spinners without touching the list
				// or pageIndex.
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

		List<OriginateShare> shareList = new ArrayList<OriginateShare>(10);
		if (jaList != null && jaList.length() > 0) {
			for (int i = 0; i < jaList.length(); i++) {
				OriginateShare mOriginateShare = new OriginateShare(jaList.getJSONObject(i));
				shareList.add(mOriginateShare);
			}
		}

		// A refresh discards every earlier page and resets pageIndex to 1. isOnLoadMore is false
		// on the first load and after the refresh listener, so the branch below builds a new
		// adapter.
		if (isOnRefresh) {
			isOnRefresh = false;
			mOriginateShares.clear();
			mOriginateShares.addAll(shareList);
			pageIndex = 1;
		}

		// On load-more, the page is appended and the current adapter is notified; otherwise a new
		// adapter wraps the same list.
		if (isOnLoadMore) {
			isOnLoadMore = false;
			mOriginateShares.addAll(shareList);
			adapter.notifyDataSetChanged();
			pageIndex++;
		} else {
			adapter = new OriginateShareAdapter(getActivity(), mOriginateShares);
			mDMListView.setAdapter(adapter);
		}

		// The load-more footer is disabled only when hasNextPage is false and the local size has
		// reached recordCount. For recordCount 15, pages of 10 and 5 give 15 items and end paging.
		if (!hasNextPage && recordCount <= mOriginateShares.size()) {
			mDMListView.hasMoreDate(false);
		} else {
			mDMListView.hasMoreDate(true);
		}
	}

	@Override
	public void onMore() {
		// The flag is set first so that the response is appended to the list instead of replacing
		// it.
		isOnLoadMore = true;
		getListData(pageIndex + 1);
	}
}
