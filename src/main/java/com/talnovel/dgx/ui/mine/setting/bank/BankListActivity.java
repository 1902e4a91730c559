/*
 * Lets the user pick a bank, and is started for result by AddBankCardActivity. On creation it GETs
 * the bank list, showing a loading dialog from onStart until success or failure. It parses
 * data.list with Gson into Bank objects and shows them. Tapping a row returns bankId and bankName
 * with RESULT_OK and finishes the screen.
 */
package com.talnovel.dgx.ui.mine.setting.bank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.Bank;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BankListActivity extends BaseActivity {

	private ListView bank_list_view;
	private BankListAdapter bankListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_list);
		initView();
		initData();
	}

	protected void initView() {
		super.initView();
		TextView tv = (TextView) findViewById(R.id.title_text);
		tv.setText("选择银行");

		bank_list_view = (ListView) findViewById(R.id.bank_list_view);
		bank_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is taken from the parent view, so a tap works only after a
				// successful load has set one.
				BankListAdapter adapter = (BankListAdapter) parent.getAdapter();
				Bank bank = adapter.getItem(position);
				Intent result = new Intent();
				// These extra keys must match the keys read in
				// AddBankCardActivity.onActivityResult.
				result.putExtra("bankId", bank.getId());
				result.putExtra("bankName", bank.getBankName());
				setResult(RESULT_OK, result);
				BankListActivity.this.finish();
			}

		});
	}

	private void initData() {
		getBankList();
	}

	private void getBankList() {
		HttpParams params = new HttpParams();
		HttpUtil.getInstance().get(OKGO_TAG, this, "https://api.example/platform/user/bankCardManage/v/bankCardList.do", params, new HttpCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(JSONObject result) {
				dismissLoadingDialog();
				try {
					// On any other code no adapter is set and no message is shown, so the list
					// stays empty.
					if ("000000".equals(result.getString("code"))) {
						JSONObject json = result.getJSONObject("data");
						// For an array value, getString returns its JSON text, which Gson parses.
						// The anonymous TypeToken keeps the List<Bank> element type at runtime.
						List<Bank> list = new Gson().fromJson(json.getString("list"), new TypeToken<List<Bank>>(){}.getType());
						bankListAdapter = new BankListAdapter(BankListActivity.this, list);
						bank_list_view.setAdapter(bankListAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, Context mContext) {
				super.onFailure(t, mContext);
				dismissLoadingDialog();
			}
		});
	}

	public class BankListAdapter extends BaseAdapter {
		private List<Bank> bankList;
		private Context mContext;
		private ViewHolder mViewHolder;

		public List<Bank> getList() {
			return bankList;
		}

		public BankListAdapter(Context context, List<Bank> list) {
			mContext = context;
			bankList = list;
		}

		@Override
		public int getCount() {
			return bankList.size();
		}

		@Override
		public Bank getItem(int position) {
			return bankList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled: a new row is inflated with a ViewHolder stored as its tag, and a
			// reused row gives its holder back. mViewHolder is only meaningful within a single
			// getView call.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.bank_list_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.tv_bank = (TextView) convertView.findViewById(R.id.tv_bank);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			Bank bank = getItem(position);
			mViewHolder.tv_bank.setText(bank.getBankName());
			return convertView;
		}

		// ViewHolder
		class ViewHolder {
			private TextView tv_bank;
		}
	}

}
