/*
 * Shows a paged list of subscription records for the project whose id arrives in the intent's "id"
 * extra. onCreate builds the views, hooks up pull-to-refresh and load-more, then requests the
 * first page behind a loading dialog. parseJson either replaces or appends rows in the list shared
 * with InvestListAdapter, advances currentPageIndex and tells the list view whether more pages
 * exist. The isRefresh flag set by onRefresh or onMore picks between replacing and appending.
 */
package com.talnovel.dgx.ui.project;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.InvestInfo;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.DMListView;
import com.talnovel.dgx.widgets.DMSwipeRefreshLayout;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认购记录
 */
public class InvestListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, DMListView.OnMoreListener {

    private static final String TAG = "InvestListActivity";
    private DMSwipeRefreshLayout dmSwipeRefreshLayout;
    private DMListView dmListView;
    /**
     * Page to request next: reset to 1 on refresh and set to the returned page index plus one
     * after each parsed response.
     */
    private int currentPageIndex = 1;
    /**
     * Same list object the adapter reads, so it is changed in place and never reassigned.
     */
    private List<InvestInfo.PageResultBean.ListBean> lists = new ArrayList<>();
    /**
     * Starts false, so the first load appends into the empty list.
     */
    private boolean isRefresh;
    private InvestListAdapter investListAdapter;
    private String projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_list);
        // Order matters: initData calls getDataFromServer, which uses the views and adapter that
        // initView creates.
        initView();
        initListener();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        TextView title = findViewById(R.id.title_text);
        title.setText("认购记录");
        dmSwipeRefreshLayout = findViewById(R.id.dmSwipeRefreshLayout);
        dmListView = findViewById(R.id.dmListView);
        investListAdapter = new InvestListAdapter(lists);
        dmListView.setAdapter(investListAdapter);
    }

    private void initListener() {
        dmSwipeRefreshLayout.setOnRefreshListener(this);
        dmListView.setOnMoreListener(this);
    }

    private void initData() {
        projectId = getIntent().getStringExtra("id");
        showLoadingDialog();
        getDataFromServer();
    }

    private void getDataFromServer() {
        HttpUtil httpUtil = new HttpUtil();
        HttpParams params = new HttpParams();
        params.put("projectId", projectId);
        params.put("reqPageNum", currentPageIndex);
        params.put("maxResults", 10);
        params.put("type", 1);//项目类型
        params.put("status", 5);//请求状态
        // Both callbacks close the loading dialog, the refresh spinner and the loading footer, so
        // none stays on screen after a failed request.
        httpUtil.get(OKGO_TAG, this, "https://www.app-host.example/platform/bus/equityProject/v/recognitionRecordList", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissLoadingDialog();
                dmSwipeRefreshLayout.setRefreshing(false); //结束刷新
                dmListView.stopLoading();
                try {
                    String code = response.getString("code");
                    // Only code "000000" is parsed; any other code is shown as an alert with its
                    // description.
                    if ("000000".equals(code)) {
                        if (response.has("data")) {
                            String data = response.getString("data");
                            parseJson(data);
                        }
                    } else {
                        AlertDialogUtil.alert(InvestListActivity.this, ResultCodeManager.getDesc(response.getString("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, Context context) {
                super.onFailure(throwable, context);
                dismissLoadingDialog();
                dmSwipeRefreshLayout.setRefreshing(false); //结束刷新
                dmListView.stopLoading();
            }
        });
    }

    /**
     * Gson maps the data string onto InvestInfo; its page block carries the rows and the paging
     * fields read below.
     */
    private void parseJson(String data) {
        InvestInfo investInfo = new Gson().fromJson(data, InvestInfo.class);
        InvestInfo.PageResultBean pageResult = investInfo.getPageResult();

        List<InvestInfo.PageResultBean.ListBean> list = pageResult.getList();
        boolean hasNextPage = pageResult.isHasNextPage();
        int pageTotal = pageResult.getPageTotal();//总页数
        int recordCount = pageResult.getRecordCount();
        if (isRefresh) {//刷新
            lists.clear();
            lists.addAll(list);
            // The next page follows the server's reported index rather than a local count: if the
            // server answers page 2, the next load-more asks for page 3.
            currentPageIndex = pageResult.getPageIndex() + 1;
            investListAdapter.notifyDataSetChanged();
        } else {//加载
            lists.addAll(list);
            currentPageIndex = pageResult.getPageIndex() + 1;
            investListAdapter.notifyDataSetChanged();
        }
        // Load-more stays on unless the server reports no next page and either the page count or
        // the record count is used up. Example: pageTotal 3 and a returned pageIndex of 3 give
        // currentPageIndex 4, so with hasNextPage false, 3 <= 4 turns it off.
        if (!hasNextPage && (pageTotal <= currentPageIndex || recordCount <= lists.size())) {
            dmListView.hasMoreDate(false);
        } else {
            dmListView.hasMoreDate(true);
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Resetting to 1 makes this request fetch the first page, whose rows then replace
        // everything loaded so far.
        currentPageIndex = 1;
        getDataFromServer();
    }

    @Override
    public void onMore() {
        // Keeps currentPageIndex as the last parsed response left it, so the request asks for the
        // page after that one.
        isRefresh = false;
        getDataFromServer();
    }
}
