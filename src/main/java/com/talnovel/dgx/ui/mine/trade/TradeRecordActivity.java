/*
 * Shows the user's balance-change records as a paged list with pull-to-refresh and load-more.
 * onCreate sets up the views and requests the first page. Each response goes through
 * parseListData, which either replaces the shown list or appends to it. The choice depends on the
 * isOnRefresh and isOnLoadMore flags, which the refresh listener or onMore set beforehand.
 * pageIndex tracks the last page merged in.
 */
package com.talnovel.dgx.ui.mine.trade;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.TradeRecord;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.mine.tradeshare.TradeRecordAdapter;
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

//交易记录列表
public class TradeRecordActivity extends BaseActivity implements DMListView.OnMoreListener{

    private DMSwipeRefreshLayout mDMSwipeRefreshLayout;     //下拉刷新
    private DMListView mDMListView;                         //加载更多
    private TradeRecordAdapter adapter;
    private int pageNum = 1;
    private List<TradeRecord> mRecordList = new ArrayList<>();

    /**
     * Last page merged into mRecordList. A refresh sets it back to 1 and each appended page raises
     * it by one, so onMore asks for pageIndex + 1.
     */
    private int pageIndex = 1;                              //当前页
    /**
     * isOnRefresh starts true so the first response replaces the list and creates the adapter;
     * both flags are cleared only inside parseListData.
     */
    private boolean isOnRefresh = true, isOnLoadMore = false;               //是否处于刷新/加载更多

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_record);
        initView();
        showLoadingDialog();
        getTradeRecordDatas(pageNum);
    }

    @Override
    protected void initView() {
        super.initView();
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText(R.string.trade_record);

        mDMSwipeRefreshLayout = (DMSwipeRefreshLayout)findViewById(R.id.trade_refresh);
        mDMListView = findViewById(R.id.trade_list_view);
        mDMListView.setOnMoreListener(this);
        mDMListView.setEmptyText("暂无更多数据！");
        mDMSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mDMSwipeRefreshLayout.setRefreshing(false);
            }
        });
        /*点击刷新时候的回掉事件*/

        mDMSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks the coming response as a replacement and asks for page 1 again;
                // isOnLoadMore is cleared so the response is not also appended.
                mDMSwipeRefreshLayout.setRefreshing(true);
                isOnRefresh = true;
                isOnLoadMore = false;
                getTradeRecordDatas(1);
            }
        });
    }

    //获取交易记录信息（余额变动信息）
    private void getTradeRecordDatas(int page){
        HttpParams params = new HttpParams();
        params.put("accountType","1");
        params.put("reqPageNum",page);
        params.put("maxResults",10);
        HttpUtil.getInstance().post(OKGO_TAG, this,
                "https://www.agrifund.example/platform/finance/accounts/v/userCapitalDetailsList",
                params, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // The dialog and spinner are cleared before parsing, so they go away even
                        // if parsing throws.
                        dismissLoadingDialog();
                        mDMSwipeRefreshLayout.setRefreshing(false);
                        try {
                            // Only code "000000" counts as success; any other code is shown in an
                            // alert with the text ResultCodeManager gives for it. A success
                            // without "data" changes nothing.
                            if ("000000".equals(object.getString("code"))){
                                if (object.has("data")){
                                    JSONObject jsonObject = object.getJSONObject("data").getJSONObject("pageResult");
                                    parseListData(jsonObject);
                                }
                            }else {
                                AlertDialogUtil.alert(TradeRecordActivity.this,
                                        ResultCodeManager.getDesc(object.getString("code")));
                            }
                        } catch (JSONException e) {
                            // A malformed page is only printed; the list, pageIndex and both flags
                            // stay as they were.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, Context context) {
                        super.onFailure(e, context);
                        dismissLoadingDialog();
                        mDMSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }


    /**
     * getJSONArray throws when "list" is absent, so such a page ends in the caller's catch.
     */
    private void parseListData(JSONObject jsonObject) throws JSONException {
        boolean hasNextPage = jsonObject.getBoolean("hasNextPage");
        int recordCount = jsonObject.getInt("recordCount");
        JSONArray list = jsonObject.getJSONArray("list");
        List<TradeRecord> records = new ArrayList<>(10);
        if (list != null && list.length() > 0){
            for (int i = 0;i < list.length();i ++){
                records.add(new TradeRecord(list.getJSONObject(i)));
            }
            //加载数据
        }
        // Replacement empties and refills the list and restarts paging at 1. Since isOnLoadMore is
        // false here, the else below then builds a fresh adapter over the list.
        if(isOnRefresh){//判断当前刷新状态
            isOnRefresh = false;
            mRecordList.clear();
            mRecordList.addAll(records);
            pageIndex = 1;
        }
        // Append only needs a notify, because the adapter already holds mRecordList. Example:
        // pageIndex 1, onMore asks for page 2, and after this branch pageIndex is 2.
        if(isOnLoadMore){//正在分页加载状态
            isOnLoadMore = false;
            mRecordList.addAll(records);
            adapter.notifyDataSetChanged();
            pageIndex += 1;
        }else {
            adapter = new TradeRecordAdapter(this,mRecordList);
            mDMListView.setAdapter(adapter);
        }
        // Load-more is switched off only when there is no next page and the list holds at least
        // recordCount records, e.g. hasNextPage false with 23 of 23 shown.
        if (hasNextPage == false && recordCount <= mRecordList.size()){
            mDMListView.hasMoreDate(false);
        }else {
            mDMListView.hasMoreDate(true);
        }
    }



    /**
     * Called through the listener set in initView. pageIndex is not changed here; it advances only
     * when the requested page arrives and is appended.
     */
    @Override
    public void onMore() {
        isOnLoadMore = true;
        isOnRefresh = false;
        getTradeRecordDatas(pageIndex + 1);
    }

}
