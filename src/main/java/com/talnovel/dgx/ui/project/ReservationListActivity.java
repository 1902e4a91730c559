/*
 * Shows a paged list of reservation records for the project whose id arrives in the launching
 * intent under "id". onCreate builds the views, wires the pull-to-refresh and load-more listeners,
 * then requests page 1. Every request goes through getDataFromServer, whose success callback turns
 * the "pageResult" object into a PageResult with Gson and hands it to parseListData. The
 * isOnRefresh and isOnLoadMore flags are set by onRefresh and onMore before their request, and
 * tell parseListData whether to replace or append to the shared record list the adapter shows.
 * pageIndex holds the last page that was loaded.
 */
package com.talnovel.dgx.ui.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.PageResult;
import com.talnovel.dgx.bean.ReservationRecordBean;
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
 *  预约记录
 */
public class ReservationListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, DMListView.OnMoreListener {

    /** 分页 当前页码 */
    private int pageIndex = 1;
    /** 分页 是否在刷新中 */
    private boolean isOnRefresh = true;
    /** 分页 是否在加载更多中 */
    private boolean isOnLoadMore = false;

    /** 下拉刷新 */
    private DMSwipeRefreshLayout dmSwipeRefreshLayout;
    /** 上拉加载 */
    private DMListView dmListView;

    /** json转化对象 */
    private Gson mGson;

    /** 预约记录适配器 */
    private ReservationListAdapter reservationListAdapter;
    /** 预约记录集合 */
    private List<ReservationRecordBean> mReservationRecordList = new ArrayList<>();
    /** 项目id */
    private String projectId;

    /**
     * Order matters: initView finds the views that initListener attaches listeners to, and
     * initData starts the first request last, once the adapter is in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_list);
        initView();
        initListener();
        initData();
    }

    /**
     * The adapter is given mReservationRecordList itself, so parseListData only has to change that
     * list and call notifyDataSetChanged; no new adapter is ever built.
     */
    @Override
    protected void initView() {
        super.initView();
        TextView titleTv = findViewById(R.id.title_text);
        titleTv.setText("预约记录");

        // 控件
        dmSwipeRefreshLayout = findViewById(R.id.dmSwipeRefreshLayout);
        dmListView = findViewById(R.id.dmListView);

        // 预约记录
        reservationListAdapter = new ReservationListAdapter(mReservationRecordList);
        dmListView.setAdapter(reservationListAdapter);

        // Kept as a field so each success callback reuses one Gson instance for parsing.
        mGson = new Gson();
    }

    /**
     *  控件监听
     */
    private void initListener() {
        /** 下拉刷新 */
        dmSwipeRefreshLayout.setOnRefreshListener(this);
        /** 上拉加载 */
        dmListView.setOnMoreListener(this);
    }

    /**
     * isOnRefresh starts as true, so this first result replaces the empty list and sets pageIndex
     * to 1.
     */
    private void initData() {
        // 获取projectId
        Intent intent = getIntent();
        // getStringExtra gives null when the extra is absent, and that value is what goes into the
        // request.
        projectId = intent.getStringExtra("id");
        // The loading dialog is shown only for this first load; both callbacks dismiss it, and
        // later refreshes rely on the swipe spinner instead.
        showLoadingDialog();
        // 查询预约记录
        getDataFromServer(1);
    }

    /**
     * 获取预约记录
     */
    private void getDataFromServer(int pageNum) {
        // Pages are numbered from 1, with 10 records per page.
        HttpUtil httpUtil = new HttpUtil();
        HttpParams params = new HttpParams();
        params.put("projectId",projectId);
        params.put("reqPageNum",pageNum);
        params.put("maxResults",10);
        httpUtil.get(OKGO_TAG, this, "https://www.agrifund.example/platform/bus/projectReservation/v/reservationRecordList.do", params,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Both the success and the failure paths dismiss the dialog and stop the
                        // swipe spinner, so neither indicator stays on after a response.
                        super.onSuccess(response);
                        dismissLoadingDialog();
                        dmSwipeRefreshLayout.setRefreshing(false);
                        try {
                            // "000000" is the success code; any other code is turned into a
                            // message by ResultCodeManager and shown in an alert, and the list is
                            // left as it was.
                            if ("000000".equals(response.getString("code"))) {
                                if (response.has("data")) {
                                    JSONObject dataObject = response.getJSONObject("data");
                                    JSONObject pageResultObject = dataObject.getJSONObject("pageResult");
                                    // The anonymous TypeToken subclass keeps the generic argument,
                                    // so Gson builds ReservationRecordBean elements rather than
                                    // plain maps.
                                    PageResult<ReservationRecordBean> pageResult = mGson.fromJson(pageResultObject.toString(), new TypeToken<PageResult<ReservationRecordBean>>(){}.getType());
                                    parseListData(pageResult);
                                }
                            } else {
                                AlertDialogUtil.alert(ReservationListActivity.this, ResultCodeManager.getDesc(response.getString("code")));
                            }
                        } catch (JSONException e) {
                            // A missing "pageResult" or a malformed field lands here; the error is
                            // only printed and the shown list stays unchanged.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, Context context) {
                        super.onFailure(e, context);
                        dismissLoadingDialog();
                        dmSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 预约记录
     * @param pageResult 预约记录集合
     */
    private void parseListData(PageResult<ReservationRecordBean> pageResult) {
        // The list and hasNextPage come from the server's page; if the list is null, neither
        // branch below runs, but the list view is still told whether a next page exists.
        List<ReservationRecordBean> listData = pageResult.getList();
        // 是否有下一页
        boolean hasNextPage = pageResult.isHasNextPage();

        if (listData != null) {
            // 下拉刷新
            if (isOnRefresh) {
                // Refresh replaces everything and restarts paging. Example: after pages 1 to 3,
                // pageIndex is 3; a refresh sets it to 1, so the next onMore asks for page 2.
                isOnRefresh = false;
                mReservationRecordList.clear();
                mReservationRecordList.addAll(listData);
                pageIndex = 1;
            }

            // 上拉加载
            if (isOnLoadMore) {
                // pageIndex advances only once the page has arrived. Example: pageIndex 1, onMore
                // requests page 2, and on success pageIndex becomes 2; a failed request leaves it
                // at 1, so the next load-more asks for page 2 again.
                isOnLoadMore = false;
                mReservationRecordList.addAll(listData);
                pageIndex++;
            }

            reservationListAdapter.notifyDataSetChanged();
        }
        dmListView.hasMoreDate(hasNextPage);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Setting the flags before the request makes the next parsed result replace the list
        // instead of being appended.
        isOnRefresh = true;
        isOnLoadMore = false;
        // 加载第一页
        getDataFromServer(1);

    }

    /**
     * 上拉加载
     */
    @Override
    public void onMore() {
        // Requests pageIndex + 1, the page after the last one loaded; pageIndex itself changes
        // only in parseListData.
        isOnLoadMore = true;
        // 加载下一页
        getDataFromServer(pageIndex + 1);
    }
}
