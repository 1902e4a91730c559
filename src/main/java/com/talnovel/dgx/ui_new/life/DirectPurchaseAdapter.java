/*
 * Shows one store per row for the store purchase list. It supplies the row layout and holder type
 * to BaseListAdapter, and onBindData fills each row's name, address and image from the
 * DirectPurchaseBean at that position in mDataList.
 */
package com.talnovel.dgx.ui_new.life;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.home.DirectPurchaseBean;
import com.talnovel.dgx.ui_new.base.BaseListAdapter;
import com.talnovel.dgx.utils.glide.GlideUtils;

public class DirectPurchaseAdapter extends BaseListAdapter<DirectPurchaseBean> {
    /**
     * Protected, so this adapter is created only from this package or from subclasses, as
     * DirectPurchaseFragment does.
     */
    protected DirectPurchaseAdapter(Context mContext, RecyclerView mRecyclerView) {
        super(mContext, mRecyclerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.direct_purchase_item;
    }

    @Override
    protected void doOnClick(View itemView) {
        // Only defers to the base behaviour. Rows here get no listeners or tags of their own.
        super.doOnClick(itemView);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder getNewViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindData(@NonNull RecyclerView.ViewHolder mHolder, int position) {
        DirectPurchaseBean item = mDataList.get(position);
        ViewHolder holder = (ViewHolder) mHolder;
        holder.storeNameTv.setText(item.getStoreName());
        // The address is shown after a fixed label, so an address X is displayed as 地址：X.
        holder.storeAddressTv.setText(String.format("地址：%s", item.getStoreAddress()));
        GlideUtils.loadImage(mContext, holder.storeImage, "https://www.farmshop.example" + item.getPicUrl());
    }

    /**
     * These fields are filled by DirectPurchaseAdapter$ViewHolder_ViewBinding from the ids in the
     * annotations.
     */
    public class ViewHolder extends BaseListAdapter.ViewHolder {
        @BindView(R.id.storeImage)
        ImageView storeImage;
        @BindView(R.id.storeNameTv)
        TextView storeNameTv;
        @BindView(R.id.storeAddressTv)
        TextView storeAddressTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
