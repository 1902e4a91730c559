/*
 * Shows a project's comments in a paged pull-to-refresh list, and lets the user post a new comment
 * or reply to one. The project id comes from the launching intent. getCommentList fetches ten
 * items per page and appends them to resultList, which the adapter shares, then advances
 * pageIndex; a request for page 1 clears the list first. Pull-to-refresh, the no-network retry
 * view and a successful post all reload page 1, while reaching the list end loads pageIndex as
 * long as the server reported another page. CommentDialog opens from the write button or from the
 * adapter's reply callback, checks the text, posts it and then triggers a reload.
 */
package com.talnovel.dgx.ui.project.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.Comment;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.utils.DMLog;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.http.DMException;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.DMListView;
import com.talnovel.dgx.widgets.DMSwipeRefreshLayout;
import com.talnovel.dgx.widgets.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectCommentActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, DMListView.OnMoreListener, ProjectCommentListAdapter.OnReplyCommentListener {

    private DMSwipeRefreshLayout project_comment_refresh_view;
    private DMListView listview;
    private ProjectCommentListAdapter adapter;
    private View noNetworkLayout;
    /**
     * Next page to request. It starts at 1 and moves up after each successful load, so once page 1
     * has arrived it holds 2.
     */
    private int pageIndex = 1;
    /**
     * Last hasNextPage value from the server; once it is false, onMore stops requesting pages.
     */
    private boolean hasNextPage = true;
    private String id;
    /**
     * The same list instance is handed to the adapter, so the adapter's add and clearList calls
     * change this list directly.
     */
    private List<Comment> resultList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_comment);
        // initView must run first, because initData uses listview and noNetworkLayout, which
        // initView looks up.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title_text)).setText(R.string.title_project_comment);

        noNetworkLayout = findViewById(R.id.noNetworkLayout);

        project_comment_refresh_view = (DMSwipeRefreshLayout) findViewById(R.id.project_comment_refresh_view);
        project_comment_refresh_view.setOnRefreshListener(this);

        listview = (DMListView) findViewById(R.id.listview);
        listview.setEmptyText(R.string.project_comment_empty);
        listview.setOnMoreListener(this);
        findViewById(R.id.ll_write_comment).setOnClickListener(this);
    }

    private void initData() {
        id = getIntent().getStringExtra("id");

        adapter = new ProjectCommentListAdapter(this, resultList);
        adapter.setOnReplyCommentListener(this);
        listview.setAdapter(adapter);
        // The first load uses isOnRefresh false, so the loading dialog shows; pageIndex is still 1
        // here.
        getCommentList(pageIndex, false);
        noNetworkLayout.setOnClickListener(v -> {
            // A retry from the no-network view always requests page 1, which replaces whatever
            // entries are listed.
            getCommentList(1, false);
        });
    }

    @Override
    public void onClick(View view) {
        // Clicks act only when checkClick accepts this view id.
        if (checkClick(view.getId())) {
            switch (view.getId()) {
                case R.id.ll_write_comment:
                    // A null comment makes the dialog post a new top-level comment; the
                    // constructor shows the dialog, so nothing else is needed here.
                    new CommentDialog(this, "评论", null);
                    break;
            }
        }
    }


    @Override
    public void onMore() {
        // Without this guard, scrolling to the end after the last page would request a page the
        // server said does not exist.
        if (hasNextPage) {
            getCommentList(pageIndex, false);
        }
    }


    @Override
    public void onRefresh() {
        // The spinner is started here, and getCommentList is told this is a refresh so it does not
        // also show the loading dialog.
        project_comment_refresh_view.setRefreshing(true);
        getCommentList(1, true);
    }


    /**
     * Requests page pageNum, ten items per page, for the current project id. The isOnRefresh flag
     * only decides whether onStart shows the loading dialog. Every outcome ends by resetting the
     * spinner and footer loader, except a connection failure.
     */
    private void getCommentList(int pageNum, boolean isOnRefresh) {
        HttpParams params = new HttpParams();
        params.put("projectId", id);
        params.put("reqPageNum", pageNum);
        params.put("maxResults", 10);
        HttpUtil.getInstance().get(OKGO_TAG, this, "https://www.app.example/platform/comment/v/commentList", params,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            DMLog.e("result", result.toString());
                            // The list changes only when code is 000000 and a data object is
                            // present. Any other reply, or a JSON error caught below, leaves the
                            // list as it was but still ends the loading UI.
                            if ("000000".equals(result.getString("code"))) {
                                if (result.has("data")) {
                                    JSONObject data = result.getJSONObject("data");
                                    JSONObject pageResult = data.getJSONObject("pageResult");
                                    int recordCount = pageResult.getInt("recordCount");
                                    hasNextPage = pageResult.getBoolean("hasNextPage");
                                    JSONArray list = pageResult.getJSONArray("list");
                                    // Page 1 replaces everything: pageIndex drops to 1 and the
                                    // increment below makes it 2. For example, refreshing after
                                    // three pages leaves ten items and pageIndex 2.
                                    if (pageNum == 1) {
                                        adapter.clearList();
                                        pageIndex = 1;
                                    }
                                    pageIndex++;
                                    for (int i = 0; i < list.length(); i++) {
                                        JSONObject bean = list.getJSONObject(i);
                                        adapter.add(new Comment(bean));
                                    }

                                    // The footer's more-state turns off only when the server
                                    // reports no next page and the adapter holds at least
                                    // recordCount items. For example, with recordCount 23, after
                                    // pages 1 to 3 the adapter holds 23 items with no next page,
                                    // so loading stops.
                                    if (!hasNextPage && recordCount <= adapter.getCount()) {
                                        listview.hasMoreDate(false);
                                    } else {
                                        listview.hasMoreDate(true);
                                    }
                                    // Adapter add does not notify, so this single call after the
                                    // loop redraws the whole page.
                                    adapter.notifyDataSetChanged();

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after every onSuccess outcome, parse errors included: it stops the
                        // spinner, hides the no-network view and the loading dialog, and stops the
                        // footer loader.
                        project_comment_refresh_view.setRefreshing(false);
                        noNetworkLayout.setVisibility(View.GONE);
                        dismissLoadingDialog();
                        listview.stopLoading();
                    }


                    @Override
                    public void onStart() {
                        super.onStart();
                        // Pull-to-refresh already shows its own spinner, so the modal loading
                        // dialog is shown only for other loads.
                        if (!isOnRefresh) {
                            showLoadingDialog();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, Context context) {
                        super.onFailure(e, context);
                        dismissLoadingDialog();
                        project_comment_refresh_view.setRefreshing(false);
                        listview.stopLoading();
                    }

                    @Override
                    public void onConnectFailure(DMException dmException, Context context) {
                        // Only shows the no-network view; the next successful load hides it again.
                        noNetworkLayout.setVisibility(View.VISIBLE);
                    }
                });
    }


    /**
     * Bottom-sheet editor for a comment. A null comment posts a new project comment; a non-null
     * one posts a reply to that comment. Constructing it inflates, configures and shows the
     * dialog.
     */
    class CommentDialog extends Dialog implements View.OnClickListener {
        private TextView tv_send;
        private Comment comment;
        private Context context;
        private EditText et_write_comment;
        private View view;

        @SuppressLint("ClickableViewAccessibility")
        public CommentDialog(Context context, String hintStr, Comment comment) {
            super(context, R.style.customDialog);
            this.context = context;
            this.comment = comment;
            view = LayoutInflater.from(context).inflate(R.layout.comment_dialog, null);// 引入窗口配置文件
            view.findViewById(R.id.tv_cancel).setOnClickListener(this);
            tv_send = (TextView) view.findViewById(R.id.tv_send);
            tv_send.setOnClickListener(this);
            et_write_comment = (EditText) view.findViewById(R.id.et_write_comment);
            et_write_comment.setHint(hintStr);

            et_write_comment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only the send label's color reflects blank versus non-blank text. The send
                    // button stays clickable, and onClick rejects blank input.
                    if (s.toString().trim().length() == 0) {
                        tv_send.setTextColor(context.getResources().getColor(R.color.text_black_6));
                    } else {
                        tv_send.setTextColor(context.getResources().getColor(R.color.text_black_3));
                    }
                }
            });
            setContentView(view);
            setCancelable(true);// 可以用“返回键”取消
            // Touching the outer layout dismisses the dialog; returning false lets the touch event
            // carry on.
            view.findViewById(R.id.pop_layout).setOnTouchListener((view, motionEvent) -> {
                dismiss();
                return false;
            });
            // Touches on the content area are consumed here so they stop at that view.
            view.findViewById(R.id.content).setOnTouchListener((view, motionEvent) -> true);
            setContentView(view);

            // 获取窗口对象及参数对象
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // 设置窗口宽度为充满全屏
            Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
            // The window is set to the full display width and placed at the bottom of the screen
            // with the bottom animation style.
            lp.width = d.getWidth();
            // 将属性设置给窗体
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.AnimBottom);
            show();
        }

        @Override
        public void onClick(View view) {
            if (checkClick(view.getId())) {
                switch (view.getId()) {
                    case R.id.tv_cancel:
                        // Clears the typed text before dismissing.
                        et_write_comment.setText("");
                        dismiss();
                        break;
                    case R.id.tv_send:
                        // Both checks run on trimmed text, blank first and then emoji; only text
                        // that passes both is sent.
                        if ("".equals(et_write_comment.getText().toString().trim())) {
                            ToastUtil.show("内容不能为空！");
                        } else if (StringUtils.containsEmoji(et_write_comment.getText().toString().trim())) {
                            ToastUtil.show("内容不能包含Emoji表情！");
                        } else {
                            action();
                        }
                        break;
                }
            }

        }


        private void action() {
            HttpParams params = new HttpParams();
            String url;
            // The endpoint and parameters follow the dialog's comment: a reply carries the parent
            // comment id, while a new comment carries the activity's project id.
            if (comment != null) {
                params.put("prjCommentId", comment.getId());
                params.put("replyContent", et_write_comment.getText().toString().trim());
                url = "https://www.app.example/platform/comment/v/insertReplyComment";
            } else {
                params.put("projectId", ProjectCommentActivity.this.id);
                params.put("commentContent", et_write_comment.getText().toString().trim());
                url = "https://www.app.example/platform/comment/v/insertComment";
            }

            HttpUtil.getInstance().post(OKGO_TAG, context, url, params,
                    new HttpCallBack() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            try {
                                DMLog.e("CommentDialog result", result.toString());
                                if ("000000".equals(result.getString("code"))) {
                                    // On success the dialog closes and page 1 reloads so the new
                                    // entry appears; that reload shows the loading dialog again
                                    // because isOnRefresh is false.
                                    CommentDialog.this.dismiss();
                                    ProjectCommentActivity.this.getCommentList(1, false);
                                    if (comment != null) {
                                        ToastUtil.show("回复项目评论成功！");
                                    } else {
                                        ToastUtil.show("发表项目评论成功！");
                                    }
                                } else {
                                    if (comment != null) {
                                        ToastUtil.show("回复项目评论失败！");
                                    } else {
                                        ToastUtil.show("发表项目评论失败！");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Dismisses the loading dialog whatever the code was, and also after a
                            // parse error.
                            ProjectCommentActivity.this.dismissLoadingDialog();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            ProjectCommentActivity.this.showLoadingDialog();
                        }

                        @Override
                        public void onFailure(Throwable e, Context context) {
                            super.onFailure(e, context);
                            ProjectCommentActivity.this.dismissLoadingDialog();
                        }

                        @Override
                        public void onConnectFailure(DMException dmException, Context context) {
                            super.onConnectFailure(dmException, context);
                        }
                    });

        }


    }


    @Override
    public void reply(Comment comment) {
        // The hint names the comment's author, and passing the comment makes the dialog post a
        // reply instead of a new comment.
        new CommentDialog(this, "回复" + comment.getDiscussNickname() + "：", comment);
    }

}
