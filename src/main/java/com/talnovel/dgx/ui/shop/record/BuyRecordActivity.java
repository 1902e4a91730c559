/*
 * Shows the purchase records of one goods item as a paged list, fed into a BuyRecordAdapter ten
 * rows at a time. initData loads page 1 behind a loading dialog, pull-to-refresh reloads page 1,
 * and reaching the end of the DMListView loads page pageNumber. Every request goes through
 * getBuyRecord. Its callback turns the page into Record objects, replaces or appends the adapter
 * rows, updates pageNumber and the list's has-more flag, and switches between the list and an
 * empty-state view. After a response or an onFailure it calls stopLoading, stops the refresh
 * spinner and dismisses the dialog.
 */
package com.talnovel.dgx.ui.shop.record;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.Record;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.utils.DMJsonObject;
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
import org.json.JSONException;
import org.json.JSONObject;

public class BuyRecordActivity  extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, DMListView.OnMoreListener {
    private DMSwipeRefreshLayout dmSwipeRefreshLayout;

    private DMListView mListView;
    private BuyRecordAdapter mAdapter;
    private List<Record> mList;
    /**
     * Next page for onMore to request. A page-1 response resets it to 1, and it goes up by one
     * after each full page that leaves records still unloaded.
     */
    private int pageNumber=1;

    /**
     * Empty-state view, shown in place of the swipe layout when the first page comes back with no
     * rows.
     */
    private View v_no_record;
    /**
     * Read once from the intent and sent with every request, so all pages belong to the same goods
     * item.
     */
    private String goodsId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_record);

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
        ((TextView) findViewById(R.id.title_text)).setText(R.string.buy_record_title);

        dmSwipeRefreshLayout = findViewById(R.id.record_dmSwipeRefreshLayout);

        mListView =  findViewById(R.id.recordTypeListView);

        v_no_record=findViewById(R.id.v_no_record);
    }
    private void initData() {

        goodsId = getIntent().getStringExtra("goodsId");

        dmSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setEmptyText("暂无更多数据");
        mListView.setOnMoreListener(this);

        // The adapter is created only once and keeps its rows across requests; getBuyRecord
        // decides whether a response replaces them or adds to them.
        if (mAdapter == null)
            mAdapter = new BuyRecordAdapter(this);
        mListView.setAdapter(mAdapter);
        showLoadingDialog();
        // The dialog shown here is dismissed by the request callback, on both success and failure.
        getBuyRecord(1);

    }
    //上拉加载
    public void onMore() {
        // pageNumber was already advanced by the last full page, so this asks for the page after
        // the rows now shown.
        getBuyRecord(pageNumber);
    }
    //下拉刷新
    public void onRefresh() {
        // Always page 1, so the callback clears the loaded rows and resets pageNumber before
        // adding the fresh page.
        getBuyRecord(1);
    }

    /**
     * 商品购买记录
     *
     * @param page_index 页码
     */
    private void getBuyRecord(final int page_index) {

        HttpParams p = new HttpParams();
        p.put("goodsId",goodsId);
        p.put("pageIndex",page_index+"");
        // The size of 10 must match the "fewer than 10" test below, which decides when the list is
        // treated as finished.
        p.put("pageSize", 10);

        HttpUtil.getInstance().post(OKGO_TAG, BuyRecordActivity.this, "https://www.mall-platform.example/platform/integral/goods/v/findBuyGoodsRecord.do", p, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Only this code string counts as success. Any other code is shown in an
                    // alert, using the text that ResultCodeManager gives for it.
                    if ("000000".equals(response.getString("code"))) {

                        JSONObject json = response.getJSONObject("data").getJSONObject("pageResult");
                        // Total number of records on the server across all pages. It is compared
                        // with the adapter count to detect the last page.
                        int size = json.getInt("recordCount");
                        JSONArray array = json.getJSONArray("list");

                        List<Record> temp = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            DMJsonObject obj = new DMJsonObject(array.getJSONObject(i).toString());
                            temp.add(new Record(obj));
                        }

                        // On a first-page response, dropping the old rows makes a refresh show
                        // only the new page and not old pages followed by page 1 again.
                        if (page_index == 1) {
                            mAdapter.clearList();
                            pageNumber=1;
                        }
                        mAdapter.addAll(temp);
                        // No rows on the first page means there are no records at all, so the
                        // swipe layout is hidden and the empty-state view is shown.
                        if(pageNumber==1&&temp.size()==0){
                            dmSwipeRefreshLayout.setVisibility(View.GONE);
                            v_no_record.setVisibility(View.VISIBLE);

                            mListView.stopLoading();
                            dmSwipeRefreshLayout.setRefreshing(false);
                            dismissLoadingDialog();

                            // This early return skips the shared cleanup at the end of onSuccess,
                            // which is why the three cleanup calls are repeated just above.
                            return;
                        }else {
                            dmSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            v_no_record.setVisibility(View.GONE);

                            // Example with recordCount 25: page 1 gives 10 rows (count 10), so
                            // more exist and pageNumber goes to 2. Page 2 gives 10 (count 20), so
                            // pageNumber goes to 3. Page 3 gives 5 rows, fewer than 10, so loading
                            // ends.
                            if (array.length() == 0 || array.length() < 10 || mAdapter.getCount() == size) {

                                mListView.hasMoreDate(false);
                            } else {
                                mListView.hasMoreDate(true);
                                pageNumber++;
                            }
                        }

                    } else {
                        AlertDialogUtil.alert(BuyRecordActivity.this, ResultCodeManager.getDesc(response.getString("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a non-empty page and after a non-success code, so the indicators
                // stop in both cases.
                mListView.stopLoading();
                dmSwipeRefreshLayout.setRefreshing(false);
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Throwable throwable, Context context) {
                super.onFailure(throwable, context);
                mListView.stopLoading();
                dmSwipeRefreshLayout.setRefreshing(false);
                dismissLoadingDialog();
            }

            @Override
            public void onConnectFailure(DMException e, Context context) {
                super.onConnectFailure(e, context);
            }
        });
    }
}
