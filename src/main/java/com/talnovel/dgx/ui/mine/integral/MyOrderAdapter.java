/*
 * Adapter for the exchange order list, where each row shows one Order. A row holds the order's
 * goods in a nested ListView, a total goods count, a status label and two actions. Callers fill it
 * with addAll, which notifies the list. clearList empties the list without notifying, so the view
 * only refreshes after a later addAll or notifyDataSetChanged. The detail action starts
 * MyOrderDetailActivity with the order id and status as extras. The confirm action hands the order
 * id to whoever registered OnConfirmReceiveOrderListener.
 */
package com.talnovel.dgx.ui.mine.integral;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.GoodsOrderInfo;
import com.talnovel.dgx.bean.Order;
import com.talnovel.dgx.widgets.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分-我的兑换-订单列表适配器
 */

public class MyOrderAdapter extends BaseAdapter{
    private Context mContext;
    private List<Order> mList;

    /**
     * Optional listener. While it is null, taps on the confirm button do nothing.
     */
    private OnConfirmReceiveOrderListener onConfirmReceiveOrderListener;
    interface OnConfirmReceiveOrderListener{
        void received(String orderId);
    }
    public void setOnConfirmReceiveOrderListener(OnConfirmReceiveOrderListener listener){
        this.onConfirmReceiveOrderListener = listener;
    }
    public MyOrderAdapter(Context mContext){
            this.mContext = mContext;
        // The 10 is only the initial capacity; the list starts empty.
        mList = new ArrayList<>(10);
    }
    public void clearList(){
        mList.clear();
    }
    public void addAll(List<Order> list){
        mList.addAll(list);
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Order getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. A new row is inflated and its views are cached in a ViewHolder tag;
        // otherwise the cached holder is reused. Because of this, every field below must be set on
        // each call so a row never shows an earlier order's data.
        ViewHolder vh = null;
        if(convertView == null) {
           vh = new ViewHolder();
           convertView = LayoutInflater.from(mContext).inflate(R.layout.order_list_item,parent,false);
           vh.goods_list = (ListView) convertView.findViewById(R.id.goodsListView);
           vh.order_num_tv = (TextView) convertView.findViewById(R.id.order_num_tv);
           vh.order_status_tv = (TextView) convertView.findViewById(R.id.order_status_tv);
           vh.number_tv = (TextView) convertView.findViewById(R.id.number_tv);
           vh.order_total_tv = (TextView) convertView.findViewById(R.id.order_total_tv);
           vh.detail_tv = (TextView) convertView.findViewById(R.id.detail_tv);
           vh.confirm_tv = (TextView) convertView.findViewById(R.id.confirm_tv);
           convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        final Order order = getItem(position);
        // A new nested adapter is created on each bind, so a recycled row's inner list shows this
        // order's goods.
        OrderGoodsAdapter orderGoodsAdapter = new OrderGoodsAdapter(mContext,order.getGoodsList());
        vh.goods_list.setAdapter(orderGoodsAdapter);
        // The count is the sum of each item's buy quantity, formatted by the goods_number string.
        // For example, two items with quantities 2 and 3 show 5.
        vh.number_tv.setText(mContext.getString(R.string.goods_number,calTotalGoodsNum(order.getGoodsList())));
        vh.order_num_tv.setText("订单号："+order.getOrderCode());
        // Only status "2" shows the confirm button. A status other than "1", "2" or "3" leaves the
        // label and button as the recycled row had them.
        switch (order.getOrderStatus()){
            case "1":
                vh.order_status_tv.setText("待发货");
                vh.confirm_tv.setVisibility(View.GONE);
                break;
            case "2":
                vh.order_status_tv.setText("已发货");
                vh.confirm_tv.setVisibility(View.VISIBLE);
                break;
            case "3":
                vh.order_status_tv.setText("已完成");
                vh.confirm_tv.setVisibility(View.GONE);
                break;
        }
        vh.order_total_tv.setText(order.calScoreAndAmount(mContext));
        // Called after the nested adapter is set, so it works on this order's goods.
        UIHelper.setListViewHeightBasedOnChildren(vh.goods_list);
        /**
         * 查看详情事件
         */
        vh.detail_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,MyOrderDetailActivity.class);
                intent.putExtra("orderId",order.getOrderId());
                intent.putExtra("orderStatus",order.getOrderStatus());
                mContext.startActivity(intent);
            }
        });
        /**
         * 确认收货事件
         */
        vh.confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onConfirmReceiveOrderListener != null){
                    onConfirmReceiveOrderListener.received(order.getOrderId());
                }
            }
        });
        return convertView;
    }

    /**
     * 求总数
     */
    private int calTotalGoodsNum(List<GoodsOrderInfo> list){
        // An empty goods list gives a total of 0.
        int total = 0;
        for(GoodsOrderInfo goodsOrderInfo : list){
            total += goodsOrderInfo.getGoodsBuyNum();
        }
        return total;
    }

    private class ViewHolder{
        ListView goods_list;
        TextView order_num_tv;
        TextView order_status_tv;
        TextView number_tv;
        TextView order_total_tv;
        TextView detail_tv;
        TextView confirm_tv;
    }
}
