/*
 * Shows the logged-in user's reservation records as a paged list with pull-to-refresh and
 * load-more. getData posts a request for one page, and its success callback turns the pageResult
 * JSON into a PageResult with Gson and passes it to parseListData. parseListData uses the
 * isOnRefresh and isOnLoadMore flags to decide whether to replace or extend
 * mReservationRecordList, which is the same list the adapter reads. pageIndex records the last
 * page merged, so onMore can ask for the next one. Tapping a row opens the project detail screen
 * for that record's project id.
 */
package com.talnovel.dgx.ui.mine.reservation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.PageResult;
import com.talnovel.dgx.bean.ReservateRecordBean;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description （申购记录）
 */

public class ReservationRecordActivity extends BaseActivity implements DMListView.OnMoreListener{

    /**
     * Shared by reference with the adapter, so changes made here appear once notifyDataSetChanged
     * is called.
     */
    private List<ReservateRecordBean> mReservationRecordList = new ArrayList<>();
    private ReservationRecordAdapter adapter;
    private DMListView mDMListView;
    private DMSwipeRefreshLayout mDMSwipeRefreshLayout;
    private Gson mGson;
    /**
     * Last page merged into the list: a refresh sets it back to 1, and it is incremented only
     * after a load-more page has been appended.
     */
    private int pageIndex = 1;
    /**
     * Starts true so that the first response, requested from initView, replaces the list.
     * parseListData clears each flag once it has used it.
     */
    private boolean isOnRefresh = true;
    private boolean isOnLoadMore = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_record);

        initView();
        initListener();
    }

    @Override
    protected void initView() {
        super.initView();
        mGson = new Gson();
        ((TextView)findViewById(R.id.title_text)).setText(R.string.reservation_record);
        mDMSwipeRefreshLayout = findViewById(R.id.reservation_record_refresh);
        mDMListView = findViewById(R.id.reservation_record_list_view);
        mDMListView.setOnMoreListener(this);
        mDMListView.setEmptyText("您还未任何预约记录！");
        adapter = new ReservationRecordAdapter(this,mReservationRecordList);
        mDMListView.setAdapter(adapter);
        showLoadingDialog();
        // This first load is page 1 with isOnRefresh already true, so its result clears and fills
        // the list.
        getData(1);
    }

    private void initListener() {
        mDMSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set before the request so that the response replaces the list
                // instead of appending to it.
                isOnRefresh = true;
                getData(1);
            }
        });

        mDMListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem indexes straight into the shared list that was last passed to
                // notifyDataSetChanged.
                ReservateRecordBean bean = adapter.getItem(position);
                if (bean != null){
                    startActivity(new Intent(ReservationRecordActivity.this,ProjectDetailActivity.class)
                            .putExtra("id",bean.getProjectId()));
                }
            }
        });
    }

    /**
     * Requests one page of ten records for the current user, sending pageNum as reqPageNum. Both
     * callbacks dismiss the loading dialog and stop the refresh spinner.
     */
    public void getData(int pageNum){
        HttpParams mParams = new HttpParams();
        mParams.put("reqPageNum",pageNum);
        mParams.put("maxResults",10);
        mParams.put("userId", DMApplication.getInstance().getUserLoginInfo().getUserId());
        HttpUtil.getInstance().post(OKGO_TAG, this,
                "https://www.agri-platform.example/platform/bus/reservateData/v/findReservateRecord.do",
                mParams, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                dismissLoadingDialog();
                mDMSwipeRefreshLayout.setRefreshing(false);
                try {
                    // Only a matching code is parsed. A response without data leaves the list and
                    // the more-state as they were. Any other code is shown to the user through its
                    // ResultCodeManager description.
                    if ("000000".equals(result.getString("code"))){
                        if (result.has("data")){
                            JSONObject jsonObject = result.getJSONObject("data");
                            JSONObject jsonObject2 = jsonObject.getJSONObject("pageResult");
                            // The TypeToken keeps the generic element type, so Gson builds
                            // ReservateRecordBean items rather than untyped maps.
                            PageResult<ReservateRecordBean> recordList = mGson.fromJson(jsonObject2.toString(),
                                    new TypeToken<PageResult<ReservateRecordBean>>(){}.getType());
                            parseListData(recordList);

                        }
                    }else {
                        AlertDialogUtil.alert(ReservationRecordActivity.this, ResultCodeManager.getDesc(result.getString("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(Throwable error, Context context) {
                // Clears the load-more flag so that a later response is not appended by mistake;
                // isOnRefresh is left as it was.
                isOnLoadMore = false;
                dismissLoadingDialog();
                mDMSwipeRefreshLayout.setRefreshing(false);
                super.onFailure(error,context);

            }
        });
    }

    /**
     * Example: after pages 1 and 2, pageIndex is 2, so onMore requests page 3; when it arrives it
     * is appended and pageIndex becomes 3. If neither flag is set, the list stays unchanged but
     * the adapter is still notified.
     */
    private void parseListData(PageResult<ReservateRecordBean> result){
        boolean hasNextPage = result.isHasNextPage();
        List<ReservateRecordBean> bidList = result.getList();
        // A null list skips both branches, so the flags stay set until a later response uses them.
        if (bidList != null){
            if (isOnRefresh){
                isOnRefresh = false;
                mReservationRecordList.clear();
                mReservationRecordList.addAll(bidList);
                pageIndex = 1;
            }
            if (isOnLoadMore){
                isOnLoadMore= false;
                mReservationRecordList.addAll(bidList);
                pageIndex++;
            }
            adapter.notifyDataSetChanged();

        }
        // Runs even when the list is null, so the load-more footer always follows the server's
        // hasNextPage.
        mDMListView.hasMoreDate(hasNextPage);
    }

    @Override
    public void onMore(){
        // Marks the coming response to be appended rather than to replace the list.
        isOnLoadMore = true;
        // pageIndex is the last loaded page; request the one after it
        getData(pageIndex + 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts the paging state back to its starting values after the base class has finished
        // tearing down.
        pageIndex = 1;
        isOnRefresh = true;
        isOnLoadMore = false;
    }
}
