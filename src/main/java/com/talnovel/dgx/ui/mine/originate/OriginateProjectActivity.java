/*
 * Lists the projects the logged-in user has initiated, ten per page. Tapping a row opens
 * ProjectDetailActivity with the project's id. Every request goes through getOriginateDatas. Two
 * flags shared with the callbacks, isOnRefresh and isOnLoadMore, tell parseListData whether a page
 * replaces the list or extends it. Swipe refresh, the first load and the adapter's text-view
 * callback all set isOnRefresh and ask for page 1. onMore sets isOnLoadMore and asks for the page
 * after pageIndex. Each load-more path clears its flag and stops the footer, whether it succeeds,
 * returns an error code or fails.
 */
package com.talnovel.dgx.ui.mine.originate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.OriginateProject;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.project.detail.ProjectDetailActivity;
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

/**
 * 发起项目列表
 */
public class OriginateProjectActivity extends BaseActivity
        implements DMListView.OnMoreListener, OriginateProjectListAdapter.OnTextViewClickListener {

    private DMSwipeRefreshLayout mDMSwipeRefreshLayout;
    private DMListView mDMListView;
    /**
     * The adapter holds this same list object, so parseListData changes it in place and then
     * notifies. Replacing the field would detach the adapter.
     */
    private List<OriginateProject> mOriginateProjects = new ArrayList<OriginateProject>(10);
    private OriginateProjectListAdapter adapter;

    /** 页码 */
    private int pageIndex = 1;
    /**
     * Starts true so the request from onCreate is handled as a refresh that fills the empty list.
     */
    private boolean isOnRefresh = true;
    /**
     * Set only by onMore; cleared by whichever path ends that load.
     */
    private boolean isOnLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_originate_project);
        initView();
        initListener();
        showLoadingDialog();
        // pageIndex is still 1 here, so this is the page-1 refresh load.
        getOriginateDatas(pageIndex);
    }

    @Override
    protected void initView() {
        super.initView();
        TextView tv_title = (TextView) findViewById(R.id.title_text);
        tv_title.setText(R.string.originate_project);

        mDMSwipeRefreshLayout = (DMSwipeRefreshLayout) findViewById(R.id.originate_refresh);
        mDMListView = (DMListView) findViewById(R.id.project_list_view);
        mDMListView.setOnMoreListener(this);
        mDMListView.setEmptyText("您还未发起任何项目！");
        adapter = new OriginateProjectListAdapter(this, mOriginateProjects,OKGO_TAG);
        adapter.setOnTextViewClickListener(this);
        mDMListView.setAdapter(adapter);
    }

    private void initListener() {

        // 设置下拉刷新
        mDMSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        mDMSwipeRefreshLayout.setRefreshing(true);
                        // 设置onRefresh标志为true，表示正在刷新
                        isOnRefresh = true;
                        getOriginateDatas(1);
                    }

                });

        mDMListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                OriginateProject item = (OriginateProject)adapterView.getAdapter().getItem(i);
                startActivity(new Intent(OriginateProjectActivity.this, ProjectDetailActivity.class).
                        putExtra("id", item.getProjectId()));
            }
        });
    }

    private void getOriginateDatas(final int pageNum) {
        HttpParams params = new HttpParams();
        // The user id comes from the stored login info, so this screen needs a logged-in user.
        params.put("userId", DMApplication.getInstance().getUserLoginInfo().getUserId());
        params.put("reqPageNum", pageNum);
        params.put("maxResults", 10);
        HttpUtil.getInstance().get(OKGO_TAG, this, "https://www.platform.example/platform/bus/project/v/initiateProjectList", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // 关闭刷新提示
                mDMSwipeRefreshLayout.setRefreshing(false);
                dismissLoadingDialog();
                try {
                    String returnCode = response.getString("code");
                    if ("000000".equals(returnCode)) {
                        if(response.has("data")){
                            JSONObject pageResult = response.getJSONObject("data").getJSONObject("pageResult");
                            // A later page that arrives while a refresh is pending belongs to the
                            // old list, so it only ends its load-more.
                            if (pageNum == 1 || !isOnRefresh) {
                                parseListData(pageResult);
                            } else if (isOnLoadMore) {
                                isOnLoadMore = false;
                                mDMListView.stopLoading();
                            }
                        }
                    }else{
                        // The footer is stopped on an error code so a load-more does not spin
                        // forever.
                        if (isOnLoadMore) {
                            isOnLoadMore = false;
                            mDMListView.stopLoading();
                        }
                        AlertDialogUtil.alert(OriginateProjectActivity.this,ResultCodeManager.getDesc(returnCode));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, Context context) {
                super.onFailure(throwable, context);
                // 关闭刷新提示
                mDMSwipeRefreshLayout.setRefreshing(false);
                dismissLoadingDialog();
                // Only a load-more has footer state to end; a failed refresh leaves isOnRefresh
                // true, so the next request is again page 1.
                if (isOnLoadMore) {
                    isOnLoadMore = false;
                    mDMListView.stopLoading();
                }
            }
        });
    }

    /**
     * Builds the page's rows first, then applies them by the flags. A refresh replaces the list
     * and sets pageIndex to 1. A load-more appends and advances pageIndex; for example, after page
     * 3 arrives, pageIndex goes from 2 to 3.
     */
    private void parseListData(JSONObject pageObject) throws JSONException {
        boolean hasNextPage = pageObject.getBoolean("hasNextPage");
        int recordCount = pageObject.getInt("recordCount");
        JSONArray array = pageObject.getJSONArray("list");
        List<OriginateProject> newDatas = new ArrayList<OriginateProject>(10);
        // An empty page yields no rows; in the refresh case this empties the list.
        if (array != null && array.length() > 0) {
            for(int i = 0; i < array.length(); i++) {
                newDatas.add(new OriginateProject(array.getJSONObject(i)));
            }
        }

        // 刷新填充数据
        if (isOnRefresh) {
            isOnRefresh = false;
            // A load-more made while this refresh was pending asked for page 1 too. This reply
            // finishes it, and clearing the flag stops the next block from appending the same rows
            // a second time.
            if (isOnLoadMore) {
                isOnLoadMore = false;
                mDMListView.stopLoading();
            }
            mOriginateProjects.clear();
            mOriginateProjects.addAll(newDatas);
            pageIndex = 1;
        }
        // 加载更多填充数据
        if (isOnLoadMore) {
            isOnLoadMore = false;
            mOriginateProjects.addAll(newDatas);
            pageIndex++;
        }
        adapter.notifyDataSetChanged();

        // For example, with recordCount 12 and 12 rows shown and no next page, the footer stops
        // offering more. With 10 of 12 rows shown, it keeps offering more.
        if (!hasNextPage && recordCount <= mOriginateProjects.size()) {
            // 没有下一页了
            mDMListView.hasMoreDate(false);
        } else {
            mDMListView.hasMoreDate(true);
        }
    }

    @Override
    public void onMore() {
        isOnLoadMore = true;
        // If this request fails, pageIndex is unchanged, so the next onMore asks for the same page
        // again. While a refresh is pending or has failed, page 1 is asked for and handled as the
        // refresh.
        getOriginateDatas(isOnRefresh ? 1 : pageIndex+1);
    }

    @Override
    public void onTextViewClick() {
        showLoadingDialog();
        isOnRefresh = true;
        getOriginateDatas(1);
    }

}
