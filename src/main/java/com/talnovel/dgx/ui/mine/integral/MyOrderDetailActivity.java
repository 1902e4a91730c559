/*
 * Shows one exchange order: its goods, the consignee, logistics details and the times of each
 * stage. The order id and status arrive as intent extras from the order list. initView reads them,
 * and initData binds an adapter to an empty OrderDetail. Each onResume sends two POST requests
 * keyed by the order id. The first replaces the adapter's OrderDetail and fills the consignee and
 * logistics fields, and the second fills the time rows. Both show the loading dialog when they
 * start and dismiss it on success or failure.
 */
package com.talnovel.dgx.ui.mine.integral;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.OrderDetail;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.utils.DMLog;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;
import com.talnovel.dgx.widgets.utils.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分-我的兑换-订单详情
 */

public class MyOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    private OrderGoodsDetailAdapter mAdapter;
    private TextView addr_tv;
    private TextView username_tv;
    private TextView logistics_tv;
    private TextView ksdh_tv;
    private TextView cj_time_tv;
    private TextView receive_time_tv;
    private TextView complete_time_tv;
    private TextView phone_tv;
    private TextView fh_time_tv;
    private LinearLayout logistics_ll;
    /**
     * Starts as an empty object so the adapter has data to bind before the first response arrives.
     * It is replaced by the parsed response.
     */
    private OrderDetail orderDetail = new OrderDetail();
    private String orderId;
    private String orderStatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail);
        initView();
        // initData relies on mListView and orderStatus, which initView sets, so initView must run
        // first.
        initData();
    }
    @Override
    protected void initView() {
        super.initView();
        ((TextView)findViewById(R.id.title_text)).setText(R.string.my_order_detail);
        // getStringExtra returns null for a missing extra. orderId is sent as-is in both requests.
        orderId = getIntent().getStringExtra("orderId");
        orderStatus = getIntent().getStringExtra("orderStatus");

        mListView = (ListView) findViewById(R.id.goodsListViews);
        username_tv = (TextView) findViewById(R.id.username_tv);
        phone_tv = (TextView) findViewById(R.id.phone_tv);
        addr_tv = (TextView) findViewById(R.id.addr_tv);
        cj_time_tv = (TextView) findViewById(R.id.cj_time_tv);
        fh_time_tv = (TextView) findViewById(R.id.fh_time_tv);
        logistics_tv = (TextView) findViewById(R.id.logistics_tv);
        ksdh_tv = (TextView) findViewById(R.id.ksdh_tv);
        receive_time_tv = (TextView) findViewById(R.id.receive_time_tv);
        complete_time_tv = (TextView) findViewById(R.id.complete_time_tv);
        logistics_ll = (LinearLayout) findViewById(R.id.logistics_ll);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the screen refetches each time it comes
        // back to the foreground. The two requests run independently, and either may finish first.
        getMyOrderItemList();
        findGoodsProgress();
    }

    private void initData(){
        mAdapter = new OrderGoodsDetailAdapter(this,orderDetail);
        // The status comes from the list row's extra, not from the fetched detail.
        mAdapter.setOrderStatus(orderStatus);
        mListView.setAdapter(mAdapter);
    }
    private void getMyOrderItemList(){
        HttpParams httpParams = new HttpParams();
        httpParams.put("orderId",orderId);
        HttpUtil.getInstance().post(OKGO_TAG,this,"https://www.shop.example/platform/user/integral/v/findOrdDetail.do",httpParams,new HttpCallBack(){
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // getString throws JSONException if "code" is absent. The catch below logs it,
                    // and the loading dialog is still dismissed.
                    String code = jsonObject.getString("code");
                    if("000000".equals(code)){
                        DMLog.i("result",jsonObject.toString());
                        Gson gson = new Gson();
                        // The field is replaced and the same object is handed to the adapter, so
                        // both refer to the newly parsed detail.
                        orderDetail = gson.fromJson(jsonObject.getJSONObject("data").toString(),OrderDetail.class);
                        mAdapter.reset(orderDetail);
                        mAdapter.notifyDataSetChanged();
                        UIHelper.setListViewHeightBasedOnChildren(mListView);
                        // 设置收货人信息
                        username_tv.setText(orderDetail.getConsigneeName());
                        phone_tv.setText(orderDetail.getConsigneePhone());
                        // Province, city and address are joined with no separator.
                        addr_tv.setText(orderDetail.getProvince()+orderDetail.getCity()+orderDetail.getConsigneeAddress());
                        // The logistics block becomes visible if either the carrier or the courier
                        // number is non-empty. Otherwise these views keep their layout visibility.
                        if(!StringUtils.isEmptyOrNull(orderDetail.getLogisticsParty())){
                            logistics_tv.setVisibility(View.VISIBLE);
                            logistics_tv.setText("物流："+orderDetail.getLogisticsParty());
                            logistics_ll.setVisibility(View.VISIBLE);
                        }
                        if(!StringUtils.isEmptyOrNull(orderDetail.getCourierNumber())){
                            ksdh_tv.setVisibility(View.VISIBLE);
                            ksdh_tv.setText("快递单号："+orderDetail.getCourierNumber());
                            logistics_ll.setVisibility(View.VISIBLE);
                        }

                    }else{
                        // Any code other than "000000" is shown as a dialog with its description
                        // from ResultCodeManager, and no view is updated.
                        AlertDialogUtil.alert(MyOrderDetailActivity.this,ResultCodeManager.getDesc(jsonObject.getString("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed outside the try, so the dialog is dismissed after either branch and after
                // a JSONException.
                dismissLoadingDialog();
            }
            @Override
            public void onStart() {
                super.onStart();

                showLoadingDialog();
            }

            @Override
            public void onFailure(Throwable t, Context context) {
                super.onFailure(t, context);

                dismissLoadingDialog();
            }
        });
    }

    /**
     * 物流相关信息
     */
    private void findGoodsProgress(){
        HttpParams httpParams = new HttpParams();
        httpParams.put("orderId",orderId);
        HttpUtil.getInstance().post(OKGO_TAG,this,"https://www.shop.example/platform/user/integral/v/findGoodsProgress.do",httpParams,new HttpCallBack(){
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String code = jsonObject.getString("code");
                    if("000000".equals(code)){
                        DMLog.i("resut",jsonObject.toString());
                        // Each time row is shown only when its field is non-empty. If a key is
                        // absent, getString throws and the remaining rows are skipped through the
                        // catch.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        if(!StringUtils.isEmptyOrNull(jsonObject1.getString("createTime"))){
                            cj_time_tv.setVisibility(View.VISIBLE);
                            cj_time_tv.setText("成交时间："+jsonObject1.getString("createTime"));
                        }
                        if(!StringUtils.isEmptyOrNull(jsonObject1.getString("deliveryTime"))){
                            fh_time_tv.setVisibility(View.VISIBLE);
                            fh_time_tv.setText("发货时间："+jsonObject1.getString("deliveryTime"));
                        }
                        if(!StringUtils.isEmptyOrNull(jsonObject1.getString("receiveTime"))){
                            receive_time_tv.setVisibility(View.VISIBLE);
                            receive_time_tv.setText("确认收货时间："+jsonObject1.getString("receiveTime"));
                        }
                        // The completion row reuses receiveTime and appears only when the status
                        // extra is "3". For example, status "2" with a receiveTime shows the
                        // receive row but not this one.
                        if("3".equals(orderStatus) && !StringUtils.isEmptyOrNull(jsonObject1.getString("receiveTime"))){
                            complete_time_tv.setVisibility(View.VISIBLE);
                            complete_time_tv.setText("订单完成时间："+jsonObject1.getString("receiveTime"));
                        }
                    }else{
                        AlertDialogUtil.alert(MyOrderDetailActivity.this,ResultCodeManager.getDesc(jsonObject.getString("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // As in the detail request, the dialog is dismissed whether or not parsing
                // succeeded.
                dismissLoadingDialog();
            }
            @Override
            public void onStart() {
                super.onStart();

                showLoadingDialog();
            }

            @Override
            public void onFailure(Throwable t, Context context) {
                super.onFailure(t, context);

                dismissLoadingDialog();
            }
        });
    }
    @Override
    public void onClick(View v) {
        v.getId();
    }
}
