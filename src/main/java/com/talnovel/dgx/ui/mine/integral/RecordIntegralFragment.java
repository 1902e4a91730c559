/*
 * Shows the user's point records in a paged list together with the current available points, plus
 * a button that opens MainActivity with index 1. findIntegralRecord requests currentPageIndex, and
 * parseJson maps the Gson result into the shared lists that RecordIntegralAdapter renders. The
 * isRefresh flag chooses between two paths: replacing the list and updating the balance, or
 * appending a page. onRefresh and onMore set the flag and the page index before each request.
 */
package com.talnovel.dgx.ui.mine.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.RecordIntegralInfo;
import com.talnovel.dgx.ui.BaseFragment;
import com.talnovel.dgx.ui.MainActivity;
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
 * 获取积分记录
 */

public class RecordIntegralFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        DMListView.OnMoreListener {

    private static final String TAG = "RecordIntegralFragment";

    private DMListView dmListView;
    /**
     * Page to request. onMore advances it before the request, and a failed or rejected load-more
     * steps it back.
     */
    private int currentPageIndex = 1;
    private RecordIntegralAdapter recordIntegralAdapter;
    private TextView tv_able_integral;
    private DMSwipeRefreshLayout dmSwipeRefreshLayout;
    /**
     * True for the first load and for refreshes, false while loading more. It starts true so that
     * the initial request behaves as a refresh.
     */
    private boolean isRefresh = true;
    /**
     * Shared by reference with the adapter; it is changed only in parseJson, and each change is
     * followed by notifyDataSetChanged.
     */
    private List<RecordIntegralInfo.PageResultBean.ListBean> lists = new ArrayList<>();
    private Button btn_exchange;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = View.inflate(getActivity(), R.layout.fragment_record_integral, null);
        return view;
    }

    @Override
    protected void initView() {
        dmListView = mView.findViewById(R.id.dmListView);
        tv_able_integral = mView.findViewById(R.id.tv_able_Integral);
        dmSwipeRefreshLayout = mView.findViewById(R.id.dmSwipeRefreshLayout);
        recordIntegralAdapter = new RecordIntegralAdapter(lists);
        dmListView.setAdapter(recordIntegralAdapter);
        btn_exchange = mView.findViewById(R.id.btn_exchange);

    }

    @Override
    protected void initListener() {
        //关闭下拉刷新
        dmSwipeRefreshLayout.setEnabled(false);

        dmListView.setOnMoreListener(this);

        btn_exchange.setOnClickListener(v -> startActivity(new Intent(getActivity(), MainActivity.class).putExtra("index", 1)));

    }

    @Override
    protected void initData() {
        showLoadingDialog();
        // The first request uses page 1 with isRefresh true, so it replaces the list and sets the
        // balance.
        findIntegralRecord();
    }

    //积分获取
    private void findIntegralRecord() {
        HttpParams params = new HttpParams();
        params.put("reqPageNum", currentPageIndex);
        params.put("maxResults", 10);
        params.put("type", 1);
        HttpUtil.getInstance().post(OKGO_TAG, getActivity(),
                "https://www.shop-host.example/platform/user/integral/v/findIntegralRecord.do", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                dismissLoadingDialog();
                dmSwipeRefreshLayout.setRefreshing(false);
                try {
                    String code = jsonObject.getString("code");
                    if ("000000".equals(code)) {
                        if (jsonObject.has("data")) {
                            String data = jsonObject.getString("data");
                            parseJson(data);
                        }
                    } else {
                        // A rejected load-more undoes the increment from onMore, so the same page
                        // is requested again next time; a refresh keeps page 1.
                        if (!isRefresh) {
                            currentPageIndex--;
                            dmListView.stopLoading();
                        }
                        AlertDialogUtil.alert(getActivity(),
                                ResultCodeManager.getDesc(jsonObject.getString("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, Context context) {
                super.onFailure(error, context);

                if (!isRefresh) {
                    currentPageIndex--;
                    dmListView.stopLoading();
                }
                dismissLoadingDialog();
                dmSwipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    private void parseJson(String data) {
        Gson gson = new Gson();
        RecordIntegralInfo recordIntegralInfo = gson.fromJson(data, RecordIntegralInfo.class);
        RecordIntegralInfo.PageResultBean pageResult = recordIntegralInfo.getPageResult();
        List<RecordIntegralInfo.PageResultBean.ListBean> list = pageResult.getList();
        boolean hasNextPage = pageResult.isHasNextPage();
        int pageTotal = pageResult.getPageTotal();
        int recordCount = pageResult.getRecordCount();
        if (isRefresh) {
            // The available-points text changes only on refresh; loading more leaves it as it is.
            tv_able_integral.setText(recordIntegralInfo.getAbleIntegral());
            lists.clear();
            lists.addAll(list);
            recordIntegralAdapter.notifyDataSetChanged();
        } else {
            lists.addAll(list);
            // Load-more adopts the page index reported by the server in place of the locally
            // incremented one.
            currentPageIndex = pageResult.getPageIndex();
            recordIntegralAdapter.notifyDataSetChanged();
        }
        // More pages are offered when the server says so, or when both the page count and the
        // record count show data beyond what is loaded. Example: pageTotal 3, current page 2,
        // recordCount 25 and 20 rows loaded give true.
        if (hasNextPage || (pageTotal > currentPageIndex && recordCount > lists.size())) {
            dmListView.hasMoreDate(true);

        } else {
            dmListView.hasMoreDate(false);
        }

    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // A refresh restarts from page 1, and parseJson then replaces the list.
        currentPageIndex = 1;
        findIntegralRecord();
    }

    @Override
    public void onMore() {
        isRefresh = false;
        currentPageIndex++;
        findIntegralRecord();
    }
}
