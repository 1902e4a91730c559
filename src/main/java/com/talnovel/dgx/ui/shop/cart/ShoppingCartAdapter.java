/*
 * Turns a list of ShopCarItem cart entries into rows for an AdapterView, inflating one order_item
 * layout per row and caching its child views in a ViewHolder stored in the view's tag. Selection
 * state lives in a map keyed by goods id; the full constructor seeds it with false, and each row's
 * checkbox updates it and notifies OnCheckedListener. The plus and minus buttons keep the buy
 * count within the purchase limit and the stock, report each change through
 * OnGoodsNumChangeListener, and redraw the list. The score and cash radio buttons write buy type
 * "1" or "2" into the item and report it through OnGoodsBuyTypeChangeListener.
 */
package com.talnovel.dgx.ui.shop.cart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.ShopCarItem;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.glide.GlideUtils;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import java.util.HashMap;
import java.util.List;

public class ShoppingCartAdapter extends BaseAdapter  {

	private Context mContext;
	private OnCheckedListener onCheckedListener;
	 private OnGoodsNumChangeListener onNumChangeListener;
	private OnGoodsBuyTypeChangeListener onGoodsBuyTypeChangeListener;
    /**
     * Keyed by goods id, so items that share an id share one checked state; an id with no entry
     * leaves the checkbox as the reused row view last had it.
     */
    @SuppressLint("UseSparseArrays")
	private HashMap<String, Boolean> isSelected = new HashMap<>(); //是否被选中
    private List<ShopCarItem> shopCarItemList;
	private View.OnClickListener onAddNum;
	private View.OnClickListener onSubNum;
	private View.OnFocusChangeListener editNum;
	/**
	 * @param mContext
	 */
	public ShoppingCartAdapter(Context mContext) {
		// Leaves the item list null, so setData must be called before the adapter is asked for its
		// count.
		super();
		this.mContext = mContext;
	}
	/**
	 * 参数构造
	 * @param mContext
	 * @param att
	 */
	@SuppressLint("UseSparseArrays")
	public ShoppingCartAdapter(Context mContext,List<ShopCarItem> att,OnCheckedListener mCheckedListener, ShoppingCartAdapter.OnGoodsNumChangeListener onNumChangeListener,OnGoodsBuyTypeChangeListener onGoodsBuyTypeChangeListener){
		super();
		this.mContext = mContext;
		this.shopCarItemList = att;
		// initData walks shopCarItemList, so it must run after the list is assigned; a null list
		// throws NullPointerException here.
		this.initData();
		this.onCheckedListener = mCheckedListener;
		this.onNumChangeListener = onNumChangeListener;
		this.onGoodsBuyTypeChangeListener = onGoodsBuyTypeChangeListener;
	}
	
	
	
	/**
	 * 初始化isSelected的数据  
	 */
	private void initData(){  
		for(ShopCarItem item:this.shopCarItemList){
			// Every goods id starts unselected; duplicate ids collapse into a single map entry.
			getIsSelected().put(item.getGoodsId(), false);
		}
    }  
	
	
	
	
	/**
	 * 设置数据
	 * @param att
	 */
	public void setData(List<ShopCarItem> att){
		// Replaces the list without seeding isSelected or calling notifyDataSetChanged, so new ids
		// stay unmapped until their checkbox is clicked.
		this.shopCarItemList = att;
	}

	
	@Override
	public int getCount() {
		return shopCarItemList.size();
	}

