/*
 * Shows the in-station letters as a paged list, fetched ten at a time by getLetterList and
 * appended to the adapter. Pull-to-refresh and the no-network layout ask for page 1, which clears
 * the list once the reply arrives. The list footer's load-more asks for pageIndex, which each
 * successful reply advances. Tapping a row toggles its expanded state and marks it read on the
 * device. The first tap on an unread letter also reports it read to the server through sysInform.
 */
package com.talnovel.dgx.ui.mine.letter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.Letter;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.http.DMException;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.DMListView;
import com.talnovel.dgx.widgets.DMSwipeRefreshLayout;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @function 站内信列表
 */
public class LetterInStationActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, DMListView.OnMoreListener {
	private LetterAdapter adapter;
	/**
	 * Next page to request: after page 1 loads it is 2, after page 2 it is 3, and so on.
	 */
	private int pageIndex = 1;
	private DMListView listview;
	private List<Letter> resultList = new ArrayList<Letter>();
	private DMSwipeRefreshLayout refresh_view;
	private View noNetworkLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_letter_in_station);
		initView();
		initData();
	}

	/**
	 * @function 加载组件
	 */
	@Override
	protected void initView() {
		super.initView();
		TextView textView = (TextView) findViewById(R.id.title_text);
		textView.setText(R.string.title_letter_in_station);
		noNetworkLayout = findViewById(R.id.noNetworkLayout);
		refresh_view = (DMSwipeRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(this);
		listview = (DMListView) findViewById(R.id.listview);
		listview.setEmptyText(R.string.letter_empty);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> gridView, View itemView,
					final int position, long id) {
				// 展开条目
				Letter letter = (Letter) gridView.getAdapter().getItem(position);
				if (letter != null) {
					// Any status other than "1" counts as unread, so only the first tap on a
					// letter sends the read request.
					if (!"1".equals(letter.getNoticeStatus())) {
						sysInform(letter);
					}
					letter.setLetterShowing(!letter.isLetterShowing());
					// The status is set before updateLetterStatus so the adapter gets the read
					// state along with the toggled expansion.
					letter.setNoticeStatus("1");
					adapter.updateLetterStatus(position, letter);
					adapter.notifyDataSetChanged();
				}
			}
		});
		listview.setOnMoreListener(this);
	}

	/**
	 * @function 初始化数据
	 */
	private void initData() {
		adapter = new LetterAdapter(this, resultList);
		listview.setAdapter(adapter);
		// The dialog is closed in the success and failure callbacks of getLetterList.
		showLoadingDialog();
		getLetterList(pageIndex);
		noNetworkLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retrying with page 1 takes the refresh path, so a successful reply rebuilds the
				// list from scratch.
				getLetterList(1);
			}
		});
	}

	/**
	 *@function 通知服务器消息已读请求
	 */
	private void sysInform(Letter letter) {
		// The loading dialog opens in onStart and closes on success or failure. A non-success code
		// only raises an alert, because the letter was already marked read on the device.
		HttpParams params = new HttpParams();
		params.put("id", letter.getId());
		HttpUtil.getInstance().get(OKGO_TAG, this, "https://www.platform.example/platform/user/sysNotice/v/sysInform",
				params, new HttpCallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						try {
							String code = response.getString("code");
							if (!"000000".equals(code)) {
								AlertDialogUtil.alert(LetterInStationActivity.this,
										ResultCodeManager.getDesc(code));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						dismissLoadingDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onFailure(Throwable arg0, Context arg1) {
						super.onFailure(arg0, arg1);
						dismissLoadingDialog();
					}
				});
	}

	/**
	 * @function 获取站内信列表
	 */
	private void getLetterList(final int page) {
		HttpParams params = new HttpParams();
		params.put("reqPageNum", page);
		params.put("maxResults", 10);
		HttpUtil.getInstance().get(OKGO_TAG, this,
				"https://www.platform.example/platform/user/sysNotice/v/sysInforms", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						try {
							String code = response.getString("code");
							if ("000000".equals(code)) {
								if (response.has("data")) {
									JSONObject resultObject = response.getJSONObject("data");
									JSONObject pageResult = resultObject.getJSONObject("pageResult");
									int recordCount=pageResult.getInt("recordCount");
									boolean hasNextPage = pageResult.getBoolean("hasNextPage");
									JSONArray pageResults=pageResult.getJSONArray("list");
									// Old rows stay on screen until the new page 1 arrives. The
									// list is cleared and pageIndex reset here, so the increment
									// below leaves pageIndex at 2.
									if (page == 1) {
										adapter.clearList();
										pageIndex = 1;
									}
									pageIndex++;
									for (int i = 0; i < pageResults.length(); i++) {
										adapter.add(new Letter(pageResults.getJSONObject(i)));
							        }
									// Both conditions must hold to end paging. For example, with
									// recordCount 23 and 23 rows loaded, load-more turns off. With
									// hasNextPage false but only 20 of 23 rows loaded, it stays
									// on.
									if (!hasNextPage && recordCount <= adapter.getCount()) {
										listview.hasMoreDate(false);
									} else {
										listview.hasMoreDate(true);
									}
									adapter.notifyDataSetChanged();
								}
							} else {
								AlertDialogUtil.alert(LetterInStationActivity.this,ResultCodeManager.getDesc(code));
								// A non-success code adds nothing, so the footer's pending load is
								// stopped here.
								listview.stopLoading();
							}
						} catch (Exception e) {
							e.printStackTrace();
							listview.stopLoading();
						}
						// These run after every reply that reaches onSuccess, including error
						// codes and parse failures, so the spinner and the no-network layout never
						// stay up after a response.
						refresh_view.setRefreshing(false);
						noNetworkLayout.setVisibility(View.GONE);
						dismissLoadingDialog();
					}

					@Override
					public void onFailure(Throwable arg0, Context arg1) {
						super.onFailure(arg0, arg1);
						dismissLoadingDialog();
						refresh_view.setRefreshing(false);
						listview.stopLoading();
					}

					@Override
					public void onConnectFailure(DMException e,
							Context context) {
						// Only the no-network layout is shown here; tapping it retries page 1.
						noNetworkLayout.setVisibility(View.VISIBLE);
					}
				});
	}

	@Override
	public void onMore() {
		// pageIndex already points at the first page not yet loaded, so it is sent unchanged.
		getLetterList(pageIndex);
	}

	@Override
	public void onRefresh() {
		refresh_view.setRefreshing(true);
		getLetterList(1);
	}
}
