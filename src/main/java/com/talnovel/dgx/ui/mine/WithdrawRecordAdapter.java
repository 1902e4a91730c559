/*
 * Fills list rows from withdrawal records, showing each record's creation date, its amount with a
 * yuan suffix and a text label for its application status. Callers append records with addAll,
 * which refreshes the list, and empty it with one of the clearList overloads. getAll returns the
 * backing list itself, so changes made through it do not trigger a refresh.
 */
package com.talnovel.dgx.ui.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.WithdrawRecord;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Created empty in the constructor and never reassigned, so it is never null, but passing null
	 * to addAll throws a NullPointerException.
	 */
	private List<WithdrawRecord> mList;

	public WithdrawRecordAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<>();
	}

	public void addAll(List<WithdrawRecord> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public List<WithdrawRecord> getAll() {
		return mList;
	}

	/**
	 * Clears without notifying, so an attached list keeps drawing the old rows until
	 * notifyDataSetChanged is called.
	 */
	public void clearList() {
		mList.clear();
	}

	public void clearList(boolean notify) {
		mList.clear();
		if (notify) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public WithdrawRecord getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids shift whenever records are cleared or added in
		// front.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row inflates the layout and looks up its three text views; a recycled row
		// reuses the holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.withdraw_record_item, parent, false);
			holder.create_time_tv = (TextView) convertView.findViewById(R.id.create_time_tv);
			holder.withdraw_amount_tv = (TextView) convertView.findViewById(R.id.withdraw_amount_tv);
			holder.status_tv = (TextView) convertView.findViewById(R.id.status_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WithdrawRecord withdrawRecord = getItem(position);
		holder.create_time_tv.setText(withdrawRecord.getDateCreate());
		holder.withdraw_amount_tv.setText(withdrawRecord.getWithdrawAmount() + "元");  // 提现金额
		// Statuses arrive as the strings "1" to "5", each mapped to a fixed label; any other value
		// sets no text, so a recycled view keeps the label it last showed.
		switch (withdrawRecord.getApplyStatus()) {
			case "1":
				holder.status_tv.setText("待审核");
				break;

			case "2":
				holder.status_tv.setText("审核通过");
				break;

			case "3":
				holder.status_tv.setText("审核不通过");
				break;

			case "4":
				holder.status_tv.setText("提现成功");
				break;

			case "5":
				holder.status_tv.setText("提现失败");
				break;

			default:
				break;
		}
		return convertView;
	}

	class ViewHolder {
		TextView create_time_tv;
		TextView withdraw_amount_tv;
		TextView status_tv;
	}
}
