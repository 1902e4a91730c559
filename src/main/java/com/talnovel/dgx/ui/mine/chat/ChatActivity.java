/*
 * Runs a private-letter conversation with one other user, showing history fetched ten messages per
 * page in a ListView. Older pages are prepended when the user scrolls to the top. getChatDetail,
 * onScroll and onScrollStateChanged share pageIndex, hasNextPage, isLoadingData and firstItem to
 * decide when the next page is requested and to keep requests from overlapping. Sending posts the
 * trimmed text and appends it locally only after the server accepts it. A listener placed on the
 * shared InterMethod instance fetches the other user's newest messages whenever sendChat is called
 * on it, and onDestroy removes that listener and clears the recorded chat id.
 */
package com.talnovel.dgx.ui.mine.chat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.ChatMessage;
import com.talnovel.dgx.common.InterMethod;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.utils.DMLog;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.http.DMException;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天详情
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    private ListView listview;
    private EditText et_edit_message;
    private Button btn_send;
    private ChatListAdapter adapter;
    private List<ChatMessage> chatMessageList = new ArrayList<>();
    private String receiverName;
    private String otherId;
    private String otherUserPic;
    private InterMethod interMethod;
    /**
     * Index of the first visible list row, updated by onScroll. It stays -1 until the first scroll
     * callback, so onScrollStateChanged cannot load before a position is known.
     */
    private int firstItem = -1;
    /**
     * Next page to request. A successful load of page 1 resets it to 1, and each successful load
     * adds 1, so after the first load it is 2 and after the next it is 3.
     */
    private int pageIndex = 1;//get 网络请求使用
    /**
     * Taken from the server's pageResult. Once it is false, scrolling to the top stops requesting
     * pages.
     */
    private boolean hasNextPage = true;
    /**
     * Set in a history request's onStart and cleared by its success or failure callback.
     * onScrollStateChanged skips loading while it is set.
     */
    private boolean isLoadingData = false;
    private String userId;
    private View loadingView;
    private View noNetworkLayout;
    private String id;    //信息id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title_text)).setText(R.string.title_self_letter);
        noNetworkLayout = findViewById(R.id.noNetworkLayout);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnScrollListener(this);
        // The loading header sits at list position 0, so firstItem == 0 means the top of the list
        // has been reached.
        listview.addHeaderView(initLoadProgressView());
        et_edit_message = (EditText) findViewById(R.id.et_edit_message);
        btn_send = (Button) findViewById(R.id.btn_send);
    }

    private void initData() {
        interMethod = InterMethod.getInstance();
        userId = DMApplication.getInstance().getUserLoginInfo().getUserId();
        otherId = getIntent().getStringExtra("otherId");
        receiverName = getIntent().getStringExtra("receiverName");
        otherUserPic = getIntent().getStringExtra("userPic");
        id = getIntent().getStringExtra("id");
        // Records which user this screen is talking to on the shared InterMethod; onDestroy sets
        // it back to "".
        interMethod.setChatId(otherId);
        String shownName = receiverName;
        // Names over 10 characters are cut for the title: a 12-character name shows its first 10
        // characters plus "...". receiverName must be supplied in the intent, because its length
        // is read here.
        if (receiverName.length() > 10) {
            shownName = receiverName.substring(0, 10) + "...";
        }
        ((TextView) findViewById(R.id.title_text)).setText(shownName);

        btn_send.setOnClickListener(this);

        adapter = new ChatListAdapter(this, chatMessageList);
        adapter.toValidShowTime();
        listview.setAdapter(adapter);
        // Retrying from the no-network layout always reloads page 1 as a normal load, which clears
        // the list and shows the loading dialog.
        noNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChatDetail(1, false);
            }
        });

        // Delayed by 100 ms so the jump to the last row runs after the list has been laid out.
        et_edit_message.postDelayed(new Runnable() {
            @Override
            public void run() {
                listview.setSelection(adapter.getCount() - 1);
            }
        }, 100);
        getChatDetail(pageIndex, false);
        addChatListener();
    }

    /**
     * The header's animation is started once here. Afterwards the view is only toggled between
     * GONE and VISIBLE: shown when a top-of-list fetch begins and hidden when that fetch succeeds
     * or fails.
     */
    private View initLoadProgressView() {
        loadingView = LayoutInflater.from(this).inflate(R.layout.loading_progress_round_small_layout, null);
        ImageView loading = (ImageView) loadingView.findViewById(R.id.imageView);
        AnimationDrawable mAnimationDrawable = (AnimationDrawable) this.getResources().getDrawable(R.drawable.loading_progress_round);
        loading.setBackgroundDrawable(mAnimationDrawable);
        mAnimationDrawable.start();
        loadingView.setVisibility(View.GONE);
        return loadingView;
    }

    /**
     * @param requestPageIndex 请求页码
     * @param isRefresh        true: 为下拉刷新， false: 为普通显示
     */
    private void getChatDetail(final int requestPageIndex, final boolean isRefresh) {
        HttpParams requestParams = new HttpParams();
        requestParams.put("receiverId", otherId);
        requestParams.put("reqPageNum", requestPageIndex);
        requestParams.put("maxResults", 10);

        HttpUtil.getInstance().get(OKGO_TAG, this, "https://www.appserver.example/platform/user/letterMessage/v/letterDetail_APP", requestParams, new HttpCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                // A scroll refresh shows progress through the header spinner instead of the
                // dialog.
                if (isRefresh == false) {
                    showLoadingDialog();
                }
                isLoadingData = true;
            }

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String resultCode = result.getString("code");
                    if ("000000".equals(resultCode)) {
                        if (result.has("data")) {
                            JSONObject data = result.getJSONObject("data");
                            JSONObject pageResult = data.getJSONObject("pageResult");
                            hasNextPage = pageResult.getBoolean("hasNextPage");
                            JSONArray list = pageResult.getJSONArray("list");
                            // Page 1 replaces everything: clearList empties the adapter before the
                            // fresh page is inserted.
                            if (requestPageIndex == 1) {
                                adapter.clearList();
                                pageIndex = 1;
                            }
                            pageIndex++;

                            List<ChatMessage> temList = new ArrayList<>();
                            for (int i = 0; i < list.length(); i++) {
                                temList.add(new ChatMessage(userId, list.getJSONObject(i)));
                            }
                            // Sorted ascending by datediff and inserted at index 0, so an older
                            // page lands above the messages already shown, keeping time order.
                            Collections.sort(temList, new Comparator<ChatMessage>() {
                                @Override
                                public int compare(ChatMessage result, ChatMessage result2) {
                                    return result.getDatediff().compareTo(result2.getDatediff());
                                }
                            });
                            adapter.getChatMessages().addAll(0, temList);
                            loadingView.setVisibility(View.GONE);
                            adapter.toValidShowTime();
                            adapter.notifyDataSetChanged();
                            // Only the first page jumps to the newest message; for older pages no
                            // selection is set.
                            if (requestPageIndex == 1) {
                                listview.setSelection(adapter.getCount() - 1);
                            }
                        }
                    } else {
                        // A non-success code is routed to this callback's own onFailure. The lines
                        // below still reset isLoadingData and hide the no-network layout.
                        onFailure(new Exception(resultCode), ChatActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(e, ChatActivity.this);
                }

                isLoadingData = false;
                noNetworkLayout.setVisibility(View.GONE);

                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Throwable t, Context baseContext) {
                super.onFailure(t, baseContext);
                dismissLoadingDialog();
                isLoadingData = false;
                loadingView.setVisibility(View.GONE);

            }

            @Override
            public void onConnectFailure(DMException e, Context baseContext) {
                // Only shows the retry layout; its click handler requests page 1 again.
                noNetworkLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Asks for messages from the other user, adding the intent's id when it is non-empty. Each
     * list entry carries senderId, nickName and imageUrl plus a data array of messages. Every
     * message becomes its own ChatMessage with position 0 and is appended to the end of the list.
     * Non-success codes and parse errors leave the list unchanged.
     */
    private void getNewestMessage() {
        HttpParams requestParams = new HttpParams();
        requestParams.put("senderId", otherId);
        if (!StringUtils.isEmpty(id))
            requestParams.put("id", id);
        HttpUtil.getInstance().get(OKGO_TAG, this, "https://www.appserver.example/platform/user/letterMessage/v/newestLetter", requestParams, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                DMLog.e("result", result.toString());
                try {
                    String resultCode = result.getString("code");
                    if ("000000".equals(resultCode)) {
                        if (result.has("data")) {
                            JSONObject data = result.getJSONObject("data");
                            JSONArray list = data.getJSONArray("list");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject jsonObject = list.getJSONObject(i);
                                JSONArray jsonDatas = jsonObject.getJSONArray("data");
                                for (int j = 0; j < jsonDatas.length(); j++) {
                                    ChatMessage item = new ChatMessage();
                                    item.setOtherId(jsonObject.getString("senderId"));
                                    item.setNickName(jsonObject.getString("nickName"));
                                    item.setImageUrl(jsonObject.getString("imageUrl"));
                                    item.setPosition(0);
                                    JSONObject jsonData = jsonDatas.getJSONObject(j);
                                    item.setContent(jsonData.getString("content"));
                                    item.setDatediff(jsonData.getLong("datediff"));
                                    adapter.add(item);
                                    // Show-time flags are recomputed after each added item, and
                                    // the list is redrawn once after all groups.
                                    adapter.toValidShowTime();
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, Context baseContext) {
                super.onFailure(t, baseContext);
            }
        });
    }

    private void addChatListener() {
        // The senderId argument is not used: any sendChat call fetches from otherId.
        interMethod.chatActivityLister = new InterMethod.ChatActivityLister() {
            @Override
            public void sendChat(String senderId) {
                getNewestMessage();
            }
        };
    }

    @Override
    public void onClick(View v) {
        // checkClick from BaseActivity gates the handling. The text checks run on the trimmed
        // input, so whitespace-only text counts as empty.
        if (checkClick(v.getId())) {
            switch (v.getId()) {
                case R.id.btn_send:
                    if ("".equals(et_edit_message.getText().toString().trim())) {
                        AlertDialogUtil.alert(this, "发送内容不能为空！");
                        return;
                    }
                    if (StringUtils.containsEmoji(et_edit_message.getText().toString().trim())) {
                        AlertDialogUtil.alert(this, "发送内容不能包含Emoji表情！");
                        return;
                    }
                    sendMessage();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (!isLoadingData) {
            // Loads the next older page only when no request is running, the header row is the
            // first visible item, the server reported more pages and scrolling has stopped.
            if (firstItem == 0 && hasNextPage) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    DMLog.e("===========", "滑到顶部了");
                    loadingView.setVisibility(View.VISIBLE);
                    // isRefresh true skips the loading dialog; the header spinner made visible
                    // above shows progress instead.
                    getChatDetail(pageIndex, true);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstItem = firstVisibleItem;
    }

    private void sendMessage() {
        HttpParams requestParams = new HttpParams();
        if (!StringUtils.isEmpty(id))
            requestParams.put("id", id);
        requestParams.put("receiverId", otherId);
        requestParams.put("content", et_edit_message.getText().toString().trim());

        HttpUtil.getInstance().post(OKGO_TAG, this, "https://www.appserver.example/platform/user/letterMessage/v/sendUserLetterMessage", requestParams, new HttpCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String resultCode = result.getString("code");
                    if ("000000".equals(resultCode)) {
                        // The message is built only after the server accepts it, using the current
                        // time and position 1. It reads the edit field again at response time and
                        // then clears the field. A non-success code adds nothing and shows no
                        // alert.
                        adapter.add(new ChatMessage(userId, otherId, receiverName, otherUserPic, new Date().getTime(), 1, et_edit_message.getText().toString().trim()));
                        adapter.toValidShowTime();
                        adapter.notifyDataSetChanged();
                        et_edit_message.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Throwable t, Context baseContext) {
                super.onFailure(t, baseContext);
                dismissLoadingDialog();
            }

            @Override
            public void onConnectFailure(DMException e, Context baseContext) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the chat id and removing the listener keeps later sendChat calls from
        // triggering fetches for this destroyed screen.
        interMethod.setChatId("");
        interMethod.removeChatActivityLister();
    }
}
