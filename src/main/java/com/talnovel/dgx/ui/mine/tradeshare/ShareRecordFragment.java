/*
 * Shows the user's dividend records as a paged list with pull-to-refresh and load-more; it is page
 * 1 of ShareAndTradeActivity. initData issues the first GET. Each successful page goes to
 * parseListData, which replaces or appends to mFollowShares according to isOnRefresh and
 * isOnLoadMore. It then updates pageIndex and sets the list's more-data state. The refresh
 * listener and onMore set the flags before asking for a page.
 */
package com.talnovel.dgx.ui.mine.tradeshare;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.FollowShare;
import com.talnovel.dgx.ui.BaseFragment;
import com.talnovel.dgx.ui.mine.bonus.FollowShareAdapter;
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

//分红记录
public class ShareRecordFragment extends BaseFragment implements DMListView.OnMoreListener {

    /**
     * Tag for the response log written on success.
     */
    private static final String TAG = "ShareRecordFragment";

    private DMSwipeRefreshLayout mDMSwipeRefreshLayout;             //下拉刷新
    private DMListView mDMListView;                                 //列表
    private FollowShareAdapter adapter;

    /**
     * Last page merged into mFollowShares; onMore asks for pageIndex + 1.
     */
    private int pageIndex = 1;                                  //当前页
    private boolean isOnRefresh = true, isOnLoadMore = false;   //是否处于刷新/加载更多
    /**
     * The same list instance is handed to each new FollowShareAdapter, so appended items show
     * after notifyDataSetChanged.
     */
    private List<FollowShare> mFollowShares = new ArrayList<>(10);

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public ShareRecordFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_follow_share, container, false);
    }

    @Override
    protected void initView() {
        mDMSwipeRefreshLayout = (DMSwipeRefreshLayout)mView.findViewById(R.id.follow_share_refresh);
        mDMListView = (DMListView) mView.findViewById(R.id.follow_share_list_view);
        mDMListView.setEmptyText("暂无分红记录！");
        mDMListView.setOnMoreListener(ShareRecordFragment.this);
    }

    @Override
    protected void initData() {
        //获取列表数据
        showLoadingDialog();
        // pageIndex is 1 here at first and isOnRefresh starts true, so the first page replaces the
        // empty list and creates the adapter.
        getListData(pageIndex);
    }

    @Override
    protected void initListener() {
        mDMSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only isOnRefresh is set; isOnLoadMore keeps its current value.
                mDMSwipeRefreshLayout.setRefreshing(true);
                isOnRefresh = true;
                getListData(1);
            }
        });
    }

    private void getListData(int index){
        HttpParams params = new HttpParams();
        params.put("reqPageNum",index);
        params.put("maxResults", 10);
        // Sent as GET with 10 records per page.
        HttpUtil.getInstance().get(OKGO_TAG, getActivity(),
                "https://www.agrifund.example/platform/bus/projectDividends/v/myInProBonus",
                params, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        dismissLoadingDialog();
                        mDMSwipeRefreshLayout.setRefreshing(false);
                        try {
                            if ("000000".equals(object.getString("code"))){
                                // The whole successful response is logged at error level.
                                Log.e(TAG, "onSuccess: " + object);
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
                        super.onFailure(e, context);
                        // Clearing isOnLoadMore keeps the next response from being appended.
                        // pageIndex is unchanged, so the next onMore asks for the same page again.
                        isOnLoadMore = false;
                        dismissLoadingDialog();
                        mDMSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }


    /**
     * Reads the paging fields and records. getJSONArray throws if "list" is missing, which the
     * caller catches and prints.
     */
    private void parseListData(JSONObject jsonObject) throws JSONException {
        boolean hasNextPage = jsonObject.getBoolean("hasNextPage");
        int recordCount = jsonObject.getInt("recordCount");
        JSONArray list = jsonObject.getJSONArray("list");
        List<FollowShare> follows = new ArrayList<>(10);
        if (list != null && list.length() > 0){
            for (int i = 0;i < list.length();i ++){
                follows.add(new FollowShare(list.getJSONObject(i)));
            }
            //加载数据
        }
        // Replacement empties and refills the list and restarts paging at 1. If isOnLoadMore is
        // false, the else below then builds a new adapter over the list.
        if(isOnRefresh){//判断当前刷新状态
            isOnRefresh = false;
            mFollowShares.clear();
            mFollowShares.addAll(follows);
            pageIndex = 1;
        }
        // Append notifies the existing adapter, which already holds mFollowShares; e.g. with
        // pageIndex 2, onMore requests page 3 and pageIndex ends at 3.
        if(isOnLoadMore){//正在分页加载状态
            isOnLoadMore = false;
            mFollowShares.addAll(follows);
            adapter.notifyDataSetChanged();
            pageIndex += 1;
        }else {
            adapter = new FollowShareAdapter(getActivity(),mFollowShares);
            mDMListView.setAdapter(adapter);
        }
        // Load-more stops only when there is no next page and the list holds at least recordCount
        // items, e.g. 17 of 17.
        if (hasNextPage == false && recordCount <= mFollowShares.size()){
            mDMListView.hasMoreDate(false);
        }else {
            mDMListView.hasMoreDate(true);
        }
    }

    /**
     * pageIndex advances only once the requested page has been appended.
     */
    @Override
    public void onMore() {
        isOnLoadMore = true;
        //请求接口
        getListData(pageIndex + 1);
    }

}
