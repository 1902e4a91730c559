/*
 * Collects a new shipping address. initView binds the form and records the "from" extra that names
 * the calling page, and initData keeps isDefault in step with the toggle. Tapping the region text
 * hides the keyboard and opens SelectRegionActivity, and its result sets regionId and the shown
 * region. The save button validates the form with checkParams and then posts it. On success the
 * activity returns RESULT_OK with an intent aimed at the order confirmation page or the address
 * list, depending on "from".
 */
package com.talnovel.dgx.ui.shop.addr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.shop.order.ConfirmOrderActivity;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.zcw.togglebutton.ToggleButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增地址
 */

public class NewAddressActivity extends BaseActivity implements View.OnClickListener {
	private EditText consignee_et;
	private EditText contact_phone_et;
	private TextView regioin_tv;
	private EditText detail_address_et;
	private EditText post_code_et;
	private ToggleButton tb_default_address;

	private boolean isDefault;
	private String regionId;
	private static final int REQUEST_CODE_REGION = 1001;
	/**
	 * A "from" value equal to this marks a launch from order confirmation; any other value, or
	 * none, is treated as the address list.
	 */
	private static final String ORDER_PAGE = "order";
	private String fromPage;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_address);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(getString(R.string.receipt_address_new));
		consignee_et = (EditText) findViewById(R.id.consignee_et);
		contact_phone_et = (EditText) findViewById(R.id.contact_phone_et);
		regioin_tv = (TextView) findViewById(R.id.sz_regioin_tv);
		detail_address_et = (EditText) findViewById(R.id.detail_address_et);
		post_code_et = (EditText) findViewById(R.id.post_code_et);
		tb_default_address = (ToggleButton) findViewById(R.id.tb_default_address);
		findViewById(R.id.save_addr_btn).setOnClickListener(this);
		regioin_tv.setOnClickListener(this);
		// 判断页面来源
		Intent intent = getIntent();
		fromPage = intent.getStringExtra("from");
		// Used in onClick to close the soft keyboard before the region page opens.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//键盘
	}

	private void initData() {
		tb_default_address.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				isDefault = on;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sz_regioin_tv:
			// Hiding the keyboard through the window token of each of the four text fields covers
			// whichever field had focus.
			imm.hideSoftInputFromWindow(consignee_et.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(contact_phone_et.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(detail_address_et.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(post_code_et.getWindowToken(), 0);
			Intent regionIntent = new Intent(this, SelectRegionActivity.class);
			startActivityForResult(regionIntent, REQUEST_CODE_REGION);
			break;
		case R.id.save_addr_btn:
			if (checkParams()) {
				postData();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 判断输入的改变内容是否合法
	 */
	private boolean checkParams() {
		// Stops at the first failing field and shows one toast. The order is: name present and
		// valid, phone present and in mobile format, region chosen, detail address present and
		// without emoji. The post code is sent without any check.
		if (consignee_et.getText().toString().trim().isEmpty()) {
			showToast("收货人不能为空");
			return false;
		}
		if(!FormatUtil.validataName(consignee_et.getText().toString().trim())){
			showToast("请输入合法姓名");
			return false;
		}
		if (contact_phone_et.getText().toString().trim().isEmpty()) {
			showToast("手机号码不能为空");
			return false;
		}
		if (!FormatUtil.isMobileNO(contact_phone_et.getText().toString().trim())) {
			showToast("手机号码格式不正确");
			return false;
		}
		if (StringUtils.isEmptyOrNull(regionId)) {
			showToast("地区不能为空");
			return false;
		}
		if (detail_address_et.getText().toString().trim().isEmpty()) {
			showToast("详细地址不能为空");
			return false;
		}
		if(FormatUtil.containsEmoji(detail_address_et.getText().toString().trim())){
			showToast("详细地址输入有误！");
			return false;
		}
		return true;
	}

	/**
	 * No shippAddrId is put in the params, unlike the edit screen's request to the same endpoint.
	 */
	private void postData() {
		HttpParams params = new HttpParams();

		params.put("consigneeName", consignee_et.getText().toString().trim());
		params.put("consigneePhone", contact_phone_et.getText().toString().trim());
		params.put("consigneeCity", regionId);
		params.put("consigneeAddress", detail_address_et.getText().toString().trim());
		params.put("postCode", post_code_et.getText().toString().trim());
		// Same mapping as the edit screen: an on toggle sends "1", and off sends "2".
		params.put("isDefault", isDefault ? "1" : "2");
		HttpUtil.getInstance().post(OKGO_TAG, this, "https://www.shop.example/platform/user/consignee/v/updateConsiAddr.do", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						try {
							String code = response.getString("code");
							if ("000000".equals(code)) {
								Intent intent;
								// Only the target class of the result intent depends on fromPage;
								// both branches return RESULT_OK and finish.
								if (ORDER_PAGE.equals(fromPage)) {
									intent = new Intent(NewAddressActivity.this, ConfirmOrderActivity.class);
								} else {
									intent = new Intent(NewAddressActivity.this, ReceiptAddressActivity.class);
								}
								setResult(RESULT_OK, intent);
								finish();
							} else {
								// For a code other than "000000", ResultCodeManager builds the
								// error toast from the whole response.
								ResultCodeManager.showErrorToast(response);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("保存结果异常，请返回列表确认地址是否已保存");
						}
						// Dismisses the dialog opened in onStart after both success and error
						// replies; onFailure covers transport errors.
						dismissLoadingDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onFailure(Throwable e, Context context) {
						super.onFailure(e, context);
						dismissLoadingDialog();
					}

				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK leave regionId and the shown region as they were.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case REQUEST_CODE_REGION:
				regionId = data.getStringExtra("regionId");
				String provinceText = data.getStringExtra("province");
				String cityText = data.getStringExtra("city");
				regioin_tv.setText(provinceText + cityText);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
}
