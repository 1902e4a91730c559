/*
 * Shows one exchange order as a single list row: the order number, an optional status label, the
 * price total, and a nested ListView of its goods backed by OrderGoodsAdapter. The caller supplies
 * the OrderDetail at construction or through reset, and the status code through setOrderStatus.
 * getView reads both each time it binds. calScoreAndAmount sums the goods by purchase type into
 * points and cash, then formats the price text.
 */
package com.talnovel.dgx.ui.mine.integral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.GoodsOrderInfo;
import com.talnovel.dgx.bean.OrderDetail;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.widgets.utils.UIHelper;

import java.util.List;

/**
 * 兑换订单详情页面，商品信息适配器，前面的是订单号，订单状态
 *
 */
public class OrderGoodsDetailAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The single order rendered here; getItem returns it for every position.
     */
    private OrderDetail orderDetail;
    /**
     * Status code string; when it is null or empty, the status view is hidden.
     */
    private String orderStatus;

    public OrderGoodsDetailAdapter(Context mContext, OrderDetail orderDetail) {
        this.mContext = mContext;
        this.orderDetail = orderDetail;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Only swaps the reference; the row shows the new order the next time getView runs, for
     * example after notifyDataSetChanged.
     */
    public void reset(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    @Override
    public int getCount() {
        // Always one row, because the adapter wraps exactly one order rather than a list of
        // orders.
        return 1;
    }

    @Override
    public OrderDetail getItem(int position) {
        return orderDetail;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates the row and caches its views in a ViewHolder tag only when no recycled view is
        // supplied.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_goods_detail_list_item, parent, false);
            viewHolder.order_num_tv = (TextView) convertView.findViewById(R.id.order_num_tv);
            viewHolder.order_status_tv = (TextView) convertView.findViewById(R.id.order_status_tv);
            viewHolder.order_price_tv = (TextView) convertView.findViewById(R.id.order_price_tv);
            viewHolder.order_goods_deatail_list = (ListView) convertView.findViewById(R.id.goodsDetailListViews);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.order_num_tv.setText("订单号：" + orderDetail.getOrderCode());
        // Codes 1, 2 and 3 map to pending shipment, shipped and completed. Any other non-empty
        // code still makes the view visible but does not set its text here.
        if (!StringUtils.isEmptyOrNull(orderStatus)) {
            //1表示未发货，2表示已发货，3表示交易成功
            switch (orderStatus) {
                case "1":
                    viewHolder.order_status_tv.setText("待发货");
                    break;
                case "2":
                    viewHolder.order_status_tv.setText("已发货");
                    break;
                case "3":
                    viewHolder.order_status_tv.setText("已完成");
                    break;
                default:
                    break;
            }
            viewHolder.order_status_tv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.order_status_tv.setVisibility(View.GONE);
        }
        List<GoodsOrderInfo> goodsList = orderDetail.getGoodsList();
        viewHolder.order_price_tv.setText(calScoreAndAmount(mContext, goodsList));
        // A fresh inner adapter is built on every bind, so the nested list reflects the goods list
        // of the current order.
        final OrderGoodsAdapter myWrapAdapter = new OrderGoodsAdapter(mContext, goodsList);
        viewHolder.order_goods_deatail_list.setAdapter(myWrapAdapter);
        viewHolder.order_goods_deatail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Runs after the inner adapter is attached, so the helper works from the new goods rows.
        UIHelper.setListViewHeightBasedOnChildren(viewHolder.order_goods_deatail_list);
        return convertView;
    }

    /**
     * Cash items (buy type 2) add market price times quantity to a double, and point items (buy
     * type 1) add integral price times quantity to an int. Other types are ignored. Example: one
     * cash item at 12.5 × 2 and one point item at 100 × 3 give 25.0 and 300. The result is then
     * "300积分 + " followed by the currency symbol string and FormatUtil.get2String(25.0).
     */
    public String calScoreAndAmount(Context context, List<GoodsOrderInfo> list) {
        int tempScore = 0;
        double tempAmount = 0;
        GoodsOrderInfo goodsInfo;
        for (int i = 0; i < list.size(); i++) {
            goodsInfo = list.get(i);
            if ("2".equals(goodsInfo.getGoodsBuyType())) {//现金
                tempAmount = tempAmount + goodsInfo.getGoodsMarketPrice() * goodsInfo.getGoodsBuyNum();
            } else if ("1".equals(goodsInfo.getGoodsBuyType())) {//积分
                tempScore += goodsInfo.getGoodsIntegralPrice() * goodsInfo.getGoodsBuyNum();
            }
        }
        // Points-only and cash-only totals drop the other part. When both totals are zero, as for
        // an empty list, the combined form is returned with zero in each part.
        if (tempAmount == 0 && tempScore != 0) {
            return tempScore + "积分";
        } else if (tempScore == 0 && tempAmount != 0) {
            return context.getString(R.string.rmb_symbol) + FormatUtil.get2String(tempAmount);
        } else {
            return tempScore + "积分 + " + context.getString(R.string.rmb_symbol) + FormatUtil.get2String(tempAmount);
        }
    }

    private class ViewHolder {
        TextView order_num_tv;
        TextView order_status_tv;
        TextView order_price_tv;
        ListView order_goods_deatail_list;
    }

}
