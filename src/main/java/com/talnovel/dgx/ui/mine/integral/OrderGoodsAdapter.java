/*
 * Adapter for the goods inside one order row, built by MyOrderAdapter from that order's goods
 * list. Each row shows the goods name, a price that depends on the buy type, the quantity, and a
 * logo image loaded with GlideUtils. The list passed to the constructor is held by reference, so
 * clearList and addAll also change the caller's list.
 */
package com.talnovel.dgx.ui.mine.integral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.GoodsOrderInfo;
import com.talnovel.dgx.utils.glide.GlideUtils;

import java.util.List;

/**
 * 我的积分-我的兑换-订单一级列表--子列表适配器
 */

public class OrderGoodsAdapter extends BaseAdapter{
    private Context mContext;
    private List<GoodsOrderInfo> mList;
    public OrderGoodsAdapter(Context mContext,List<GoodsOrderInfo> list){
        this.mContext = mContext;
        this.mList = list;
    }
    public void clearList(){
        mList.clear();
    }
    public void addAll(List<GoodsOrderInfo> list){
        mList.addAll(list);
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public GoodsOrderInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows reuse the cached ViewHolder, so each shown field is set again on every
        // bind.
        ViewHolder vh = null;
        if(convertView == null){
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_goods_list_item,parent,false);
            vh.comd_tv = (TextView) convertView.findViewById(R.id.comd_tv);
            vh.order_content_tv = (TextView) convertView.findViewById(R.id.order_content_tv);
            vh.dsh_status_tv = (TextView) convertView.findViewById(R.id.dsh_status_tv);
            vh.goods_num_tv = (TextView) convertView.findViewById(R.id.goods_num_tv);
            vh.order_detail_iv = (ImageView) convertView.findViewById(R.id.order_detail_iv);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        GoodsOrderInfo goodsOrderInfo = getItem(position);

        vh.comd_tv.setText(goodsOrderInfo.getGoodsName());
        // Buy type "1" shows the integral price followed by the points suffix. Buy type "2" shows
        // the market price after the symbol_rmb string. Any other type keeps whatever price text
        // the recycled row had.
        if("1".equals(goodsOrderInfo.getGoodsBuyType())){
            vh.order_content_tv.setText(goodsOrderInfo.getGoodsIntegralPrice()+"积分");
        }else if("2".equals(goodsOrderInfo.getGoodsBuyType())){
            vh.order_content_tv.setText(mContext.getString(R.string.symbol_rmb)+goodsOrderInfo.getGoodsMarketPrice());
        }
        vh.goods_num_tv.setText("x"+goodsOrderInfo.getGoodsBuyNum());
        // The image address is the fixed host string followed by the item's logo path.
        GlideUtils.loadImage(mContext,vh.order_detail_iv,"https://www.shop.example"+goodsOrderInfo.getLogoUrl());
        return convertView;
    }

    private class ViewHolder{
        TextView comd_tv;
        TextView order_content_tv;
        TextView dsh_status_tv;
        TextView goods_num_tv;
        ImageView order_detail_iv;
    }
}
