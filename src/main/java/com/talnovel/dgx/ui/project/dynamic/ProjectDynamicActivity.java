/*
 * Shows the paged list of news updates for one project, whose id arrives in the intent extra "id".
 * Every load goes through getProjectDynamic. The first load and load-more show a loading dialog,
 * while pull-to-refresh shows the swipe spinner instead. A successful response either replaces the
 * list (page 1) or appends to the shared resultList that the list adapter renders. pageIndex and
 * hasNextPage carry paging state between the callback and onMore, and a connection failure reveals
 * a tap-to-retry layout that reloads from page 1.
 */
package com.talnovel.dgx.ui.project.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.DynamicOrDisclosure;
import com.talnovel.dgx.bean.DynamicStatus;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.utils.http.DMException;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.DMListView;
import com.talnovel.dgx.widgets.DMSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 项目动态更多
 */
public class ProjectDynamicActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, DMListView.OnMoreListener{
    private String id;
    private View noNetworkLayout;
    private DMSwipeRefreshLayout project_dynamic_refresh_view;
    private DMListView listview;
    private ProjectDynamicListAdapter adapter;
    /**
     * Next page to request. The success callback resets it to 1 on a page-1 response and then
     * increments it, so it is 2 after page 1 and 3 after page 2.
     */
    private int pageIndex = 1;
    private boolean hasNextPage = true;
    /**
     * Passed to the adapter in initView, so adapter.add and clearList mutate this same list.
     */
    private List<DynamicOrDisclosure>  resultList = new ArrayList<DynamicOrDisclosure>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_dynamic);

        initView();
        // initView must run first, because initData and the request callbacks use the retry
        // layout, list view and adapter it creates.
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        TextView titleTv = (TextView) findViewById(R.id.title_text);
        titleTv.setText(R.string.title_project_dynamic);

        noNetworkLayout = findViewById(R.id.noNetworkLayout);
        project_dynamic_refresh_view = (DMSwipeRefreshLayout) findViewById(R.id.project_dynamic_refresh_view);
        project_dynamic_refresh_view.setOnRefreshListener(this);
        listview = (DMListView) findViewById(R.id.listview);
        listview.setEmptyText(R.string.project_dynamic_empty);
        listview.setOnMoreListener(this);
        adapter = new ProjectDynamicListAdapter(this, resultList);
        listview.setAdapter(adapter);
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        // pageIndex is still 1 here, so the first request is page 1 and shows the loading dialog.
        getProjectDynamic(pageIndex, false);
        noNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getProjectDynamic(1, false);
            }
        });
    }

    private void getProjectDynamic(int pageNum, final boolean isRefresh){
        HttpParams params = new HttpParams();
        params.put("projectId", id);
        params.put("type","1");
        params.put("reqPageNum", pageNum);
        // Up to 50 records per page; the page number is the only parameter that varies between
        // calls.
        params.put("maxResults", 50);
        HttpUtil.getInstance().get(OKGO_TAG, this, "https://www.agri-invest.example/platform/bus/equityProject/v/dynamicOrDisclosureList", params, new HttpCallBack() {

            @Override
            public void onSuccess(JSONObject message) {
                try {
                    // Anything but code "000000" with a data object leaves the list untouched,
                    // though the spinner, retry layout and dialog are still reset below.
                    if ("000000".equals(message.getString("code")) && message.has("data")) {
                        JSONObject data = message.getJSONObject("data");
                        JSONObject pageResult = data.getJSONObject("pageResult");
                        int recordCount = pageResult.getInt("recordCount");
                        hasNextPage = pageResult.getBoolean("hasNextPage");
                        JSONArray jsonArray = pageResult.getJSONArray("list");
                        // A page-1 response replaces the list instead of appending to it, whether
                        // it comes from the first load, a refresh or a retry.
                        if (pageNum == 1) {
                            adapter.clearList();
                            pageIndex = 1;
                        }

                        pageIndex++;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            DynamicOrDisclosure dynamicOrDisclosure = new DynamicOrDisclosure(jsonArray.getJSONObject(i));
                            // Only entries whose check status name matches the pass status are
                            // added, so a full page of 50 may add fewer rows, or none.
                            if (dynamicOrDisclosure.getCheckStatus().getName().equals(DynamicStatus.pass.getName())) { // 筛选审核状态
                                adapter.add(dynamicOrDisclosure);
                            }
                        }

                        // Load-more stays on only if the server reports another page.
                        if (hasNextPage) {
                            listview.hasMoreDate(true);
                        } else {
                            listview.hasMoreDate(false);
                        }

                        adapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    // A bad field stops the loop at that entry. Rows added before it stay in the
                    // list, but notifyDataSetChanged is skipped.
                    e.printStackTrace();
                }
                // Runs after both success and a parse error, so neither the swipe spinner nor the
                // dialog is left showing.
                project_dynamic_refresh_view.setRefreshing(false);
                noNetworkLayout.setVisibility(View.GONE);
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
                // A refresh already shows the swipe spinner, so the dialog appears only for the
                // first load, a retry and load-more.
                if (!isRefresh) {
                    showLoadingDialog();
                }
            }

            @Override
            public void onFailure(Throwable t, Context context) {
                super.onFailure(t, context);
                dismissLoadingDialog();
                project_dynamic_refresh_view.setRefreshing(false);
            }

            @Override
            public void onConnectFailure(DMException error, Context context) {
                // Only reveals the retry layout; its click listener from initData reloads page 1.
                noNetworkLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onRefresh() {
        project_dynamic_refresh_view.setRefreshing(true);
        getProjectDynamic(1, true);
    }

    @Override
    public void onMore() {
        // Keeps load-more from requesting a page past the last one the server reported.
        if(hasNextPage){
            getProjectDynamic(pageIndex, false);
        }
    }
}
