/*
 * Lists the user's withdrawal records in pages of 10, fetched by POST on create, on
 * pull-to-refresh and whenever the list asks for more. pageNumber holds the next page to request.
 * A page-1 response clears the adapter and resets it, and it only advances when a full page
 * arrived and the adapter count still differs from the server's recordCount. An empty first page
 * swaps the list for a no-record view.
 */
package com.talnovel.dgx.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.WithdrawRecord;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.http.DMException;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.DMListView;
import com.talnovel.dgx.widgets.DMSwipeRefreshLayout;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录
 */
public class WithdrawRecordActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        DMListView.OnMoreListener {

    private DMListView mListView;
    private WithdrawRecordAdapter mAdapter;
    private List<WithdrawRecord> mList;

    private DMSwipeRefreshLayout dmSwipeRefreshLayout;
    private View v_no_record;
    /**
     * The next page onMore will request, kept in step with the responses by getRecord's callback.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();

        TextView title_text = findViewById(R.id.title_text);
        // 设置标题
        title_text.setText(R.string.withdraw_record_title);

        dmSwipeRefreshLayout = findViewById(R.id.record_dmSwipeRefreshLayout);
        mListView = findViewById(R.id.recordTypeListView);

        v_no_record = findViewById(R.id.v_no_record);
    }

    private void initData() {
        dmSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setEmptyText("暂无更多数据");
        mListView.setOnMoreListener(this);
        if (mAdapter == null) {
            mAdapter = new WithdrawRecordAdapter(this);
        }
        mListView.setAdapter(mAdapter);

        showLoadingDialog();
        getRecord(1);

    }

    @Override
    public void onMore() {
        getRecord(pageNumber);
    }

    @Override
    public void onRefresh() {
        getRecord(1);
    }


    /**
     * number is captured by the callback so it can tell a refresh or first load (1) from a
     * load-more.
     */
    private void getRecord(final int number) {

        HttpParams httpParams = new HttpParams();
        // 页数
        httpParams.put("reqPageNum", "" + number);
        // 每页大小
        httpParams.put("maxResults", 10);
        // 请求
        HttpUtil.getInstance().post(OKGO_TAG, this, "https://www.platform.example/platform/finance/withdraw/v/userWithdrawList", httpParams, new HttpCallBack() {

            @Override
            public void onSuccess(JSONObject json) {
                try {
                    if ("000000".equals(json.getString("code"))) {
                        JSONObject jsonData = json.getJSONObject("data");
                        // 解析公共参数
                        JSONObject data = jsonData.getJSONObject("pageResult");
                        int count = data.getInt("recordCount");
                        Gson gson = new Gson();
                        List<WithdrawRecord> list = gson.fromJson(data.getString("list"),
                                new TypeToken<List<WithdrawRecord>>() {
                                }.getType());
                        // Clearing before addAll makes a refresh replace the list rather than
                        // append duplicates.
                        if (number == 1) {
                            mAdapter.clearList();
                            pageNumber = 1;
                        }

                        mAdapter.addAll(list);
                        // pageNumber is 1 only on a first-page load or before a second page has
                        // loaded, so an empty later page keeps the existing list visible.
                        if (pageNumber == 1 && list.size()== 0) {

                            dmSwipeRefreshLayout.setVisibility(View.GONE);
                            v_no_record.setVisibility(View.VISIBLE);
                            mListView.stopLoading();
                            dmSwipeRefreshLayout.setRefreshing(false);
                            dismissLoadingDialog();
                            return;
                        }
                        dmSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        v_no_record.setVisibility(View.GONE);

                        // With recordCount 23, page 1 brings 10 items and the count is 10, so more
                        // is enabled and pageNumber becomes 2. Page 2 raises it to 3. Page 3
                        // brings 3 items, which is fewer than 10, so loading stops. With
                        // recordCount 20, it stops after page 2 because the count equals 20.
                        if (list.size() != 0 && list.size() >= 10 && mAdapter.getCount() != count) {
                            mListView.hasMoreDate(true);
                            pageNumber = pageNumber + 1;
                        } else {
                            mListView.hasMoreDate(false);
                        }
                    } else {
                        // A non-success code shows its description and then falls through to stop
                        // the indicators below.
                        AlertDialogUtil.alert(WithdrawRecordActivity.this, ResultCodeManager.getDesc(json.getString("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after the success path, an error code or a caught JSONException, so the
                // spinners stop in each of these cases.
                mListView.stopLoading();
                dmSwipeRefreshLayout.setRefreshing(false);
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Throwable t, Context context) {
                // pageNumber is left unchanged, so the next onMore retries the same page.
                super.onFailure(t, context);
                mListView.stopLoading();
                dmSwipeRefreshLayout.setRefreshing(false);
                dismissLoadingDialog();
            }

            @Override
            public void onConnectFailure(DMException connectException, Context context) {
                super.onConnectFailure(connectException, context);
            }
        });
    }

}
