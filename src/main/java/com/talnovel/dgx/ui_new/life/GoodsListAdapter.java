/*
 * Lists goods one per row and handles two kinds of tap. Tapping the cart icon adds the goods to
 * the shopping cart through a POST request, and tapping any other tagged view opens
 * GoodsDetailActivity for the goods. onBindData tags both the row and the cart icon with the row's
 * GoodsInfo, and doOnClick reads that tag back, so the two methods must agree on what the tag
 * holds.
 */
package com.talnovel.dgx.ui_new.life;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.GoodsInfo;
import com.talnovel.dgx.bean.base.EmptyBean;
import com.talnovel.dgx.ui.shop.GoodsDetailActivity;
import com.talnovel.dgx.ui_new.base.BaseListAdapter;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.talnovel.dgx.utils.http.BaseHttpCallback;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.ToastUtil;

public class GoodsListAdapter extends BaseListAdapter<GoodsInfo> {
    protected GoodsListAdapter(Context mContext, RecyclerView mRecyclerView) {
        super(mContext, mRecyclerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.life_goods_list_item;
    }

    @Override
    protected void doOnClick(View itemView) {
        super.doOnClick(itemView);
        // The tag is the GoodsInfo set during binding, and the view's id chooses between the cart
        // action and opening the details.
        GoodsInfo data = (GoodsInfo) itemView.getTag();
        if (itemView.getId() == R.id.addShopCartImg) {
            add2ShopCart(data);
        }else{
            // Any view other than the cart icon that reaches here opens the detail screen, with
            // the GoodsInfo passed under the goodsInfo key.
            Intent intent = new Intent(mContext,GoodsDetailActivity.class);
            intent.putExtra("goodsInfo",data);
            mContext.startActivity(intent);
        }
    }

    /**
     * 加入购物车
     *
     * @param data
     */
    private void add2ShopCart(GoodsInfo data) {
        HttpParams params = new HttpParams();
        params.put("goodsId", data.getGoodsId());
        // Each tap adds a quantity of one, and operateType is always sent as the fixed value 1.
        params.put("goodsNum", "1");
        params.put("operateType", "1");
        HttpUtil.getInstance().doPost(null, "https://www.farmshop.example/platform/integral/goods/v/updateGoodsToCart.do", params, EmptyBean.class, new BaseHttpCallback<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean bean) {
                ToastUtil.show("加入购物车成功");
            }

            @Override
            public void onError(Throwable t, String msg) {
                super.onError(t, msg);
                // After the base error handling, the failure message is shown to the user as a
                // toast.
                ToastUtil.show(msg);
            }
        });
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder getNewViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindData(@NonNull RecyclerView.ViewHolder mHolder, int position) {
        GoodsInfo item = mDataList.get(position);
        ViewHolder holder = (ViewHolder) mHolder;
        holder.goodsTitleTv.setText(item.getGoodsName());
        // Only the market price is shown, formatted through FormatUtil.doubleToStr. priceSymbolTv
        // is not changed here.
        holder.priceAmountTv.setText(FormatUtil.doubleToStr(item.getGoodsMarketPrice()));
        holder.goodsIntroductionTv.setText(item.getGoodsIntroduction());

        // The logo path is joined to the site host the same way store pictures are in
        // DirectPurchaseAdapter.
        GlideUtils.loadImage(mContext, holder.goodsImg, "https://www.farmshop.example" + item.getLogoUrl());
        // Tags are reset on every bind because holders are reused for other positions. A stale tag
        // would make a tap act on the goods last bound to that holder.
        holder.addShopCartImg.setTag(item);
        holder.itemView.setTag(item);
        // Both views share mOnClickListener, and doOnClick tells them apart by view id.
        holder.addShopCartImg.setOnClickListener(mOnClickListener);
        holder.itemView.setOnClickListener(mOnClickListener);
    }

    /**
     * Package-private holder whose fields are filled by GoodsListAdapter$ViewHolder_ViewBinding.
     */
    class ViewHolder extends BaseListAdapter.ViewHolder {
        @BindView(R.id.goodsImg)
        ImageView goodsImg;
        @BindView(R.id.goodsTitleTv)
        TextView goodsTitleTv;
        @BindView(R.id.goodsIntroductionTv)
        TextView goodsIntroductionTv;
        @BindView(R.id.priceSymbolTv)
        TextView priceSymbolTv;
        @BindView(R.id.priceAmountTv)
        TextView priceAmountTv;
        @BindView(R.id.addShopCartImg)
        ImageView addShopCartImg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
