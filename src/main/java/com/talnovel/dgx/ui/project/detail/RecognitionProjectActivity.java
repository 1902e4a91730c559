/*
 * Lets the user commit a follow-on investment to a project. It reads the project id, name and
 * financing target from the intent. It then loads the follow ratio range and earnest-money setting
 * from the server, and shows the allowed amount range and the earnest money due. The amount field
 * is filtered as the user types, and the earnest-money text is rebuilt after each accepted edit.
 * Tapping the action button runs checkParams; if it passes, the order is posted and the returned
 * content opens in a web page screen. projectSet stays null and the bounds stay 0 until the
 * project-set request succeeds.
 */
package com.talnovel.dgx.ui.project.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.api.ApiUtil;
import com.talnovel.dgx.bean.ProjectSet;
import com.talnovel.dgx.bean.Protocol;
import com.talnovel.dgx.bean.UserAccountInfo;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.ThirdWebPageActivity;
import com.talnovel.dgx.ui.mine.RechargeActivity;
import com.talnovel.dgx.ui.mine.setting.login.ProtocolActivity;
import com.talnovel.dgx.utils.DMLog;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 认投项目
 */
public class RecognitionProjectActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Selects MyTextWatcher behaviour: type one filters the investment amount, type two counts
	 * remark characters.
	 */
	private final static int TEXT_WATCHER_TYPE_ONE = 1;
	private final static int TEXT_WATCHER_TYPE_TWO = 2;

	private TextView tv_available;
	private EditText et_remark_help;
	private TextView tv_num_of_remark_help;
	private EditText et_invest_amount;
	private TextView tv_recognition_min;
	private TextView tv_recognition_max;
	private TextView btn_action;

	private TextView tv_earnest_money_tip;
	private Button recharge_btn;
	private CheckBox agreeBox;
	private Button agreementBtn;

	private ProjectSet projectSet;

	private BigDecimal financingTarget;
	private String id;

	/**
	 * Earnest money in currency units, recomputed by setEarnestMoney and compared with the
	 * available balance in checkParams.
	 */
	private double sincerityGold = 0d;
	/**
	 * Allowed amount bounds in units of ten thousand, shown with a 万 suffix and rounded to two
	 * decimals.
	 */
	private double followRateMinVal;
	private double followRateMaxVal;

	private UserLoginInfo mUserLoginInfo;
	/**
	 * The agreement whose id is "7" in the fetched list; null until that request returns, and
	 * goToAgreementDetail attaches it only when set.
	 */
	private Protocol mProtocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recognition_project);

		// Views must be bound before initData, which writes to tv_available and, in its callbacks,
		// to agreementBtn and the range labels.
		initView();
		initData();
	}

	/**初始化View*/
	@Override
	protected void initView(){
		super.initView();

		(((TextView)findViewById(R.id.title_text))).setText(R.string.title_recognition_project);

		tv_available = (TextView)findViewById(R.id.tv_available);
		et_remark_help = (EditText)findViewById(R.id.et_remark_help);
		et_remark_help.addTextChangedListener(new MyTextWatcher(TEXT_WATCHER_TYPE_TWO));
		tv_num_of_remark_help = (TextView)findViewById(R.id.tv_num_of_remark_help);
		et_invest_amount = (EditText)findViewById(R.id.et_invest_amount);
		et_invest_amount.addTextChangedListener(new MyTextWatcher(TEXT_WATCHER_TYPE_ONE));
		tv_recognition_min = (TextView)findViewById(R.id.tv_recognition_min);
		tv_recognition_max = (TextView)findViewById(R.id.tv_recognition_max);
		btn_action = (TextView)findViewById(R.id.btn_action);
		btn_action.setText(R.string.pay_yeebao);
		btn_action.setOnClickListener(this);

		tv_earnest_money_tip = (TextView)findViewById(R.id.tv_earnest_money_tip);
		recharge_btn = (Button)findViewById(R.id.recharge_btn);
		recharge_btn.setOnClickListener(this);
		agreeBox = (CheckBox)findViewById(R.id.agreeBox);
		agreementBtn = (Button)findViewById(R.id.agreementBtn);
		agreementBtn.setOnClickListener(this);
	}

	/**请求数据并刷新界面*/
	private void initData(){
		id = getIntent().getStringExtra("id");
		// Requires a numeric financingTarget extra; new BigDecimal throws on null or non-numeric
		// text, before any request is sent.
		financingTarget = new BigDecimal(getIntent().getStringExtra("financingTarget"));
		mUserLoginInfo = DMApplication.getInstance().getUserLoginInfo();
		// The available balance comes from the application's cached login info, not from a
		// request.
		tv_available.setText(mUserLoginInfo.getRemainAmount());//设置可用余额

		String projectName = getIntent().getStringExtra("projectName");
		if(!StringUtils.isEmpty(projectName)){
			((TextView)findViewById(R.id.project_name_tv)).setText("项目名称："+projectName);
		}

		//获取项目跟投比率
		getProjectSet();

		/*获取所有协议*/
		ApiUtil.getAgreementData(OKGO_TAG,RecognitionProjectActivity.this, new ApiUtil.GetAgreementCallBack() {
			@Override
			public void onGetAgreement(JSONObject result) {
				try {
					if (null != result) {
						JSONArray jsonArray = result.getJSONArray("list");
						if (null != jsonArray && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								Protocol pro = new Protocol(jsonArray.getJSONObject(i));
								// Only the first entry with id "7" is kept; the loop stops there.
								if (pro.getId().equals("7")) {
									mProtocol = pro;
									String title = mProtocol.getProtocolTitle();
									// A title already wrapped in 《》 is shown as is; otherwise the
									// agreement_name_common format string wraps it.
									if (title.startsWith("《") && title.endsWith("》")) {
										agreementBtn.setText(title);
									} else {
										agreementBtn.setText(getString(R.string.agreement_name_common, title));
									}
									break;
								}
							}
						}
					}
				} catch (Exception e) {
					// A parse failure is only logged, so the button keeps its layout text and
					// mProtocol stays null.
					e.printStackTrace();
				}
			}
		});

	}

	/**设置跟投保证金文案*/
	private void setEarnestMoney(){
		String need_pay_earnest_money = getResources().getString(R.string.need_pay_earnest_money);//认投项目需支付保证金
		String yuan = getResources().getString(R.string.yuan);//元
		String str_earnest_money = "";
		String str_earnest_money_char = "";
		// Unit "1" means the gold value is a percentage of the entered amount; any other unit
		// means a fixed sum.
		if("1".equals(projectSet.getFollowSincerityGoldUnit())){
			str_earnest_money_char = getResources().getString(R.string.earnest_money_tips2, FormatUtil.get2String(projectSet.getFollowSincerityGold().doubleValue())+"%");
			// An empty amount field gives 0.00 rather than a parse error.
			if("".equals(et_invest_amount.getText().toString().trim())){
				str_earnest_money = "0.00";
			}else{
				// The field is in ten-thousands, so a gold value of 2 and an input of 50 give
				// 2/100*50*10000 = 10000.00.
				str_earnest_money =  FormatUtil.get2String(projectSet.getFollowSincerityGold().doubleValue()/100*Double.parseDouble(et_invest_amount.getText().toString().trim())*10000);
			}
		}else{
			str_earnest_money_char = getResources().getString(R.string.earnest_money_tips, FormatUtil.get2String(projectSet.getFollowSincerityGold().doubleValue()));
			str_earnest_money = FormatUtil.get2String(projectSet.getFollowSincerityGold().doubleValue());
		}

		// Parsing the formatted two-decimal string keeps sincerityGold equal to the figure shown.
		sincerityGold = Double.valueOf(str_earnest_money);

		String sourcChar = "";//原始字符串
		sourcChar = need_pay_earnest_money+str_earnest_money+yuan+str_earnest_money_char;

		// Each segment's range comes from indexOf on the joined string, so it marks that text's
		// first occurrence.
		int p1Start = sourcChar.indexOf(need_pay_earnest_money);
		int p1End = p1Start+ need_pay_earnest_money.length();

		int p2Start = sourcChar.indexOf(str_earnest_money);
		int p2End = p2Start+ str_earnest_money.length();


		int p3Start = sourcChar.indexOf(yuan);
		int p3End = p3Start+ yuan.length();

		int p5Start = sourcChar.indexOf(str_earnest_money_char);
		int p5End = p5Start+ str_earnest_money_char.length();

		SpannableStringBuilder style = new SpannableStringBuilder(sourcChar);

		int color1 = getResources().getColor(R.color.text_black_3);
		int color2 = getResources().getColor(R.color.main_color);
		int color3 = getResources().getColor(R.color.text_black_3);
		int color5 = getResources().getColor(R.color.text_black_9);
		style.setSpan(new ForegroundColorSpan(color1),p1Start,p1End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(color2),p2Start,p2End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(color3),p3Start,p3End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(color5),p5Start,p5End,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// One 16sp span covers the prompt, amount and currency unit together; the trailing tip
		// text gets 12sp.
		style.setSpan(new AbsoluteSizeSpan(16, true),p1Start,p3End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan(12, true),p5Start,p5End,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv_earnest_money_tip.setText(style);
	}

	/**获取用户账户余额信息*/
	private void getUserBasicInfo() {
		ApiUtil.getUserAccountInfo(OKGO_TAG,this, new ApiUtil.GetUserAccountInfoCallBack() {
			@Override
			public void onGetUserAccountInfo(UserAccountInfo result, String message) {
				// The callback's arguments are not read; the label is refreshed from the
				// application's cached login info.
				mUserLoginInfo = DMApplication.getInstance().getUserLoginInfo();
				tv_available.setText(mUserLoginInfo.getRemainAmount());
			}
		});
	}

	/**获取项目跟投比率、投资限额等
	 * 根据项目标的、跟投比例（跟投区间）、跟投金额比例之间的关联，
	 * 进行跟投金额的校验
	 * */
	private void getProjectSet(){
		HttpParams params = new HttpParams();
		params.put("projectId",id);
		HttpUtil.getInstance().get(OKGO_TAG, this, "https://www.platform.example/platform/bus/project/v/projectSet", params, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					// Only the "000000" code with a data object fills projectSet; any other reply
					// leaves it null, so the amount watcher never rebuilds the tip.
					if ("000000".equals(result.getString("code"))) {
						if(result.has("data")) {
							JSONObject data = result.getJSONObject("data");
							projectSet = new ProjectSet(data.getJSONObject("singleResult"));
							// Ratios arrive as percentages: a financingTarget of 500 with min 10
							// and max 30 gives bounds 50.00 and 150.00.
							double minRatio = projectSet.getFollowRatetMin()/100.0;
							double maxRatio = projectSet.getFollowRateMax()/100.0;
							followRateMinVal = financingTarget.multiply(new BigDecimal(minRatio)).doubleValue();
							followRateMaxVal = financingTarget.multiply(new BigDecimal(maxRatio)).doubleValue();
							// Rounding through the two-decimal string keeps the bounds equal to
							// the values displayed and to those used by checkInputParams and
							// checkParams.
							followRateMinVal = Double.parseDouble(FormatUtil.get2String(followRateMinVal));
							followRateMaxVal = Double.parseDouble(FormatUtil.get2String(followRateMaxVal));

							tv_recognition_min.setText(FormatUtil.formatStr2(followRateMinVal+"")+"万");//投资最小限额
							tv_recognition_max.setText(FormatUtil.formatStr2(followRateMaxVal+"")+"万");//投资最大限额

							/*设置保证金*/
							setEarnestMoney();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the try block whether or not the code matched, closing the dialog
				// opened in onStart.
				dismissLoadingDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onFailure(Throwable t, Context context) {
				super.onFailure(t, context);
				dismissLoadingDialog();
			}
		});
	}

	/**发起认投请求*/
	private void recognitionProject(){
		HttpParams params = new HttpParams();
		params.put("projectId", id);
		params.put("opSource", 3);
		params.put("orderSource", 3);
		params.put("isLeadInvestor", "2");
		// The field is in ten-thousands, so 12.5 is sent as 125000.0.
		params.put("investAmount", Double.parseDouble(et_invest_amount.getText().toString().trim())*10000);
		// This sends the project's configured gold value as text, not the computed sincerityGold.
		params.put("earnestMoney",projectSet.getFollowSincerityGold().toString());
		params.put("remarkHelp", et_remark_help.getText().toString().trim());
		HttpUtil.getInstance().post(OKGO_TAG,this, "https://www.platform.example/platform/bus/equityProject/v/recognitionProject", params, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject result) {
				DMLog.e("result",result.toString());
				try {
					String code = result.getString("code");
					if("000000".equals(code)){ //返回成功
						if (result.has("data")) {
							// A success reply's data string becomes the web page's content; a
							// success reply without data does nothing further.
							Intent intent = new Intent(RecognitionProjectActivity.this,ThirdWebPageActivity.class);
							intent.putExtra("title",getResources().getString(R.string.title_recognition_project));
							intent.putExtra("content",result.getString("data"));
							startActivity(intent);
						}
					}else{
						// Other codes are turned into a message by ResultCodeManager and shown in
						// an alert.
						AlertDialogUtil.alert(RecognitionProjectActivity.this,ResultCodeManager.getDesc(code));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismissLoadingDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onFailure(Throwable t, Context context) {
				super.onFailure(t, context);
				dismissLoadingDialog();
			}
		});
	}

	/**校验认投信息的正确性*/
	private boolean checkParams(){
		// Checks run in order and stop at the first failure: empty, bad format, below minimum,
		// above maximum, balance below earnest money, agreement not ticked.
		if(StringUtils.isEmpty(et_invest_amount.getText().toString().trim())){
			AlertDialogUtil.alert(this,"认投金额不能为空！");
			return false;
		}else if(!FormatUtil.validateMoney(et_invest_amount.getText().toString().trim())){
			AlertDialogUtil.alert(this,"认投金额输入有误！");
			return false;
		}else{
			// Compared in the same ten-thousand units as the bounds.
			double follow_investAmount = Double.parseDouble(et_invest_amount.getText().toString().trim());
			if(follow_investAmount<followRateMinVal) {
				AlertDialogUtil.alert(this, "认投金额不能小于最低跟投金额！");
				return false;
			}
			if(follow_investAmount>followRateMaxVal){
				AlertDialogUtil.alert(this,"认投金额不能大于最高跟投金额！");
				return false;
			}

			// A shortfall offers recharge with request code 1, which brings onActivityResult back
			// to refresh the balance.
			if(Double.parseDouble(mUserLoginInfo.getRemainAmount())<sincerityGold) {
				AlertDialogUtil.confirm(this, "您的账户余额不足，请先充值！", "去充值", "确定", new AlertDialogUtil.ConfirmListener() {
					@Override
					public void onOkClick() {
						// Passes the cached login info to RechargeActivity; the separate recharge
						// button starts it without this extra.
						startActivityForResult(new Intent(RecognitionProjectActivity.this, RechargeActivity.class).putExtra("userInfo", mUserLoginInfo), 1);
					}

					@Override
					public void onCancelClick() {

					}
				});
				return false;
			}

			//是否同意协议
			if (!agreeBox.isChecked()) {
				AlertDialogUtil.alert(this,getString(R.string.agreement_name_follow_notify));
				return false;
			}		}
		return true;
	}

	/**
	 * 进入协议详情页
	 */
	public void goToAgreementDetail(){
		Intent intent = new Intent(this, ProtocolActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("title", "跟投协议");
		if(mProtocol!=null) {
			intent.putExtra("protocol", mProtocol);
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Any tap that checkClick rejects is ignored before dispatch.
		if(!checkClick(v.getId())){
			return;
		}
		switch (v.getId()){
			case R.id.agreementBtn: //进入协议详情页
				goToAgreementDetail();
				break;
			case R.id.recharge_btn://前往充值页面
				startActivityForResult(new Intent(this,RechargeActivity.class),1);
				break;
			case R.id.btn_action:
				// The order is posted only after every check passes.
				if (checkParams()) {
					recognitionProject();
				}
				break;
			default:
				break;
		}
	}

	class MyTextWatcher implements TextWatcher {
		/**
		 * Fixed per instance; a value other than the two constants makes afterTextChanged do
		 * nothing.
		 */
		private int type = -1;

		public MyTextWatcher(int type){
			this.type = type;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (type == TEXT_WATCHER_TYPE_ONE) {
				boolean isPass = checkInputParams(s.toString());
				// The tip is rebuilt only for accepted text and only once the project set has
				// loaded.
				if(isPass && projectSet != null) {
					setEarnestMoney();
				}
			}else if (type == TEXT_WATCHER_TYPE_TWO) {
				//备注
				tv_num_of_remark_help.setText(""+s.toString().length());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
									  int count, int after) {

		}
	}

	/**超过最大值，重置输入框金额*/
	private boolean checkInputParams(String str) {
		// Returns true only for text it leaves untouched. Each correction calls setText, which
		// runs afterTextChanged again with the corrected text; the cursor is then moved to the
		// end.
		if (str.length() == 0) {
			return false;
		}
		// Text starting with a dot, such as ".5", is cleared.
		if (str.startsWith(".")) {
			et_invest_amount.setText("");
			return false;
		}
		// A leading zero not followed by a dot is cut to "0": "05" becomes "0", while "0.5"
		// passes.
		if (str.startsWith("0") && str.length() >= 2) {
			if (!str.substring(1, 2).equals(".")) {
				et_invest_amount.setText(str.substring(0, 1));
				et_invest_amount.setSelection(et_invest_amount.getText().toString()
						.length());
				return false;
			}
		}

		if (str.contains(".")) {
			String temp = str.substring(str.indexOf("."));
			// A third decimal digit is dropped by cutting the last character: "1.234" becomes
			// "1.23".
			if (temp.length() >= 4) {
				et_invest_amount.setText(str.substring(0, str.length() - 1));
				et_invest_amount.setSelection(et_invest_amount.getText().toString()
						.length());
				return false;
			}
		}
		double inputPrice = Double.parseDouble(str);
		// Values above the maximum are replaced by the maximum; until the project set loads that
		// maximum is 0.
		if(inputPrice > followRateMaxVal){

			et_invest_amount.setText(FormatUtil.formatStr2(followRateMaxVal+""));
			et_invest_amount.setSelection(et_invest_amount.getText().toString()
					.length());
			return false;
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both recharge entry points use request code 1; the result code and data are not checked.
		if (requestCode==1){
			getUserBasicInfo();
		}
	}
}
