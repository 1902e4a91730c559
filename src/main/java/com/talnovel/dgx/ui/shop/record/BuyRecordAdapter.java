/*
 * A ListView adapter over a growing list of Record rows. BuyRecordActivity adds each page with
 * addAll and empties the list with clearList when page 1 loads again. getView reuses row views
 * through a ViewHolder. It shows the user name and quantity, then an icon and a total price chosen
 * by the buy type, and splits the creation time into two fields.
 */
package com.talnovel.dgx.ui.shop.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.Record;
import com.talnovel.dgx.utils.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class BuyRecordAdapter extends BaseAdapter {
	private Context mContext;
	private List<Record> mList;

	public BuyRecordAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		mList = new ArrayList<Record>();
	}

	/**
	 * Appends rather than replaces, so pages add up in order. notifyDataSetChanged makes the list
	 * redraw with the new rows.
	 */
	public void addAll(List<Record> mList) {
		this.mList.addAll(mList);
		this.notifyDataSetChanged();
	}

	public List<Record> getAll() {
		return mList;
	}

	/**
	 * Only empties the list and does not tell the view. The caller in BuyRecordActivity calls
	 * addAll right after, and addAll does the redraw.
	 */
	public void clearList() {
		this.mList.clear();
	}

	public void clearList(boolean notify) {
		this.mList.clear();
		if (notify) {
			this.notifyDataSetChanged();
		}
	}

	public int getCount() {
		return mList.size();
	}

	public Record getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	class ViewHolder {
		TextView record_name_tv;
		TextView record_number_tv;
		TextView record_price_tv;
		TextView record_time_tv;
		TextView record_time_tv2;
		ImageView record_iv;

	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// A new row view is inflated and its children are looked up only once. A recycled view
		// brings back its holder through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.buy_record_item, parent, false);
			holder.record_name_tv =  view.findViewById(R.id.record_name_tv);
			holder.record_number_tv =  view.findViewById(R.id.record_number_tv);
			holder.record_price_tv =  view.findViewById(R.id.record_price_tv);
			holder.record_time_tv =  view.findViewById(R.id.record_time_tv);
			holder.record_time_tv2 =  view.findViewById(R.id.record_time_tv2);
			holder.record_iv = (ImageView) view.findViewById(R.id.record_iv);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		final Record bean = getItem(position);
		holder.record_name_tv.setText(bean.getUserName());
		holder.record_number_tv.setText(bean.getGoodsBuyNum()+"");
		  // Type "1" shows the integral icon and integral price × quantity; type "2" shows the
		  // cash icon and market price × quantity. For example, price 5 with quantity 3 gives 15,
		  // formatted by FormatUtil.get2String.
		  switch (bean.getGoodsBuyType()){
			case "1":
				holder.record_iv.setBackgroundResource(R.drawable.jifen);
				holder.record_price_tv.setText(FormatUtil.get2String(bean.getGoodsIntegralPrice()*bean.getGoodsBuyNum()));
				break;
			case "2":
				holder.record_iv.setBackgroundResource(R.drawable.xianjin);
				holder.record_price_tv.setText(FormatUtil.get2String(bean.getGoodsMarketPrice()*bean.getGoodsBuyNum()));

				break;
		}

		// The first field gets characters 0–9 of createTime. The second gets everything from index
		// 11 on, skipping index 10.
		holder.record_time_tv.setText(bean.getCreateTime().substring(0, 10));
		holder.record_time_tv2.setText(bean.getCreateTime().substring(11));
		return view;
	}
}
