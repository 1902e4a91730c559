/*
 * Shows a list of bank cards, one row each with the bank name and card number. The list is kept by
 * reference, so remove changes the caller's list as well. The caller must call
 * notifyDataSetChanged after a removal for the list view to update.
 */
package com.talnovel.dgx.ui.mine.setting.bank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.BankCardInfo;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {

	private List<BankCardInfo> mBankCardInfos;
	private Context mContext;

	public BankCardAdapter(Context context, List<BankCardInfo> bankCardInfos) {
		mContext = context;
		mBankCardInfos = bankCardInfos;
	}

	public void remove(int position) {
		mBankCardInfos.remove(position);
	}

	@Override
	public int getCount() {

		return mBankCardInfos.size();
	}

	@Override
	public BankCardInfo getItem(int position) {
		return mBankCardInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids shift after a remove.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call; the passed-in convertView is not reused.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.bank_card_item, null);
		TextView tv_bank = (TextView) convertView.findViewById(R.id.bank_name_tv);
		TextView tv_cardno = (TextView) convertView.findViewById(R.id.bank_number_tv);
		tv_bank.setText(mBankCardInfos.get(position).getBankName());
		tv_cardno.setText(mBankCardInfos.get(position).getCardNumber());
		return convertView;
	}

}