	@Override
	public ShopCarItem getItem(int i){
		return shopCarItemList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Uses the position as the id, so ids change whenever items are added or removed.
		return i;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) { 
		ViewHolder holder;

		// Only a freshly inflated row looks up its children; a recycled row gets the same holder
		// back from its tag.
		if (view ==null) {
			holder = new ViewHolder();

			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.order_item, viewGroup, false);
			holder.order_title_tv = (TextView) view.findViewById(R.id.order_title_tv);
			holder.order_money_tv = (TextView) view.findViewById(R.id.order_money_tv);
			holder.order_score_tv = (TextView) view.findViewById(R.id.order_score_tv);
			holder.stock_number_tv = (TextView) view.findViewById(R.id.stock_number_tv);
			holder.order_img = (ImageView) view.findViewById(R.id.order_img);
			holder.order_img_hide = (ImageView) view.findViewById(R.id.order_img_hide);
			holder.btn_cart_num_edit = (EditText) view.findViewById(R.id.btn_cart_num_edit);
			holder.btn_cart_num_edit.setOnFocusChangeListener(editNum);
			holder.btn_cart_add = (Button) view.findViewById(R.id.btn_cart_add);
			holder.btn_cart_add.setOnClickListener(onAddNum);
			holder.btn_cart_reduce = (Button) view.findViewById(R.id.btn_cart_reduce);
			holder.btn_cart_reduce.setOnClickListener(onSubNum);
			holder.order_item_cb = (CheckBox) view.findViewById(R.id.order_item_cb);
			holder.rg_buy_type = (RadioGroup) view.findViewById(R.id.rg_buy_type);
			holder.rb_amount = (RadioButton) view.findViewById(R.id.rb_amount);
			holder.rb_score = (RadioButton) view.findViewById(R.id.rb_score);

			view.setTag(holder);
		} else {  
            holder = (ViewHolder) view.getTag();
		}
		final ShopCarItem item = getItem(position);
		holder.order_title_tv.setText(item.getGoodsName());

        // Appending "" turns the int into text; setText(int) would instead treat the number as a
        // string resource id.
        holder.stock_number_tv.setText(item.getGoodsStock()+"");
		//购买数量
		if (item.getGoodsBuyNum() > 0) {
			//用户修改过后端的购买数量，或者同步过来的网络数据，有可能都会大于库存或者限购数量，所以在展示之前也要判断
			if(item.getGoodsBuyNum() > item.getGoodsStock() ||
					(item.getGoodsPurchaseNum() > 0 && item.getGoodsBuyNum() > item.getGoodsPurchaseNum())){
				// Clamps to the lower of limit and stock, treating a limit of 0 as no limit.
				// Example: stock 5, limit 3, count 4 gives 3; limit 0, stock 2, count 4 gives 2.
				item.setGoodsBuyNum(item.getGoodsStock() > item.getGoodsPurchaseNum() && item.getGoodsPurchaseNum() > 0?item.getGoodsPurchaseNum():item.getGoodsStock());
			}

			holder.btn_cart_num_edit.setText( item.getGoodsBuyNum()+"");

			// Minus is enabled only above 1, so the button cannot take the count to 0.
			holder.btn_cart_reduce.setEnabled(item.getGoodsBuyNum() > 1);
			holder.btn_cart_reduce.setBackgroundResource(R.drawable.btn_shopping_cart_product_num_reduce);
		} else{
			holder.btn_cart_num_edit.setText( item.getGoodsBuyNum()+"");
			holder.btn_cart_reduce.setClickable(false);

			holder.btn_cart_reduce.setBackgroundResource(R.drawable.shopping_cart_product_num_reduce_disable);
		}
		item.getGoodsMarketPrice();
		item.getGoodsIntegralPrice();
		//商品支持的购买方式：3 积分与现金均可，2 仅现金，其他仅积分
		if ("3".equals(item.getGoodsBuyType())) {
			holder.rb_amount.setVisibility(View.VISIBLE);
			holder.rb_score.setVisibility(View.VISIBLE);
			holder.rb_amount.setChecked(false);
			holder.rb_score.setChecked(false);
		}else if("2".equals(item.getGoodsBuyType())){
		    holder.rb_amount.setVisibility(View.VISIBLE);
		    holder.rb_amount.setChecked(true);
			holder.rb_score.setVisibility(View.GONE);

		}else{
			holder.rb_score.setVisibility(View.VISIBLE);
		 	holder.rb_score.setChecked(true);
			holder.rb_amount.setVisibility(View.GONE);
		}

