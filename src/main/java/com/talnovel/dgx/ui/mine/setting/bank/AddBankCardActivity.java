/*
 * Adds a bank card for the user. The holder name is filled from login info and locked, the card
 * number is typed twice, and the bank and region are picked on screens started for result.
 * onActivityResult stores the picked ids in bankId and regionId and shows their names. The submit
 * button runs checkParams and then submit, which POSTs the form and closes the screen once the
 * user confirms the success alert.
 */
package com.talnovel.dgx.ui.mine.setting.bank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.shop.addr.SelectRegionActivity;
import com.talnovel.dgx.utils.DMLog;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankCardActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * These request codes tell onActivityResult which picker returned: the region picker or
	 * BankListActivity.
	 */
	private static final int REQUEST_CODE_REGION = 1001;
	private static final int REQUEST_CODE_BANK = 1002;

	private TextView tv_area, tv_bank;
	private Button submit_btn;
	private EditText et_bank_sub, et_name, et_cardno, et_cardno2;
	/**
	 * Both stay null until their picker returns RESULT_OK. Region selection is checked through
	 * regionId, while bank selection is checked through the tv_bank label.
	 */
	private String regionId, bankId;
	private UserLoginInfo userLoginInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank_card);
		initView();
		initData();
	}

	protected void initView() {
		super.initView();
		TextView tv = (TextView) findViewById(R.id.title_text);
		tv.setText("添加银行卡");
		
		et_name = (EditText) findViewById(R.id.et_name);
		et_cardno = (EditText) findViewById(R.id.et_cardno);
		et_cardno2 = (EditText) findViewById(R.id.et_cardno2);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_area = (TextView) findViewById(R.id.tv_area);
		et_bank_sub = (EditText) findViewById(R.id.et_bank_sub);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
		tv_area.setOnClickListener(this);
		tv_bank.setOnClickListener(this);
	}
	
	private void initData(){
		// When login info exists, the name is filled from it, the cursor is moved to the end and
		// the field is disabled. Otherwise the user types the name.
		userLoginInfo = DMApplication.getInstance().getUserLoginInfo();
		if(userLoginInfo != null){
			et_name.setText(userLoginInfo.getRealName());
			et_name.setSelection(userLoginInfo.getRealName().length());
			et_name.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Every click passes through checkClick on the view id first and is dropped if that check
		// fails.
		if(!checkClick(v.getId())) return;
		switch (v.getId()) {
		case R.id.submit_btn:
			if (checkParams()) { //检查参数是否为空
				submit();
			}
			break;
		case R.id.tv_area:
			startActivityForResult(new Intent(this, SelectRegionActivity.class), REQUEST_CODE_REGION);
			break;
		case R.id.tv_bank:
			startActivityForResult(new Intent(this, BankListActivity.class), REQUEST_CODE_BANK);
			break;
		}
	}
	
	/**
	 * Checks run in order and the first failure alerts and returns false. Card numbers are
	 * compared after trimming, so "6222 " and "6222" match, and only then does
	 * FormatUtil.checkBankCard validate the number. The bank counts as unselected while its label
	 * still reads "请选择".
	 */
	private boolean checkParams(){
		if(StringUtils.isEmptyOrNull(et_name.getText().toString().trim())) {
			AlertDialogUtil.alert(this, "请输入开户姓名");
			return false;
		}else if(StringUtils.isEmptyOrNull(et_cardno.getText().toString().trim())) {
			AlertDialogUtil.alert(this, "请输入银行卡卡号");
			return false;
		}else if(StringUtils.isEmptyOrNull(et_cardno2.getText().toString().trim())) {
			AlertDialogUtil.alert(this, "请输入确认卡号");
			return false;
		}else if(!et_cardno2.getText().toString().trim().equals(et_cardno.getText().toString().trim())) {
			AlertDialogUtil.alert(this, "确认卡号与银行卡卡号不一致");
			return false;
		}else if(!FormatUtil.checkBankCard(et_cardno.getText().toString().trim())){
			AlertDialogUtil.alert(this, "银行卡号错误");
			return false;
		}else if(tv_bank.getText().toString().trim().equals("请选择")) {
			AlertDialogUtil.alert(this, "请选择开户银行");
			return false;
		}else if(StringUtils.isEmptyOrNull(regionId)) {
			AlertDialogUtil.alert(this, "请选择开户所在地");
			return false;
		}else if(StringUtils.isEmptyOrNull(et_bank_sub.getText().toString().trim())) {
			AlertDialogUtil.alert(this, "请输入开户支行");
			return false;
		} 
		
		return true;
	}

	/**
	 * Both cardNumber and cardNumber2 carry the first entry, which checkParams has already
	 * required to equal the confirmation entry.
	 */
	private void submit() {
		HttpParams params = new HttpParams();
		params.put("name", et_name.getText().toString().trim());
		params.put("bankId", bankId);
		params.put("branchName", et_bank_sub.getText().toString().trim());
		params.put("cardNumber", et_cardno.getText().toString().trim());
		params.put("cardNumber2", et_cardno.getText().toString().trim());
		params.put("regionId", regionId);
		HttpUtil.getInstance().post(OKGO_TAG, this, "https://api.example/platform/user/bankCardManage/v/addUserBankCard", params, new HttpCallBack() {
			public void onSuccess(JSONObject result) {
				DMLog.i("result", result.toString());
				// The loading dialog is dismissed on both the success and the failure path.
				dismissLoadingDialog();
				try {
					// Only "000000" is treated as success. Confirming the alert finishes the
					// screen, and any other code shows its ResultCodeManager description.
					if ("000000".equals(result.getString("code"))) {
						AlertDialogUtil.alert(AddBankCardActivity.this, "添加银行卡成功", new AlertDialogUtil.AlertListener() {
							@Override
							public void doConfirm() {
								finish();
							}
						});
					} else {
						AlertDialogUtil.alert(AddBankCardActivity.this, ResultCodeManager.getDesc(result.getString("code")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, Context mContext) {
				// Calls super first so the callback's default failure handling still runs before
				// the dialog is dismissed.
				super.onFailure(t, mContext);
				dismissLoadingDialog();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than RESULT_OK, such as the user backing out, keeps the previous
		// selection.
		if(resultCode == RESULT_OK){
			if(requestCode == REQUEST_CODE_REGION){
				regionId = data.getStringExtra("regionId");
				// The label joins province and city with no separator: "A" and "B" show as "AB".
				tv_area.setText(data.getStringExtra("province") + data.getStringExtra("city"));
			}else if(requestCode == REQUEST_CODE_BANK){
				bankId = data.getStringExtra("bankId");
				tv_bank.setText(data.getStringExtra("bankName"));
			}
		}
	}
}
