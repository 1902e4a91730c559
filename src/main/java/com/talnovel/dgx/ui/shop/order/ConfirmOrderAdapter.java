/*
 * Binds a list of GoodsOrderInfo items to order-confirmation rows, each showing title, stock,
 * image, a quantity field with plus and minus buttons, and score or amount radios. getView renders
 * a row from its item, clamps the stored quantity to stock and purchase limit, and then wires
 * click handlers that change that same item object. Quantity changes call the server callback
 * before the local one and then refresh through notifyDataSetChanged. Radio clicks update the
 * row's views directly and report the new buy type. The Context must be a BaseActivity, because
 * the click handlers cast it to call checkClick.
 */
package com.talnovel.dgx.ui.shop.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.GoodsOrderInfo;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderAdapter extends BaseAdapter {

	/**
	 * The two-argument constructor keeps the caller's list itself, and getAll returns it, so
	 * outside changes show up in getCount and getItem.
	 */
	private List<GoodsOrderInfo> mList;
	private Context mContext;
	private OnGoodsNumChangeListener onNumChangeListener;
	private OnGoodsBuyTypeChangeListener onGoodsBuyTypeChangeListener;

	public interface OnGoodsNumChangeListener {
		void plus(GoodsOrderInfo itemInfo);

		void minus(GoodsOrderInfo itemInfo);

		void plus2Server(GoodsOrderInfo itemInfo);

		void minus2Server(GoodsOrderInfo itemInfo);
	}

	public interface OnGoodsBuyTypeChangeListener {
		void onGoodsBuyTypeChange(GoodsOrderInfo itemInfo);
	}

	public void addAll(List<GoodsOrderInfo> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public List<GoodsOrderInfo> getAll() {
		return mList;
	}

	/**
	 * Empties the list without calling notifyDataSetChanged, unlike addAll, so the view updates
	 * only when something else notifies.
	 */
	public void clearAll() {
		mList.clear();
	}

	public void setOnNumChangeListener(
			OnGoodsNumChangeListener onNumChangeListener) {
		this.onNumChangeListener = onNumChangeListener;
	}

	public void setOnGoodsBuyTypeChangeListener(
			OnGoodsBuyTypeChangeListener onGoodsBuyTypeChangeListener) {
		this.onGoodsBuyTypeChangeListener = onGoodsBuyTypeChangeListener;
	}

	public ConfirmOrderAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<GoodsOrderInfo>(10);
	}

	public ConfirmOrderAdapter(Context context, List<GoodsOrderInfo> mList) {
		mContext = context;
		this.mList = mList;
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
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Views are looked up once per inflated row and cached in its tag, so every field below
		// must be set again on each bind.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.stock_list_item, parent, false);

			mHolder.tv_title = (TextView) convertView.findViewById(R.id.sk_tv_title);
			mHolder.tv_score_desc = (TextView) convertView.findViewById(R.id.tv_score_desc);
			mHolder.tv_score_content = (TextView) convertView.findViewById(R.id.tv_score_content);
			mHolder.img_icon = (ImageView) convertView.findViewById(R.id.sk_img_icon);
			mHolder.tv_stock_content = (TextView) convertView.findViewById(R.id.tv_stock_content);
			mHolder.tv_score_num = (TextView) convertView.findViewById(R.id.tv_score_num);
			mHolder.btn_cart_num_edit = (EditText) convertView.findViewById(R.id.btn_cart_num_edit);
			mHolder.btn_cart_add = (Button) convertView.findViewById(R.id.btn_cart_add);
			mHolder.btn_cart_reduce = (Button) convertView.findViewById(R.id.btn_cart_reduce);
			mHolder.rb_amount = (RadioButton) convertView.findViewById(R.id.rb_amount);
			mHolder.rb_score = (RadioButton) convertView.findViewById(R.id.rb_score);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final GoodsOrderInfo goodsOrderInfo = getItem(position);

		mHolder.tv_title.setText(goodsOrderInfo.getGoodsName());
		mHolder.tv_stock_content.setText(goodsOrderInfo.getGoodsStock()+"");

		GlideUtils.loadImage(mContext,mHolder.img_icon, "https://www.mall.example"+goodsOrderInfo.getLogoUrl());

		if (goodsOrderInfo.getGoodsBuyNum() > 0) {

			// Clamps an over-limit quantity in the item itself during rendering, and a purchase
			// limit of 0 means no limit. With quantity 8, stock 5 and limit 3 the result is 3,
			// with limit 0 it is 5, and with stock 2 and limit 3 it is 2.
			if (goodsOrderInfo.getGoodsBuyNum() > goodsOrderInfo.getGoodsStock()
					|| (goodsOrderInfo.getGoodsPurchaseNum() > 0 && goodsOrderInfo
							.getGoodsBuyNum() > goodsOrderInfo.getGoodsPurchaseNum())) {
				goodsOrderInfo
						.setGoodsBuyNum((goodsOrderInfo.getGoodsStock() > goodsOrderInfo
								.getGoodsPurchaseNum() && goodsOrderInfo
								.getGoodsPurchaseNum() > 0) ? goodsOrderInfo
								.getGoodsPurchaseNum() : goodsOrderInfo
								.getGoodsStock());

			}
			mHolder.btn_cart_num_edit.setText(goodsOrderInfo.getGoodsBuyNum()
					+ "");
			// Minus is enabled only above 1, so this button never takes the quantity below 1.
			mHolder.btn_cart_reduce.setEnabled(goodsOrderInfo.getGoodsBuyNum() > 1);
			mHolder.btn_cart_reduce
					.setBackgroundResource(R.drawable.btn_shopping_cart_product_num_reduce);
		} else {

			mHolder.btn_cart_num_edit.setText(goodsOrderInfo.getGoodsBuyNum()
					+ "");
			// For a quantity of 0 or below, only clickability and the background change here.
			mHolder.btn_cart_reduce.setClickable(false);
			mHolder.btn_cart_reduce
					.setBackgroundResource(R.drawable.shopping_cart_product_num_reduce_disable);
		}

		// "3": both ways supported; "2": amount only; otherwise score only
		mHolder.rb_score.setVisibility(View.VISIBLE);
		mHolder.rb_amount.setVisibility(View.VISIBLE);
		// Both radios are made visible first because a recycled row may still have one hidden from
		// its previous item.
		if (!"3".equals(goodsOrderInfo.getGoodsSupportType())) {
			if ("2".equals(goodsOrderInfo.getGoodsSupportType())) {
				mHolder.rb_score.setVisibility(View.GONE);

			} else {
				mHolder.rb_amount.setVisibility(View.GONE);
			}
		}

		// "1" means score and "2" means amount. An empty or other value leaves both radios
		// unchecked and no price text.
		mHolder.rb_score.setChecked(false);
		mHolder.rb_amount.setChecked(false);
		mHolder.tv_score_desc.setText("");
		mHolder.tv_score_content.setText("");
		// The resets above clear checked state and price text that a recycled row kept from its
		// previous item, before the buy type is applied.
		if (!StringUtils.isEmptyOrNull(goodsOrderInfo.getGoodsBuyType())) {
			if ("1".equals(goodsOrderInfo.getGoodsBuyType())) {
				mHolder.rb_score.setChecked(true);
				mHolder.rb_amount.setChecked(false);
				mHolder.tv_score_desc.setText("积分:");
				mHolder.tv_score_content.setText(goodsOrderInfo.getGoodsIntegralPrice()+"");
			} else if ("2".equals(goodsOrderInfo.getGoodsBuyType())) {
				mHolder.rb_amount.setChecked(true);
				mHolder.rb_score.setChecked(false);
				mHolder.tv_score_desc.setText("单价:");
				mHolder.tv_score_content.setText(mContext.getString(R.string.symbol_rmb) + FormatUtil.get2String(goodsOrderInfo.getGoodsMarketPrice()));
			}
		}

		mHolder.btn_cart_add.setTag(position);
		mHolder.btn_cart_reduce.setTag(position);

		// This final copy lets the anonymous click listeners reach this row's views.
		final ViewHolder holder = mHolder;

		mHolder.btn_cart_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// checkClick on the hosting BaseActivity gates each tap, and the cast fails if the
				// adapter's Context is any other kind.
				if (((BaseActivity)mContext).checkClick(v.getId())) {
					int newNum = goodsOrderInfo.getGoodsBuyNum() + 1;

					// 超出最大限购数
					if (newNum > goodsOrderInfo.getGoodsPurchaseNum()
							&& goodsOrderInfo.getGoodsPurchaseNum() != 0) {
						 AlertDialogUtil.alert(mContext,"不能超过商品的限购数："
								 + goodsOrderInfo.getGoodsPurchaseNum()
								 + " ,已购数量："
								 + (goodsOrderInfo.getGoodsBuyNum()));
						 goodsOrderInfo.setGoodsBuyNum(goodsOrderInfo
						 .getGoodsPurchaseNum());
					}

					else if (newNum > goodsOrderInfo.getGoodsStock()) {
						AlertDialogUtil.alert(mContext,"不能超过商品的库存数！");
						goodsOrderInfo.setGoodsBuyNum(goodsOrderInfo
								.getGoodsStock());
					} else {
						goodsOrderInfo.setGoodsBuyNum(newNum);

						// The server callback runs before the local one, and the list refresh
						// follows whether or not a listener is set.
						if (null != onNumChangeListener) {
							onNumChangeListener.plus2Server(goodsOrderInfo);
							onNumChangeListener.plus(goodsOrderInfo);
						}
						notifyDataSetChanged();// 通知变化
					}
				}
			}
		});
		mHolder.btn_cart_reduce.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (((BaseActivity)mContext).checkClick(v.getId())) {
					// At a quantity of 1 or below a tap does nothing, which keeps the quantity at
					// least 1.
					if (goodsOrderInfo.getGoodsBuyNum() > 1) {
						goodsOrderInfo.setGoodsBuyNum(goodsOrderInfo
								.getGoodsBuyNum() - 1);
						if (null != onNumChangeListener) {
							onNumChangeListener
									.minus2Server(goodsOrderInfo);
							onNumChangeListener.minus(goodsOrderInfo);
						}
						notifyDataSetChanged();// 通知变化
					}
				}
			}
		});

		mHolder.rb_score.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Updates the views in place without notifyDataSetChanged. goodsOrderInfo and
				// mList.get(position) both refer to the element bound to this row, as long as the
				// list has not changed since the bind, so both writes set "1" on it.
				holder.rb_score.setChecked(true);
				holder.rb_amount.setChecked(false);
				goodsOrderInfo.setGoodsBuyType("1");
				mList.get(position).setGoodsBuyType("1");
				holder.tv_score_desc.setText("积分:");
				holder.tv_score_content.setText(goodsOrderInfo.getGoodsIntegralPrice()+"");
				if (onGoodsBuyTypeChangeListener != null){
					onGoodsBuyTypeChangeListener.onGoodsBuyTypeChange(goodsOrderInfo);
				}
			}
		});

		mHolder.rb_amount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the score handler with type "2", showing the market price formatted by
				// FormatUtil after the currency symbol string.
				holder.rb_score.setChecked(false);
				holder.rb_amount.setChecked(true);
				goodsOrderInfo.setGoodsBuyType("2");
				mList.get(position).setGoodsBuyType("2");
				holder.tv_score_desc.setText("单价:");
				holder.tv_score_content.setText(mContext.getString(R.string.symbol_rmb) + FormatUtil.get2String(goodsOrderInfo.getGoodsMarketPrice()));
				if (onGoodsBuyTypeChangeListener != null){
					onGoodsBuyTypeChangeListener.onGoodsBuyTypeChange(goodsOrderInfo);
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds one row's child views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder {
		private TextView tv_title;
		private TextView tv_score_desc;
		private TextView tv_score_content;
		private ImageView img_icon;
		private TextView tv_stock_content;
		private TextView tv_score_num;
		private EditText btn_cart_num_edit;
		private Button btn_cart_add;
		private Button btn_cart_reduce;
		private RadioButton rb_score;
		private RadioButton rb_amount;
	}

}
