/*
 * Edits an existing shipping address. onCreate binds the views, then initData reads the address id
 * from the launching intent and requests that address from the server; the reply fills the form
 * and sets regionId and isDefault. Tapping the region text opens SelectRegionActivity, and its
 * result replaces regionId and the shown region. Tapping save runs checkParams and posts the form
 * with the same id only when every check passes. After a successful save the activity returns
 * RESULT_OK and finishes.
 */
package com.talnovel.dgx.ui.shop.addr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.EditReceiptAddress;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.utils.DMJsonObject;
import com.talnovel.dgx.utils.DMLog;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;
import com.zcw.togglebutton.ToggleButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑收货地址
 */

public class EditAddressActivity extends BaseActivity implements View.OnClickListener {
	private EditText consignee_et;
	private EditText contact_phone_et;
	private TextView sz_regioin_tv;
	private EditText detail_address_et;
	private EditText post_code_et;
	private ToggleButton tb_default_address;
	private Button save_addr_btn;

	/**
	 * Mirrors the toggle state. It is set from the loaded address and then by each user toggle,
	 * and it is sent as "1" when on and "2" when off.
	 */
	private boolean isDefault;
	/**
	 * Id from the launching intent, used both to load the address and to update it, so the save
	 * targets the record that was loaded.
	 */
	private String shippAddrId;
	/**
	 * City id sent as consigneeCity. It is filled from the loaded address or from region
	 * selection, and checkParams blocks saving while it is null or empty.
	 */
	private String regionId;
	private static final int REQUEST_CODE_REGION = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_address);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(getString(R.string.receipt_address_edit));
		consignee_et = (EditText) findViewById(R.id.consignee_et);
		contact_phone_et = (EditText) findViewById(R.id.contact_phone_et);
		sz_regioin_tv = (TextView) findViewById(R.id.sz_regioin_tv);
		detail_address_et = (EditText) findViewById(R.id.detail_address_et);
		post_code_et = (EditText) findViewById(R.id.post_code_et);
		sz_regioin_tv.setOnClickListener(this);
		tb_default_address = (ToggleButton) findViewById(R.id.tb_default_address);
		save_addr_btn = (Button) findViewById(R.id.save_addr_btn);
		save_addr_btn.setOnClickListener(this);
		
	}

	private void initData() {
		Intent intent = getIntent();
		shippAddrId = intent.getStringExtra("shippAddrId");
		findAddress(shippAddrId);
		// Keeps isDefault in step with the user's taps on the default-address toggle.
		tb_default_address.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				isDefault = on;
			}
		});
	}

	private void refreshView(EditReceiptAddress data) {
		consignee_et.setText(data.getConsigneeName());
        // Moving the cursor to the end of the loaded name, for example to position 3 for a
        // three-character name, lets the user keep typing after the existing text.
        int pos = consignee_et.getText().toString().length();
        consignee_et.setSelection(pos);
		contact_phone_et.setText(data.getConsigneePhone());
		// Province and city are joined with no separator, the same form onActivityResult uses for
		// a newly picked region.
		sz_regioin_tv.setText(data.getProvince() + data.getCity());
		detail_address_et.setText(data.getConsigneeAddress());
		// An absent post code shows as an empty field.
		post_code_et.setText(StringUtils.isEmptyOrNull(data.getPostCode()) ? "" : data.getPostCode());
		// Only the exact string "1" counts as default; any other value, including null, turns the
		// toggle off.
		isDefault = "1".equals(data.getIsDefault());
		if (isDefault) {
			tb_default_address.setToggleOn();
		} else {
			tb_default_address.setToggleOff();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sz_regioin_tv:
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
	 * Checks run in order and stop at the first failure, so each tap shows at most one alert. The
	 * order is: name present and valid, phone present and in mobile format, region chosen, detail
	 * address present and free of emoji. The post code is not checked.
	 */
	private boolean checkParams() {
		if (consignee_et.getText().toString().trim().isEmpty()) {
			AlertDialogUtil.alert(this, "收货人不能为空");
			return false;
		}
		if(!FormatUtil.validataName(consignee_et.getText().toString().trim())){
			AlertDialogUtil.alert(this, "请输入合法姓名");
			return false;
		}
		if (contact_phone_et.getText().toString().trim().isEmpty()) {
			AlertDialogUtil.alert(this, "手机号码不能为空");
			return false;
		}
		if (!FormatUtil.isMobileNO(contact_phone_et.getText().toString().trim())) {
			AlertDialogUtil.alert(this, "手机号码格式不正确");
			return false;
		}
		if (StringUtils.isEmptyOrNull(regionId)) {
			AlertDialogUtil.alert(this, "地区不能为空");
			return false;
		}
		if (detail_address_et.getText().toString().trim().isEmpty()) {
			AlertDialogUtil.alert(this, "详细地址不能为空");
			return false;
		}
		if(FormatUtil.containsEmoji(detail_address_et.getText().toString().trim())){
			AlertDialogUtil.alert(this, "详细地址输入有误！");
			return false;
		}
		return true;
	}

	/**
	 * Loads one address by id. When the code is "000000", the singleResult object is wrapped in
	 * EditReceiptAddress. Its consigneeCity becomes regionId, so saving without picking a new
	 * region resends the stored city.
	 */
	private void findAddress(String shippAddrId) {
		HttpParams params = new HttpParams();
		params.put("shippAddrId", shippAddrId);
		HttpUtil.getInstance().post(OKGO_TAG, this, "https://www.shop.example/platform/user/consignee/v/UserAddrfindOne.do", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(JSONObject response) {
						DMLog.i("result",response.toString());
						try {
							String code = response.getString("code");
							if ("000000".equals(code)) {
								JSONObject data = response.getJSONObject("data");
								EditReceiptAddress addrInfo = new EditReceiptAddress(
										new DMJsonObject(data.getJSONObject("singleResult").toString()));
								regionId = addrInfo.getConsigneeCity();
								refreshView(addrInfo);
								
								
							} else {
								AlertDialogUtil.alert(EditAddressActivity.this, ResultCodeManager.getDesc(code));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							AlertDialogUtil.alert(EditAddressActivity.this, "地址信息加载失败，请稍后重试");
						}
						// The dialog shown in onStart is dismissed after both success and error
						// replies; onFailure dismisses it for transport errors.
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

	/**
	 * Sends the trimmed form values together with shippAddrId. isDefault maps true to "1" and
	 * false to "2", which matches how refreshView reads the value back.
	 */
	private void postData() {
		HttpParams params = new HttpParams();
		params.put("shippAddrId", shippAddrId);
		params.put("consigneeName", consignee_et.getText().toString().trim());
		params.put("consigneePhone", contact_phone_et.getText().toString().trim());
		params.put("consigneeCity", regionId);
		params.put("consigneeAddress", detail_address_et.getText().toString().trim());
		params.put("postCode", post_code_et.getText().toString().trim());
		params.put("isDefault", isDefault ? "1" : "2");
		HttpUtil.getInstance().post(OKGO_TAG, this, "https://www.shop.example/platform/user/consignee/v/updateConsiAddr.do", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						try {
							String code = response.getString("code");
							if ("000000".equals(code)) {
								// The intent only carries the result back to the caller; setResult
								// does not start ReceiptAddressActivity.
								Intent intent = new Intent(EditAddressActivity.this, ReceiptAddressActivity.class);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								AlertDialogUtil.alert(EditAddressActivity.this, ResultCodeManager.getDesc(code));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							AlertDialogUtil.alert(EditAddressActivity.this, "保存结果异常，请返回列表确认地址是否已保存");
						}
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
		// Results other than RESULT_OK, such as backing out of region selection, leave regionId
		// and the shown region unchanged.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case REQUEST_CODE_REGION:
				regionId = data.getStringExtra("regionId");
				String provinceText = data.getStringExtra("province");
				String cityText = data.getStringExtra("city");
				sz_regioin_tv.setText(provinceText + cityText);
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
