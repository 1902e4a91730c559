/*
 * Runs the withdrawal screen. On each resume it reads the logged-in user and picks a panel: a
 * waiting notice for establishment users whose party status is "3", a prompt to verify when the
 * user status is not "1", or the withdrawal form, which then fetches fee rules and the bound card.
 * Every response comes back through MyHttpCallBack, keyed by a request code, and fills the fee
 * fields or the card shown. Each edit of the amount box re-runs checkInputText, which trims the
 * text and refreshes the fee and net labels. Submitting checks the amount against the limits and
 * the balance, asks for the trade password, and then posts the withdrawal.
 */
package com.talnovel.dgx.ui.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SpanUtils;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.BankCardInfo;
import com.talnovel.dgx.bean.PersonalBaseInfo;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.mine.setting.auth.RealNameAuthActivity;
import com.talnovel.dgx.ui.mine.setting.bank.AddBankCardActivity;
import com.talnovel.dgx.utils.DMConstant;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.MD5Util;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.listener.TextWatcherImpl;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;
import com.talnovel.dgx.widgets.utils.UIHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: 提现
 */
@SuppressLint("SetTextI18n")
public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes handed to MyHttpCallBack so that onSuccess can send each response to its
	 * handler.
	 */
	private final static int POST_WITHDRAW_FEE = 1;
	private final static int POST_WITHDRAW_SUBMIT = 2;
	/** 查询用户绑定的银行卡列表请求 */
	private final static int GET_BINDED_BANK = 7;
	/**查询企业自然人信息请求*/
	private final static int POST_PERSONAL_BASE_INFO = 8;

	private Button withdraw_auth_btn;

	private LinearLayout withdraw_registered_third_ll;

	private View unbind_card_ll;

	private TextView allow_withdraw_amount_tv;

	private TextView withdraw_all_tv;

	private EditText input_amount_et;

	private TextView withdraw_fee_tv, real_income_amount_tv;

	private LinearLayout common_withdraw_ll, emergent_withdraw_ll;
	// 一般和紧急下的对勾
	private ImageView common_withdraw_img, emergent_withdraw_img;
	// 提现-确认交易按钮
	private Button withdraw_btn;
	// 提现的银行卡
	private TextView bank_cark_info_tv, user_real_name_tv;
	// 请求后台失败
	private boolean isRequestSuccess = true;
	/**
	 * Re-read from the application in switchView on every resume. The balance checks parse its
	 * getRemainAmount string as a double, and a non-numeric value throws NumberFormatException,
	 * which nothing here catches.
	 */
	private UserLoginInfo mUserLoginInfo;
	// 系统设置的最小提现金额，最大提现金额，提现费率，单笔代发费用，最高和最低提现费用
	private double minWithdrawAmount, maxWithdrawAmount, withdrawRate, perWithdrawFees,
			maxWithdrawFees, minWithdrawFees;

	/**
	 * Holds the first card from the bank list response. confirm refuses to submit while it is
	 * null.
	 */
	private BankCardInfo bankCardInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-evaluated on every resume so the panels and card reflect changes made on the auth or
		// add-card screens opened from this one.
		switchView();
	}

	@Override
	protected void initView() {
		super.initView();
		((TextView) findViewById(R.id.title_text)).setText(R.string.withdraw);
		// 提现记录
		TextView btn_right = findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("提现记录");
		btn_right.setOnClickListener(this);

		// 有权限的界面
		withdraw_auth_btn = findViewById(R.id.withdraw_auth_btn);
		withdraw_registered_third_ll = findViewById(R.id.withdraw_registered_third_ll);
		unbind_card_ll = findViewById(R.id.unbind_card_ll);


		findViewById(R.id.withdraw_bind_card_btn).setOnClickListener(this);

		allow_withdraw_amount_tv = findViewById(R.id.allow_withdraw_amount_tv);
		withdraw_all_tv = findViewById(R.id.withdraw_all_tv);
		input_amount_et = findViewById(R.id.input_amount_et);

		common_withdraw_ll = findViewById(R.id.common_withdraw_ll);
		emergent_withdraw_ll = findViewById(R.id.emergent_withdraw_ll);

		common_withdraw_img = findViewById(R.id.common_withdraw_img);
		emergent_withdraw_img = findViewById(R.id.emergent_withdraw_img);

		bank_cark_info_tv = findViewById(R.id.bank_cark_info_tv);
		user_real_name_tv = findViewById(R.id.user_real_name_tv);
		withdraw_fee_tv = findViewById(R.id.withdraw_fee_tv);
		real_income_amount_tv = findViewById(R.id.real_income_amount_tv);


		withdraw_btn = findViewById(R.id.withdraw_btn);

	}

	private void initListener() {

		withdraw_auth_btn.setOnClickListener(this);
		withdraw_all_tv.setOnClickListener(this);

		common_withdraw_ll.setOnClickListener(this);
		emergent_withdraw_ll.setOnClickListener(this);

		withdraw_btn.setOnClickListener(this);

		// Fires on every edit, including the setText corrections inside checkInputText, which
		// re-enter it with the corrected text.
		input_amount_et.addTextChangedListener(new TextWatcherImpl() {

			@Override
			public void afterTextChanged(Editable s) {
				checkInputText();
			}
		});
	}

	private void switchView() {
		mUserLoginInfo = DMApplication.getInstance().getUserLoginInfo();

		if (mUserLoginInfo.getUserType() == DMConstant.UserType.ESTABLISHMENT_USER && mUserLoginInfo.getPartyStatus().equals("3")) {
			findViewById(R.id.third_check_time_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.scroll_view).setVisibility(View.GONE);
		} else {
			if ("1".equals(mUserLoginInfo.getUserStatus())) {// 是否认证
				withdraw_registered_third_ll.setVisibility(View.VISIBLE);
				findViewById(R.id.withdraw_no_auth_ll).setVisibility(View.GONE);
				allow_withdraw_amount_tv
						.setText(FormatUtil.formatStr2(mUserLoginInfo.getRemainAmount()));

				// Two responses follow, and each onSuccess dismisses the dialog, so whichever
				// arrives first closes it.
				showLoadingDialog();
				// 获取费率和绑定的银行卡
				getBindBankCard();
			} else {
				withdraw_registered_third_ll.setVisibility(View.GONE);
				findViewById(R.id.withdraw_no_auth_ll).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sends both requests back to back, so their responses can arrive in either order. The fee
	 * rules go by POST with no parameters, and the card list goes by GET with the userId.
	 */
	private void getBindBankCard() {
		String url = "https://www.platform.example/platform/system/busFeesRuleSet/v/findSetFeesRule";

		HttpParams httpParams = new HttpParams();
		requestData(url, httpParams, POST_WITHDRAW_FEE, false);

		url = "https://www.platform.example/platform/user/bankCardManage/v/userBankCard";

		httpParams = new HttpParams();
		httpParams.put("userId", mUserLoginInfo.getUserId());
		requestData(url, httpParams, GET_BINDED_BANK, true);
	}

	/**
	 * For example, "12.345" leaves ".345" after the dot, which is longer than 3, so the box
	 * becomes "12.34". With a balance of "100.5", typing "200" resets the box to the formatted
	 * balance. "12." is left alone and the labels are not updated.
	 */
	private void checkInputText() {
		String inText = input_amount_et.getText().toString();

		// An empty box shows zero fee and zero net amount instead of parsing, since parseDouble
		// would throw on "".
		if (input_amount_et.length() == 0) {// 如果为空，直接返回
			withdraw_fee_tv.setText("0.00元");
			real_income_amount_tv.setText("0.00元");
			return;
		}

		// Only the exact text "00" is collapsed. A longer run of zeros cannot build up, because
		// each second zero is caught as it is typed.
		if (inText.length() == 2 && inText.startsWith("0") && inText.substring(1, 2).equals("0")) {
			// 保证只留下一个0
			input_amount_et.setText("0");
			input_amount_et.setSelection(input_amount_et.getText().toString().length());
			return;
		}

		// 小数不能超过两位
		if (inText.endsWith(".") || inText.length() == 0) {
			// 以点结尾时，不处理
		} else {
			if (inText.contains(".")) {
				String doubleStr = inText.substring(inText.indexOf("."));
				if (doubleStr.length() > 3) {
					// 已经有两位小数，删掉输入的那个数
					input_amount_et.setText(inText.substring(0, inText.length() - 1));
					input_amount_et.setSelection(input_amount_et.getText().toString().length());
					return;
				}
			}

			if (mUserLoginInfo != null) {
				double canUseMoney = Double.parseDouble(mUserLoginInfo.getRemainAmount());
				if (Double.parseDouble(inText) > canUseMoney) {
					// 提现不能大于可用余额
					input_amount_et.setText(FormatUtil.formatStr2(mUserLoginInfo.getRemainAmount()));
					// Moving the cursor to the end keeps further typing appending after the
					// replaced text.
					input_amount_et.setSelection(input_amount_et.getText().toString().length());
					return;
				}
			}

			// 设置提现费用
			setWithdrawFee(inText);
		}

	}

	/**
	 * Only the flat per-withdrawal fee is used here; the rate and the min/max fee fields play no
	 * part. With perWithdrawFees 2, an input of 50 shows a fee of "2.00元" and a net of "48.00元".
	 * An input of 1 shows "0元" plus a red note that the amount is below the fee.
	 */
	private void setWithdrawFee(String inText) {

		double withdrawMoney = Double.parseDouble(inText);

		withdraw_fee_tv.setText(FormatUtil.get2String(perWithdrawFees) + "元");

		if (withdrawMoney < perWithdrawFees) {
			// 提现金额小于单笔代发费用
			SpanUtils.with(real_income_amount_tv).append("0元（")
					.append("提现金额小于手续费").
					setForegroundColor(ContextCompat.getColor(this
							, R.color.color_ff4a4a))
					.append("）")
					.create();
		} else {
			real_income_amount_tv
					.setText(FormatUtil.get2String(withdrawMoney - perWithdrawFees) + "元");
		}

	}

	/** 调用接口 */
	private void requestData(String url, HttpParams params, int code, boolean isGet) {
		// isGet chooses GET or POST. Both are tagged with OKGO_TAG and routed through a
		// MyHttpCallBack carrying the code.
		if (isGet) {
			HttpUtil.getInstance().get(OKGO_TAG, this, url, params, new MyHttpCallBack(code));
		} else {
			HttpUtil.getInstance().post(OKGO_TAG, this, url, params, new MyHttpCallBack(code));
		}

	}

	/**
	 * 查询用户基本信息请求回调
	 */
	private void doAfterGetBaseInfo(JSONObject json) throws JSONException {
		if ("000000".equals(json.getString("code")) && json.has("data")) {
			JSONObject data = json.getJSONObject("data");
			if (data.has("singleResult")) {
				JSONObject info = data.getJSONObject("singleResult");
				PersonalBaseInfo base = new PersonalBaseInfo(info);
				user_real_name_tv.setText(base.getRealName());
			}
		}
	}

	/**
	 * 查询用户绑定的银行卡列表请求回调
	 */
	private void doAfterGetBankInfo(JSONObject json) throws JSONException {
		// Only the "000000" code is handled; other codes leave the screen as it is. The value is
		// first read as a string so that an empty singleResult goes to the unbound panel, and only
		// the first card in the array is used.
		if ("000000".equals(json.getString("code")) && json.has("data")) {
			JSONObject data = json.getJSONObject("data");
			if (data.has("singleResult")) {

				if (!StringUtils.isEmptyOrNull(data.getString("singleResult"))) {
					JSONArray jsonArray = data.getJSONArray("singleResult");
					if (jsonArray.length() > 0) {
						bankCardInfo = new BankCardInfo(jsonArray.getJSONObject(0));
					}
					if (bankCardInfo != null) {
						bank_cark_info_tv.setText(bankCardInfo.getCardNumber());
						user_real_name_tv
								.setText(DMApplication.getInstance().getUserLoginInfo().getRealName());
						unbind_card_ll.setVisibility(View.GONE);
						withdraw_registered_third_ll.setVisibility(View.VISIBLE);
					} else {
						unbindBankCard();
					}
				} else {
					unbindBankCard();
				}
			}
		}
	}

	/**
	 * Shows the bind-card prompt and hides both the form and the unverified panel.
	 */
	private void unbindBankCard() {
		unbind_card_ll.setVisibility(View.VISIBLE);
		withdraw_registered_third_ll.setVisibility(View.GONE);
		findViewById(R.id.withdraw_no_auth_ll).setVisibility(View.GONE);
	}

	/**
	 * 查询提现费率回调
	 */
	protected void doAfterGetFee(JSONObject json) throws JSONException {
		// The values sit under data.data. Each one is parsed only when non-empty, otherwise its
		// previous value stays, which is 0 before any response. getString throws on a missing key,
		// which aborts the fields after it. withdrawRate is a percentage, so "0.5" becomes 0.005.
		if ("000000".equals(json.getString("code")) && json.has("data")) {

			JSONObject jsonData = json.getJSONObject("data");
			if (jsonData.has("data")) {
				JSONObject data = jsonData.getJSONObject("data");
				if (!StringUtils.isEmptyOrNull(data.getString("minWithdraw"))) {// 最低金额
					minWithdrawAmount = Double.parseDouble(data.getString("minWithdraw"));
				}

				if (!StringUtils.isEmptyOrNull(data.getString("maxWithdraw"))) {// 最高金额
					maxWithdrawAmount = Double.parseDouble(data.getString("maxWithdraw"));
				}

				if (!StringUtils.isEmptyOrNull(data.getString("withdrawRate"))) {// 提现费率
					withdrawRate = Double.parseDouble(data.getString("withdrawRate")) / 100;
				}

				if (!StringUtils.isEmptyOrNull(data.getString("minWithdrawFees"))) {// 最低提现费用
					minWithdrawFees = Double.parseDouble(data.getString("minWithdrawFees"));
				}

				if (!StringUtils.isEmptyOrNull(data.getString("withdrawHighest"))) {// 最高提现费用
					maxWithdrawFees = Double.parseDouble(data.getString("withdrawHighest"));
				}
				if (!StringUtils.isEmptyOrNull(data.getString("perWithdrawFees"))) {// 单笔代发费用
					perWithdrawFees = Double.parseDouble(data.getString("perWithdrawFees"));
				}
			}
		}
	}

	protected void doAfterSubmit(JSONObject json) throws JSONException {

		// On success the confirmation dialog opens the record screen when dismissed. Any other
		// code goes to the shared error toast.
		if ("000000".equals(json.getString("code"))) {
			AlertDialogUtil.alert(this, "申请提现成功", () -> {
				startActivity(new Intent(WithdrawActivity.this, WithdrawRecordActivity.class));
			});
		} else {
			ResultCodeManager.showErrorToast(json);
		}

	}

	@Override
	public void onClick(View v) {
		// A click is dropped only when checkClick returns false and an earlier request has failed.
		if (!checkClick(v.getId())) {
			if (!isRequestSuccess) {
				return;
			}
		}

		switch (v.getId()) {
			case R.id.btn_right:// 提现记录
				startActivity(WithdrawRecordActivity.class);
				break;
			case R.id.common_withdraw_ll:// 一般提现
				common_withdraw_img.setVisibility(View.VISIBLE);
				emergent_withdraw_img.setVisibility(View.INVISIBLE);
				checkInputText();
				break;
			case R.id.emergent_withdraw_ll:// 紧急提现
				common_withdraw_img.setVisibility(View.INVISIBLE);
				emergent_withdraw_img.setVisibility(View.VISIBLE);
				checkInputText();
				break;
			case R.id.withdraw_all_tv: // 全部提现
				if (mUserLoginInfo != null) {
					String canUseMoney = mUserLoginInfo.getRemainAmount();
					// The fill is capped at the maximum. With a balance of 8000 and a maximum of
					// 5000, an alert appears and "5000.00" is filled in. The setText then triggers
					// checkInputText.
					if (Double.parseDouble(canUseMoney) > maxWithdrawAmount) {
						AlertDialogUtil.alert(this, "最大提现金额为："
								+ FormatUtil.formatStr2(maxWithdrawAmount + "") + "元");
						canUseMoney = FormatUtil.formatStr2(maxWithdrawAmount + "");
					}
					input_amount_et.setText(canUseMoney);
					input_amount_et.setSelection(input_amount_et.getText().toString().length());
				}
				break;

			case R.id.withdraw_auth_btn:
				startActivity(RealNameAuthActivity.class);
				break;
			case R.id.withdraw_bind_card_btn:
				startActivity(AddBankCardActivity.class);
				break;
			case R.id.withdraw_btn:
				doWithdrawCommit();
				break;

		}
	}

	/**
	 * 提现提交
	 */
	private void doWithdrawCommit() {

		// The checks run in order: empty, above the maximum, below the minimum, below the flat
		// fee, above the balance. The first failure stops the submit. Until the fee response
		// arrives the maximum is 0, so any positive amount is refused as too large.
		String withdrawAmount = input_amount_et.getText().toString().trim();

		if (withdrawAmount.length() == 0) {
			showToast("请输入提现金额！");
			return;
		} else {
			double withdrawAmountNum = Double.parseDouble(withdrawAmount);

			if (withdrawAmountNum > maxWithdrawAmount) {
				showToast(
						"最大提现金额为：" + FormatUtil.formatStr2(maxWithdrawAmount + "") + "元");
				return;
			}

			if (withdrawAmountNum < minWithdrawAmount) {
				showToast(
						"最小提现金额为：" + FormatUtil.formatStr2(minWithdrawAmount + "") + "元");
				return;
			}

			if (withdrawAmountNum < perWithdrawFees) {// 提现金额小于单笔代发费用
				showToast("提现金额不能小于提现手续费");
				return;
			}

			if (mUserLoginInfo != null) {
				double canUseMoney = Double.parseDouble(mUserLoginInfo.getRemainAmount());

				if (withdrawAmountNum > canUseMoney) {
					AlertDialogUtil.alert(this, "提现金额不能大于可用余额");
					return;
				}
			}
		}

		// The trimmed amount is captured here, so edits made while the password dialog is open do
		// not change what is sent.
		UIHelper.showPayPwdEditDialog(this, "确定", gesturePwd -> confirm(withdrawAmount, gesturePwd));
	}

	private void confirm(String withdrawAmount, String gesturePwd) {

		if (bankCardInfo == null) {
			showToast("请先绑定银行卡");
			return;
		}
		showLoadingDialog();
		HttpParams httpParams = new HttpParams();
		httpParams.put("withdrawAmount", withdrawAmount);// 金额
		httpParams.put("bankId", bankCardInfo.getId());// 提现账户ID
		// The password is sent as the MD5Util digest of what was entered, not as typed.
		httpParams.put("tradePassword", MD5Util.string2MD5(gesturePwd));// 交易密码
		httpParams.put("opSource", 3); // 操作来源
		httpParams.put("orderSource", 3); // 订单来源
		String url = "https://www.platform.example/platform/finance/withdraw/v/withdraw";
		requestData(url, httpParams, POST_WITHDRAW_SUBMIT, false);
	}

	/**
	 * Each instance carries one request code fixed at construction. onSuccess closes the loading
	 * dialog before dispatching, and a JSONException from any handler is printed and dropped.
	 */
	class MyHttpCallBack extends HttpCallBack {

		private int POST_TYPE;

		public MyHttpCallBack(int code) {
			this.POST_TYPE = code;
		}

		@Override
		public void onSuccess(JSONObject json) {
			dismissLoadingDialog();
			try {
				switch (POST_TYPE) {
					case POST_WITHDRAW_FEE:// 查询提现费率
						doAfterGetFee(json);
						break;
					case POST_WITHDRAW_SUBMIT:// 提现提交
						doAfterSubmit(json);
						break;
					case GET_BINDED_BANK: // 查询用户绑定的银行卡列表
						doAfterGetBankInfo(json);
						break;
					case POST_PERSONAL_BASE_INFO:// 查询企业自然人信息
						doAfterGetBaseInfo(json);
						break;

					default:
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable t, Context context) {
			super.onFailure(t, context);
			dismissLoadingDialog();
			// From here on, onClick ignores clicks for which checkClick returns false.
			isRequestSuccess = false;
		}
	}
}
