/*
 * Shows the user's balance-change records as page 0 of ShareAndTradeActivity, with pull-to-refresh
 * and load-more. initData requests page 1 by POST. Each successful page goes to parseListData,
 * which replaces or appends to mRecordList according to isOnRefresh and isOnLoadMore, then updates
 * pageIndex and the more-data state. The refresh listener and onMore set the flags before each
 * request, and onDestroy resets pageIndex and both flags.
 */
package com.talnovel.dgx.ui.mine.tradeshare;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.TradeRecord;
import com.talnovel.dgx.ui.BaseFragment;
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

public class TradeRecordFragment extends BaseFragment
        implements DMListView.OnMoreListener{

    private DMSwipeRefreshLayout mDMSwipeRefreshLayout;     //下拉刷新
    private DMListView mDMListView;                         //加载更多
    private TradeRecordAdapter adapter;
    /**
     * Passed by reference to each new TradeRecordAdapter, so appended records appear after
     * notifyDataSetChanged.
     */
    private List<TradeRecord> mRecordList = new ArrayList<>();

    /**
     * Last page merged in; a refresh sets it to 1 and each appended page raises it by one.
     */
    private int pageIndex = 1;                              //当前页
    private boolean isOnRefresh = true, isOnLoadMore = false;               //是否处于刷新/加载更多

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the returned view is not attached here.
        return View.inflate(getActivity(), R.layout.fragment_trade_record, null);
    }

    @Override
    protected void initView() {
        mDMSwipeRefreshLayout = (DMSwipeRefreshLayout)mView.findViewById(R.id.trade_refresh);
        mDMListView = (DMListView) mView.findViewById(R.id.trade_list_view);
        mDMListView.setEmptyText("暂无交易记录！");
        mDMListView.setOnMoreListener(TradeRecordFragment.this);
    }

    @Override
    public void initData() {
        showLoadingDialog();
        // With isOnRefresh initially true, the first page replaces the empty list and creates the
        // adapter.
        getTradeRecordDatas(pageIndex);
    }

    @Override
    protected void initListener() {
        mDMSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mDMSwipeRefreshLayout.setRefreshing(true);
                // Only isOnRefresh is set here; parseListData clears isOnLoadMore in its refresh
                // branch.
                isOnRefresh = true;
                getTradeRecordDatas(1);
            }
        });
    }


    //获取交易记录信息（余额变动信息）
    private void getTradeRecordDatas(int index){
        HttpParams params = new HttpParams();
        params.put("accountType","1");
        params.put("reqPageNum",index);
        params.put("maxResults",10);
        // Same endpoint, account type and 10-record pages as TradeRecordActivity.
        HttpUtil.getInstance().post(OKGO_TAG, getActivity(),
                "https://www.agrifund.example/platform/finance/accounts/v/userCapitalDetailsList",
                params, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        dismissLoadingDialog();
                        mDMSwipeRefreshLayout.setRefreshing(false);
                        try {
                            // Any code other than "000000" is shown in an alert. A success without
                            // "data" leaves everything as it was, and JSON errors are only
                            // printed.
                            if ("000000".equals(object.getString("code"))){
                                if (object.has("data")){
                                    JSONObject jsonObject = object.getJSONObject("data").getJSONObject("pageResult");
                                    parseListData(jsonObject);
                                }
                            }else {
                                AlertDialogUtil.alert(getActivity(),
                                        ResultCodeManager.getDesc(object.getString("code")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, Context context) {
                        // Only the dialog and spinner are reset; the flags and pageIndex keep
                        // their values.
                        super.onFailure(e, context);
                        dismissLoadingDialog();
                        mDMSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * getJSONArray throws when "list" is missing, which the caller's catch handles.
     */
    private void parseListData(JSONObject jsonObject) throws JSONException {
        boolean hasNextPage = jsonObject.getBoolean("hasNextPage");
        int recordCount = jsonObject.getInt("recordCount");
        JSONArray list = jsonObject.getJSONArray("list");
        List<TradeRecord> orders = new ArrayList<>(10);
        if (list != null && list.length() > 0){
            for (int i = 0;i < list.length();i ++){
                orders.add(new TradeRecord(list.getJSONObject(i)));
            }
            //加载数据
        }
        if(isOnRefresh){//判断当前刷新状态
            isOnRefresh = false;
            // Clearing isOnLoadMore here makes a refresh response skip the append branch. Its
            // records are therefore not added twice, and a new adapter is built below.
            isOnLoadMore = false;
            mRecordList.clear();
            mRecordList.addAll(orders);
            pageIndex = 1;
        }
        // Append notifies the adapter that already holds mRecordList; e.g. with pageIndex 1, page
        // 2 is requested and pageIndex ends at 2.
        if(isOnLoadMore){//正在分页加载状态
            isOnLoadMore = false;
            mRecordList.addAll(orders);
            adapter.notifyDataSetChanged();
            pageIndex += 1;
        }else {
            adapter = new TradeRecordAdapter(getActivity(),mRecordList);
            mDMListView.setAdapter(adapter);
        }
        // Load-more is turned off only when there is no next page and at least recordCount records
        // are shown, e.g. hasNextPage false with 23 of 23.
        if (hasNextPage == false && recordCount <= mRecordList.size()){
            mDMListView.hasMoreDate(false);
        }else {
            mDMListView.hasMoreDate(true);
        }
    }

    @Override
    public void onMore() {
        // pageIndex is not raised here; it changes only after the page is appended.
        isOnLoadMore = true;
        //请求接口
        getTradeRecordDatas(pageIndex + 1);
    }

    /**
     * Resets paging to its start values, so a later first load on this instance again replaces the
     * list from page 1; mRecordList itself is not cleared here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        pageIndex = 1;
        isOnRefresh = true;
        isOnLoadMore = false;
    }
}
