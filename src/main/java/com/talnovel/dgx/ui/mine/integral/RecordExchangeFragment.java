/*
 * Lists the user's exchange orders page by page and lets the user confirm receipt of an order.
 * initData wires MyOrderAdapter's confirm-receipt callback to a confirmation dialog, then loads
 * page 1. Pull-to-refresh reloads page 1, and the list's load-more hook requests pageNumber.
 * getMyOrderList parses each page into Order objects and appends them to the adapter, clearing it
 * first for page 1, while pageNumber tracks the next page to ask for. updateOrderGoods posts the
 * receipt update and reloads page 1 once its success alert is acknowledged.
 */
package com.talnovel.dgx.ui.mine.integral;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.Order;
import com.talnovel.dgx.ui.BaseFragment;
import com.talnovel.dgx.utils.DMJsonObject;
import com.talnovel.dgx.utils.DMLog;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.StringUtils;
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

public class RecordExchangeFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        DMListView.OnMoreListener {
    private static final String TAG = "RecordExchangeFragment";
    private DMListView mListView;
    private MyOrderAdapter mAdapter;
    private DMSwipeRefreshLayout dmSwipeRefreshLayout;

    /**
     * Holds the most recently parsed order; each iteration of the parse loop overwrites it.
     */
    private Order order;
    /**
     * Next page to request on load-more; only a page-1 response resets it.
     */
    private int pageNumber = 1;
    /**
     * Scratch buffer for the current page only. It is cleared before each parse, then its contents
     * are appended to the adapter.
     */
    private List<Order> mList = new ArrayList<>(10);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_list, container, false);
    }

    @Override
    protected void initView() {
        dmSwipeRefreshLayout = mView.findViewById(R.id.dmSwipeRefreshLayout);
        dmSwipeRefreshLayout.setOnRefreshListener(this);

        mListView = mView.findViewById(R.id.orderListView);
        mListView.setEmptyText("暂无兑换记录！");
        mListView.setOnMoreListener(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        mAdapter = new MyOrderAdapter(getActivity());
        // Confirming in the dialog calls updateOrderGoods with the order id passed from the
        // adapter; cancelling does nothing.
        mAdapter.setOnConfirmReceiveOrderListener(orderId -> AlertDialogUtil.confirm
                (getActivity(),
                        "是否确认收货？",
                        "确定",
                        "取消",
                        new AlertDialogUtil.ConfirmListener() {

                            @Override
                            public void onOkClick() {
                                updateOrderGoods(orderId);
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        }));
        mListView.setAdapter(mAdapter);
        // The loading dialog is shown only for this first load; refresh and load-more rely on the
        // swipe indicator and the list's own loading state.
        showLoadingDialog();
        getMyOrderList(1);
    }

    @Override
    public void onRefresh() {
        getMyOrderList(1);
    }

    @Override
    public void onMore() {
        // Requests pageNumber, which was already advanced past the last full page received.
        getMyOrderList(pageNumber);
    }

    /**
     * 分页获取兑换记录(兑换订单)
     */
    private void getMyOrderList(final int number) {
        HttpParams params = new HttpParams();
        // Fixed page size of 10, which the full-page check in onSuccess compares against.
        params.put("reqPageNum", number);
        params.put("maxResults", 10);
        params.put("type", 1);
        HttpUtil.getInstance().post(OKGO_TAG, getActivity(),
                "https://www.shop-host.example/platform/user/integral/v/findExchangeRec2App.do",
                params, new HttpCallBack() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            String code = result.getString("code");
                            DMLog.i("result", result.toString());
                            // Only code 000000 counts as success; any other code shows the
                            // description from ResultCodeManager.
                            if ("000000".equals(code)) {
                                if (!StringUtils.isEmptyOrNull(result.getString("data"))) {
                                    JSONArray ordersJsonArray = result.getJSONObject("data").getJSONObject("pageResult").getJSONArray("list");
                                    mList.clear();
                                    for (int i = 0; i < ordersJsonArray.length(); i++) {
                                        DMJsonObject jsonObject = new DMJsonObject(ordersJsonArray.get(i).toString());
                                        order = new Order(jsonObject);
                                        mList.add(order);
                                    }
                                    // A page-1 response replaces the adapter's rows and restarts
                                    // page counting, while later pages are appended.
                                    if (number == 1) {
                                        mAdapter.clearList();
                                        pageNumber = 1;
                                    }
                                    mAdapter.addAll(mList);

                                    // A page with fewer than 10 orders is treated as the last.
                                    // Example: a refresh that returns 10 orders makes pageNumber
                                    // 2, so load-more fetches page 2. If that page returns 4
                                    // orders, loading more is switched off and pageNumber stays 2.
                                    if ((ordersJsonArray.length() == 0)
                                            || (ordersJsonArray.length() < 10)) {
                                        mListView.hasMoreDate(false);
                                    } else {
                                        pageNumber += 1;
                                        mListView.hasMoreDate(true);
                                    }
                                }
                            } else {
                                showMessage(ResultCodeManager.getDesc(result.getString("code")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after a success, an error code or a JSON parse error alike, so the
                        // list footer, swipe indicator and loading dialog are cleared in each of
                        // these cases.
                        mListView.stopLoading();
                        dmSwipeRefreshLayout.setRefreshing(false);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFailure(Throwable error, Context context) {
                        super.onFailure(error, context);
                        mListView.stopLoading();
                        dmSwipeRefreshLayout.setRefreshing(false);
                        dismissLoadingDialog();
                    }
                });

    }

    /**
     * 确认收货（修改订单状态）
     */
    final void updateOrderGoods(final String orderId) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("orderId", orderId);
        httpParams.put("updaType", 4);
        HttpUtil.getInstance().post(OKGO_TAG, getActivity(),
                "https://www.shop-host.example/platform/user/integral/v/updateOrderGoods.do",
                httpParams, new HttpCallBack() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        dismissLoadingDialog();
                        try {
                            // On success, the user must dismiss the alert (outside taps are
                            // disabled). The list then reloads from page 1 to show the changed
                            // order.
                            if ("000000".equals(jsonObject.getString("code"))) {
                                AlertDialogUtil.alert(getActivity(), "确认收货成功", () -> {
                                    showLoadingDialog();
                                    getMyOrderList(1);
                                }).setCanceledOnTouchOutside(false);
                            } else {
                                AlertDialogUtil.alert(getActivity(), "确认收货失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(Throwable error, Context context) {
                        // Failure only closes the loading dialog; the list is not reloaded.
                        super.onFailure(error, context);
                        dismissLoadingDialog();
                    }
                });
    }
}
