/*
 * Screen listing the user's private-message conversations, with pull-to-refresh, swipe-to-delete
 * and tap-to-open. onCreate runs initView, which builds the adapter, list and swipe menu, then
 * initData, which wires the item click, the InterMethod listener and a broadcast receiver. Every
 * load goes through getMessageList, which replaces the adapter's rows with the first page from the
 * server. A delete, an InterMethod record callback or the broadcast reload with the loading
 * dialog, while onResume and pull-to-refresh reload without it. onDestroy removes the receiver and
 * the listener.
 */
package com.talnovel.dgx.ui.mine.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.ChatMessage;
import com.talnovel.dgx.common.InterMethod;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.utils.http.DMException;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.DMSwipeRefreshLayout;
import com.talnovel.dgx.widgets.swipemenulv.SwipeMenu;
import com.talnovel.dgx.widgets.swipemenulv.SwipeMenuCreator;
import com.talnovel.dgx.widgets.swipemenulv.SwipeMenuItem;
import com.talnovel.dgx.widgets.swipemenulv.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 私信列表
 */
public class MessageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	private ChatNodeAdapter adapter;
	private DMSwipeRefreshLayout refresh_view;// 下拉刷新控件
	private SwipeMenuListView listview;
	/**
	 * Shown when a request cannot connect, and hidden again by any successful response.
	 */
	private View noNetworkLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		((TextView) findViewById(R.id.title_text)).setText(R.string.title_self_letter);
		noNetworkLayout=findViewById(R.id.noNetworkLayout);
		refresh_view = findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(this);
		listview = findViewById(R.id.listview);
		listview.setEmptyText("当前没有私信！");
		// Starts with an empty list; onResume fills it.
		adapter = new ChatNodeAdapter(this);
		listview.setAdapter(adapter);
		initMenuListView();
	}

	private void initData() {
		// Must be assigned before addMessageListener runs, since that method writes a listener
		// into this field's object.
		interMethod = InterMethod.getInstance();
		listview.setOnItemClickListener((parent, view, position, id) -> {
			ChatMessage chatMessage = (ChatMessage) parent.getAdapter().getItem(position);
			Intent chatIntent = new Intent(this, ChatActivity.class);
			chatIntent.putExtra("otherId", chatMessage.getOtherId());
			chatIntent.putExtra("receiverName",chatMessage.getNickName());
			chatIntent.putExtra("userPic", chatMessage.getImageUrl());
			chatIntent.putExtra("id", chatMessage.getId());
			MessageActivity.this.startActivity(chatIntent);

			// Clears the unread count locally so the row is redrawn with zero at once, without
			// waiting for a reload.
			adapter.getChatMessages().get(position).setReadNum(0);
			adapter.notifyDataSetChanged();
		});

		addMessageListener();
		register();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to this screen, for example after coming back from a
		// ChatActivity opened from the list.
		getMessageList(true);
	}

	/**
	 * 获取记录列表
	 */
	private void getMessageList(final boolean isOnRefresh){
		HttpParams params = new HttpParams();
		// Read once per request and handed to each ChatMessage built from the response.
		final String currentUserId = DMApplication.getInstance().getUserLoginInfo().getUserId();
		params.put("opSource", 2);
		// Always asks for page 1 with at most 50 items; nothing here requests later pages.
		params.put("reqPageNum", 1);
		params.put("maxResults", "50");
		HttpUtil.getInstance().get(OKGO_TAG,this, "https://www.app.example/platform/user/letterMessage/v/currentUserLetter", params, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject obj) {
				refresh_view.setRefreshing(false);
				noNetworkLayout.setVisibility(View.GONE);
				dismissLoadingDialog();
				try {
					// Only code 000000 with a data field changes the rows. Any other response just
					// stops the spinner and dialog and hides the no-network layout.
					if ("000000".equals(obj.getString("code"))) {
						if (obj.has("data")) {
							JSONObject dataObj = obj.getJSONObject("data");
							// Old rows are cleared first so the new page replaces them instead of
							// adding to them.
							adapter.getChatMessages().clear();

							JSONObject pageObj = dataObj.getJSONObject("pageResult");
							JSONArray array = pageObj.getJSONArray("list");
							if (array != null && array.length() > 0) {
								List<ChatMessage> list = new ArrayList<ChatMessage>(5);
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject jsonObject = array.getJSONObject(i);
									ChatMessage cMsg = new ChatMessage(currentUserId,jsonObject);
									list.add(cMsg);
								}
								adapter.addAll(list);
								adapter.notifyDataSetChanged();
							}else{
								// An empty page still notifies the adapter, so the rows cleared
								// above disappear from the screen.
								listview.hasMoreDate(false);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				// Pull-to-refresh and resume loads rely on the swipe spinner instead of a dialog.
				if (!isOnRefresh) {
					showLoadingDialog();
				}
			}

			@Override
			public void onFailure(Throwable throwable, Context context) {
				super.onFailure(throwable, context);
				dismissLoadingDialog();
				refresh_view.setRefreshing(false);
			}

			@Override
			public void onConnectFailure(DMException e, Context context) {
				// Only shows the no-network layout; the spinner and dialog are left as they are.
				noNetworkLayout.setVisibility(View.VISIBLE);
			}
		});
	}


	/**
	 * 删除记录列表
	 */
	private void delMessage(String id) {
		HttpParams params = new HttpParams();
		// The single conversation id is sent as the ids parameter.
		params.put("ids", id);

		HttpUtil.getInstance().post(OKGO_TAG,this, "https://www.app.example/platform/user/letterMessage/v/letterDelStatus", params, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject obj) {
				dismissLoadingDialog();
				try {
					if ("000000".equals(obj.getString("code"))) {
						// After a successful delete, the list is reloaded from the server instead
						// of the row being removed locally.
						getMessageList(false);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onFailure(Throwable throwable, Context context) {
				super.onFailure(throwable, context);
				dismissLoadingDialog();
			}

			@Override
			public void onConnectFailure(DMException e, Context context) {

			}
		});
	}


	/**
	 * 设置左滑删除
	 */
	private void initMenuListView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {

				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF7, 0x4C,
						0x31)));
				deleteItem.setWidth(SizeUtils.dp2px(80));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(16);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};

		listview.setMenuCreator(creator);
		// 左滑点击
		listview.setOnMenuItemClickListener((position, menu, index) -> {
			// The menu position indexes the adapter's live list, so it points at the row the user
			// swiped as long as the list has not been reloaded since.
			delMessage(adapter.getChatMessages().get(position).getId());
			return false;
		});
	}


	InterMethod interMethod;

	@Override
	public void onRefresh() {
		refresh_view.setRefreshing(true);
		getMessageList(true);
	}


	private void addMessageListener(){
		// Any record callback reloads the list with the loading dialog; the callback's argument is
		// not used.
		interMethod.recordActivityLister = record -> getMessageList(false);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getMessageList(false);
		}
	};
	private void register() {
		IntentFilter filter = new IntentFilter();
		// Any broadcast with this action reloads the list. The receiver is registered from
		// initData and unregistered in onDestroy, tying it to the activity's lifetime.
		filter.addAction("SendMessageSuccess_Receiver_Action");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// Removes the listener set in addMessageListener so InterMethod no longer calls into this
		// destroyed activity.
		InterMethod.getInstance().removeChatRecordActivityLister();
	}
}