		// Both price lines start hidden and appear only when buyType is "1" (score) or "2" (cash).
		holder.order_score_tv.setVisibility(View.GONE);
		holder.order_money_tv.setVisibility(View.GONE);
		if(!StringUtils.isEmptyOrNull(item.getBuyType())){
			if("1".equals(item.getBuyType())){
				holder.rb_score.setChecked(true);
				holder.rb_amount.setChecked(false);

				holder.order_score_tv.setVisibility(View.VISIBLE);
				holder.order_money_tv.setVisibility(View.GONE);
				holder.order_score_tv.setText("积分:"+item.getGoodsIntegralPrice());
			}else if("2".equals(item.getBuyType())){
				holder.rb_amount.setChecked(true);
				holder.rb_score.setChecked(false);

				holder.order_score_tv.setVisibility(View.GONE);
				holder.order_money_tv.setVisibility(View.VISIBLE);

				holder.order_money_tv.setText("单价:" + mContext.getString(R.string.symbol_rmb) +
						FormatUtil.get2String(item.getGoodsMarketPrice()));
			}

		}

		holder.order_img_hide.setVisibility(View.GONE);


		//选中
        holder.order_item_cb.setOnClickListener(v->{

			if(holder.order_item_cb.isChecked()){
				if(onCheckedListener!=null)
					onCheckedListener.checked(item);
				getIsSelected().put(item.getGoodsId(), true);
			}else {
				getIsSelected().put(item.getGoodsId(), false);
				if(onCheckedListener!=null)
					onCheckedListener.unChecked(item);
			}
			this.notifyDataSetChanged();
		});
		// Applied after the click listener is set; setChecked does not fire an OnClickListener, so
		// restoring state here triggers no callbacks.
		if(getIsSelected().get(item.getGoodsId())!=null){
			holder.order_item_cb.setChecked(getIsSelected().get(item.getGoodsId()));
		}

		holder.btn_cart_add.setTag(position);
		holder.btn_cart_reduce.setTag(position);
		//实现增加操作
		holder.btn_cart_add.setOnClickListener(v->{

			// Proceeds only when the activity's checkClick returns true for this view id; mContext
			// must be a BaseActivity or the cast throws ClassCastException.
			if(((BaseActivity) mContext).checkClick(v.getId())){

				int newNum = item.getGoodsBuyNum()+1;
				// Example: limit 3, count 3 gives newNum 4, so the alert shows, the count is reset
				// to 3 and neither listener nor refresh runs.
				if(newNum > item.getGoodsPurchaseNum() && item.getGoodsPurchaseNum() != 0){
					AlertDialogUtil.alert(mContext, "不能超过商品的限购数："+
							item.getGoodsPurchaseNum()+" ,已购数量："+ item.getGoodsBuyNum());
					//重新初始化
					item.setGoodsBuyNum(item.getGoodsPurchaseNum());
					return;
				}
				// Checked after the limit, so a count that exceeds both the limit and the stock is
				// reset to the limit first.
				if(newNum > item.getGoodsStock()){
					AlertDialogUtil.alert(mContext, "不能超过商品的库存数！");
					//重新初始化
					item.setGoodsBuyNum(item.getGoodsStock());
					return;
				}

				item.setGoodsBuyNum(newNum);
				// The server callback runs for every change, while plus runs only for checked
				// rows, so it tracks the selected items alone.
				if(onNumChangeListener!=null){
					onNumChangeListener.plus2Server(item);
					if(holder.order_item_cb.isChecked()){
						onNumChangeListener.plus(item);
					}
				}
				this.notifyDataSetChanged();
			}
		});
		//实现减少操作
		holder.btn_cart_reduce.setOnClickListener(v->{

			if(((BaseActivity) mContext).checkClick(v.getId())){


				// At a count of 1 or less the click does nothing.
				if(item.getGoodsBuyNum()>1){
					item.setGoodsBuyNum(item.getGoodsBuyNum()-1);
					if(onNumChangeListener!=null){
						onNumChangeListener.minus2Server(item);
						if(holder.order_item_cb.isChecked()){
							onNumChangeListener.minus(item);
						}
					}

					this.notifyDataSetChanged();
				}
			}


		});

		// The image address is the host prefix followed by the item's logo path.
		GlideUtils.loadImage(mContext,holder.order_img, "https://www.shop.example"+item.getLogoUrl());

		//积分与现金的状态切换
		//设置选中
		if(!StringUtils.isEmptyOrNull(item.getBuyType())){
			if("1".equals(item.getBuyType())){
				holder.rb_score.setChecked(true);
				holder.rb_amount.setChecked(false);
			}else if("2".equals(item.getBuyType())){
				holder.rb_amount.setChecked(true);
				holder.rb_score.setChecked(false);
			}
		}

		//针对积分与现金的的改变进行数据的保存
		holder.rb_score.setOnClickListener(v->{
			// Both buttons are set explicitly instead of relying on the RadioGroup, matching how
			// the bind code sets them.
			holder.rb_score.setChecked(true);
			holder.rb_amount.setChecked(false);
			//item保存
			item.setBuyType("1");
			// Writes through the position captured at bind time; this is normally the same object
			// as item.
			shopCarItemList.get(position).setBuyType("1");

			holder.order_score_tv.setVisibility(View.VISIBLE);
			holder.order_money_tv.setVisibility(View.GONE);

			holder.order_score_tv.setText("积分:"+item.getGoodsIntegralPrice());
			if(onGoodsBuyTypeChangeListener!=null){
				onGoodsBuyTypeChangeListener.onGoodsBuyTypeChange(item);
			}
		});

		holder.rb_amount.setOnClickListener(v->{
			holder.rb_score.setChecked(false);
			holder.rb_amount.setChecked(true);
			//item保存
			item.setBuyType("2");
			shopCarItemList.get(position).setBuyType("2");

			holder.order_score_tv.setVisibility(View.GONE);
			holder.order_money_tv.setVisibility(View.VISIBLE);

			holder.order_money_tv.setText("单价:" + mContext.getString(R.string.symbol_rmb) +
					FormatUtil.get2String(item.getGoodsMarketPrice()));
			if(onGoodsBuyTypeChangeListener!=null){
				onGoodsBuyTypeChangeListener.onGoodsBuyTypeChange(item);
			}
		});


		return view;
	}
	/**
	 * Holds the child views of one row so that rebinding a recycled row skips findViewById.
	 */
	public static class ViewHolder{
		TextView order_title_tv;//商品名称
		TextView order_score_tv;//积分
		TextView order_money_tv;//人民币
		TextView stock_number_tv;//库存数量

		ImageView order_img;//商品图
		ImageView order_img_hide;//商品图已失效
		EditText btn_cart_num_edit;//商品数量
		Button btn_cart_add;//加
		Button btn_cart_reduce;//减

		RadioGroup rg_buy_type;//单选
		RadioButton rb_amount;//人民币
		RadioButton rb_score;//积分
		CheckBox order_item_cb;//是否选中


	}
	


	/**
	 * Returns the live map, so changes made by callers show up on the next bind.
	 */
	public HashMap<String, Boolean> getIsSelected() {
		return isSelected;
	}


	/**
	 * Swaps in a whole new map; rows read from it the next time getView runs.
	 */
	public void setIsSelected(HashMap<String, Boolean> isSelected) {
		this.isSelected = isSelected;
	}


	public interface  OnCheckedListener{
		void checked(ShopCarItem item);
		void unChecked(ShopCarItem item);
	}

	/**
	 * The 2Server methods fire on every count change; plus and minus fire only for checked rows.
	 */
	public interface OnGoodsNumChangeListener{
		void plus2Server(ShopCarItem item);
		void minus2Server(ShopCarItem item);
		void plus(ShopCarItem item);
		void minus(ShopCarItem item);

	}






	public interface  OnGoodsBuyTypeChangeListener{
		void onGoodsBuyTypeChange(ShopCarItem item);
	}
}
