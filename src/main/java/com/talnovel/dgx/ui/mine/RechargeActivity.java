/*
 * Android screen where a user tops up an account balance and is then sent to a payment page.
 * onResume reloads account data, and initData then either blocks an establishment user whose party
 * status is "3" or shows the form. The form path fetches the recharge limits and checks real-name
 * status. Each edit of the amount field redraws the displayed totals, and the button either starts
 * third-party registration or validates and submits a recharge. The submit response opens its
 * payPage in ThirdWebPageActivity. The limit fields, userStatus and mUserLoginInfo are shared
 * between the network callbacks and the click handlers.
 */
package com.talnovel.dgx.ui.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.api.ApiUtil;
import com.talnovel.dgx.bean.UserAccountInfo;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.common.TextWatcherAdapter;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.ThirdWebPageActivity;
import com.talnovel.dgx.utils.DMConstant;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.MoneyEditInputFilter;
import com.talnovel.dgx.utils.PackageUtils;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.SpannableStringUtils;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;
import com.talnovel.dgx.widgets.utils.UIHelper;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request kinds passed to MyHttpCallBack and MyHandler so one callback class can route each
     * response to the matching handler.
     */
    private static final int POST_RECHARGE_FEE = 1;
    private static final int POST_RECHARGE_SUBMIT = 2;
    private static final String TAG = "RechargeActivity";
    /**
     * Button label that onClick compares against to choose registration instead of recharge.
     */
    private static final String registerEmergency = "立即注册";
    private UserLoginInfo mUserLoginInfo;
    private EditText recharge_edit_view;
    private TextView recharge_fee_tv;
    private TextView real_income_amount_tv;
    private LinearLayout recharge_no_regist_third_ll;
    private LinearLayout recharge_has_registed_ll;
    private Button rechargeRegistBtn;
    /**
     * Client-side limits and fee settings; they hold these defaults until doAfterGetFee overwrites
     * them with the values the server returns.
     */
    private double maxRechargeAmount = 300000.00;
    private double minRechargeAmount = 2.00;
    private double rechargeFees = 2.00;

    private double maxFeeValue = 20.00;

    private boolean chargeFeeOnIspt = false;

    private String rechargeType = "0";

    /**
     * Applied to the amount field in initData, on every account refresh, rather than once at view
     * creation.
     */
    private InputFilter[] filters = {new MoneyEditInputFilter(2)};

    /**
     * Built through a handler that holds only a weak reference, so queued messages do not keep the
     * activity reachable.
     */
    private Handler mHandler = createHandler();

    /**
     * Starts at "2", so recharge is refused until checkRealName has received a different status
     * from the server.
     */
    private String userStatus = "2";
    private String serverPhone = DMConstant.StringConstant.SERVER_PHONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        // Both result lines start at 0.00 so they read correctly before any amount is typed.
        super.initView();
        TextView title_tv = (TextView) findViewById(R.id.title_text);
        title_tv.setText(R.string.recharge);
        recharge_no_regist_third_ll = (LinearLayout) findViewById(R.id.recharge_no_regist_third_ll);
        recharge_has_registed_ll = (LinearLayout) findViewById(R.id.recharge_has_registed_ll);
        recharge_edit_view = (EditText) findViewById(R.id.recharge_edit_view);
        rechargeRegistBtn = (Button) findViewById(R.id.recharge_regist_btn);
        recharge_fee_tv = (TextView) findViewById(R.id.recharge_fee_tv);

        real_income_amount_tv = (TextView) findViewById(R.id.real_income_amount_tv);
        real_income_amount_tv.setText(SpannableStringUtils
                .getBuilder(this, "实际到账金额(元):").append("0.00")
                .setForegroundColor(getResources().getColor(R.color.main_color)).create());
        recharge_fee_tv.setText(SpannableStringUtils
                .getBuilder(this, "手续费(元):").append("0.00")
                .setForegroundColor(getResources().getColor(R.color.main_color)).create());
        // The default phone is shown at once; a non-null phone from the API then replaces it, and
        // a null reply keeps the default.
        setServerPhone();
        // This loading dialog stays up until the account-info callback in onResume dismisses it.
        showLoadingDialog();
        ApiUtil.getServicePhone(OKGO_TAG, RechargeActivity.this, new ApiUtil.GetPhoneCallBack() {
            @Override
            public void onGetServicePhone(String phone) {
                if (phone != null) {
                    serverPhone = phone;
                    setServerPhone();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the payment page or registration reloads account
        // state before the form is rebuilt.
        mUserLoginInfo = DMApplication.getInstance().getUserLoginInfo();
        HttpParams params = new HttpParams();
        params.put("userId", mUserLoginInfo.getUserId());
        ApiUtil.getUserAccountInfo(OKGO_TAG, RechargeActivity.this, new ApiUtil.GetUserAccountInfoCallBack() {
            @Override
            public void onGetUserAccountInfo(UserAccountInfo info, String msg) {
                // initData runs only inside this callback, so the form is never set up from stale
                // login info. It reads the login info again because the request may have updated
                // it.
                dismissLoadingDialog();
                mUserLoginInfo = DMApplication.getInstance().getUserLoginInfo();
                initData();
            }
        });

    }

    private void initData() {
        recharge_edit_view.setFilters(filters);
        // An establishment user with party status "3" gets a notice whose confirmation closes the
        // screen, and every recharge control is hidden.
        if (mUserLoginInfo.getUserType() == DMConstant.UserType.ESTABLISHMENT_USER && mUserLoginInfo.getPartyStatus().equals("3")) {

            AlertDialogUtil.alert(this, getString(R.string.third_check_days), new AlertDialogUtil.AlertListener() {
                @Override
                public void doConfirm() {
                    finish();
                }
            });
            findViewById(R.id.third_check_time_tv).setVisibility(View.VISIBLE);
            rechargeRegistBtn.setVisibility(View.GONE);
            findViewById(R.id.tip_line).setVisibility(View.GONE);
            recharge_no_regist_third_ll.setVisibility(View.GONE);
            recharge_has_registed_ll.setVisibility(View.GONE);
        } else {
            recharge_has_registed_ll.setVisibility(View.VISIBLE);
            recharge_no_regist_third_ll.setVisibility(View.GONE);
            // Setting this label makes onClick take the recharge path, because it no longer
            // matches registerEmergency.
            rechargeRegistBtn.setText("充值");
            HttpParams params = new HttpParams();
            // The fee request uses a fixed amount of 100 only to get the limits back; the limits
            // it returns are then applied to whatever amount the user types.
            params.put("rechargeAmount", 100);
            params.put("payType", 1);
            params.put("ordreSource", 3);
            params.put("rechargeType", 0);
            requestData("https://www.app.example/platform/finance/recharge/v/rechargeFee", params, POST_RECHARGE_FEE, false);

            // Runs next to the fee request; the two responses can arrive in either order.
            checkRealName();
        }
    }

    private void checkRealName() {
        HttpParams parmes = new HttpParams();
        UserLoginInfo userLoginInfo = DMApplication.getInstance().getUserLoginInfo();
        parmes.put("userId", userLoginInfo.getUserId());
        HttpUtil.getInstance().get(OKGO_TAG, this,
                "https://www.app.example/platform/home/appData/v/userInfoForApp", parmes, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String code = response.getString("code");
                    // Only a "000000" reply updates anything. The shared login info gets the fresh
                    // account fields, and userStatus gets the value that startRecharge checks. Any
                    // other code leaves the earlier state in place.
                    if ("000000".equals(code)) {
                        JSONObject data = response.getJSONObject("data");
                        JSONObject singleResult = data.getJSONObject("singleResult");
                        UserAccountInfo accountInfo = new UserAccountInfo(singleResult);
                        UserLoginInfo userLoginInfo = DMApplication.getInstance().getUserLoginInfo();
                        userLoginInfo.setUserQualification(accountInfo.getUserQualification());
                        userLoginInfo.setUserStatus(accountInfo.getUserStatus());
                        userLoginInfo.setBandcardBind(accountInfo.getBandcardBind());
                        userLoginInfo.setImageUrl(accountInfo.getImageUrl());
                        userLoginInfo.setPartyStatus(accountInfo.getPartyStatus());
                        userLoginInfo.setEmailStatus(accountInfo.getEmailStatus());
                        userLoginInfo.setMobileStatus(accountInfo.getPhoneStatus());
                        userLoginInfo.setRemainAmount(accountInfo.getRemainAmount());
                        userLoginInfo.setSafeStatus(accountInfo.getSafeStatus());
                        userLoginInfo.setTranPasswordStatus(accountInfo.getTranPasswordStatus());
                        userStatus = accountInfo.getUserStatus();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, Context context) {
                super.onFailure(t, context);
            }
        });
    }

    /**
     * Puts the current serverPhone into the rule text; it is called once with the default and
     * again when the API returns a number.
     */
    private void setServerPhone() {
        String string = getString(R.string.recharge_tip_five);
        UIHelper.setServerPhone(this, (TextView) findViewById(R.id.rule_con_5), serverPhone, string);
    }

    private void initListener() {
        rechargeRegistBtn.setOnClickListener(this);
        // Every keystroke, and every programmatic setText, recalculates the displayed totals.
        recharge_edit_view.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setRealityMoneyAndFactorage();
            }
        });
    }

    /**
     * The isGet flag selects GET or POST; both calls shown here use POST.
     */
    private void requestData(String url, HttpParams params, int postType, boolean isGet) {
        if (isGet) {
            HttpUtil.getInstance().get(OKGO_TAG, RechargeActivity.this, url, params, new MyHttpCallBack(postType));
        } else {
            HttpUtil.getInstance().post(OKGO_TAG, RechargeActivity.this, url, params, new MyHttpCallBack(postType));
        }
    }

    /**
     * One instance per request. postType decides whether the reply is treated as limit settings or
     * as a submitted recharge.
     */
    class MyHttpCallBack extends HttpCallBack {

        private int postType;

        public MyHttpCallBack(int postType) {
            this.postType = postType;
        }

        @Override
        public void onSuccess(JSONObject response) {
            // The dialog is dismissed before parsing, so a malformed reply still clears it. A
            // JSONException is only printed, and the user sees no message.
            dismissLoadingDialog();
            try {
                switch (postType) {
                    case POST_RECHARGE_FEE:
                        doAfterGetFee(response);
                        break;
                    case POST_RECHARGE_SUBMIT:
                        doAfterSubmit(response);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable t, Context context) {
            // Failures also dismiss the dialog, so a network error does not leave the screen
            // blocked.
            super.onFailure(t, context);
            dismissLoadingDialog();
        }
    }

    protected void doAfterSubmit(JSONObject response) throws JSONException {
        String code = response.getString("code");
        if ("000000".equals(code)) {
            // The data value is read as a string and parsed again; no_agree is removed from it
            // before payPage is read.
            if (response.has("data")) {
                String dataStr = response.getString("data");
                JSONObject data = new JSONObject(dataStr);
                if (data.has("no_agree")) {
                    data.remove("no_agree");
                }
                dataStr = data.toString();
                // 返回的充值页面在第三方页面中打开
                Intent intent = new Intent(RechargeActivity.this, ThirdWebPageActivity.class);
                // payPage must be present, otherwise getString throws and MyHttpCallBack swallows
                // the error, so no page opens.
                intent.putExtra("content", data.getString("payPage"));
                intent.putExtra("title", getString(R.string.title_recharge));
                startActivity(intent);
            }
        } else {
            // Non-success codes are turned into text by ResultCodeManager.
            AlertDialogUtil.alert(RechargeActivity.this, ResultCodeManager.getDesc(response.getString("code")));
        }
    }

    protected void doAfterGetFee(JSONObject response) throws JSONException {
        String code = response.getString("code");

        if ("000000".equals(code)) {

            if (response.has("data")) {
                JSONObject data = response.getJSONObject("data");
                // Each key must exist, because getString throws on a missing key. The
                // JSONException ends parsing there, but fields assigned before it keep their new
                // values. An empty or null value keeps the current default.
                if (!StringUtils.isEmptyOrNull(data.getString("rechargeAmountMin"))) {
                    minRechargeAmount = Double.parseDouble(data.getString("rechargeAmountMin"));
                }

                if (!StringUtils.isEmptyOrNull(data.getString("rechargeAmountMax"))) {
                    maxRechargeAmount = Double.parseDouble(data.getString("rechargeAmountMax"));
                }

                if (!StringUtils.isEmptyOrNull(data.getString("rechargeFees"))) {
                    rechargeFees = Double.parseDouble(data.getString("rechargeFees"));
                }
                if (!StringUtils.isEmptyOrNull(data.getString("rechargeType"))) {
                    rechargeType = data.getString("rechargeType");
                }

                if (!StringUtils.isEmptyOrNull(data.getString("maxFeeValue"))) {
                    maxFeeValue = Double.parseDouble(data.getString("maxFeeValue"));
                }

                if (!StringUtils.isEmptyOrNull(data.getString("chargeFeeOnIspt"))) {
                    // getBoolean accepts either a JSON boolean or the string "true"/"false".
                    chargeFeeOnIspt = data.getBoolean("chargeFeeOnIspt");
                }
                // The hint shows the active range, for example min 2.00 and max 300000.00 when the
                // server sends no overrides.
                recharge_edit_view.setHint(FormatUtil.get2String(minRechargeAmount) +
                        "~" + FormatUtil.get2String(maxRechargeAmount));
            }
        }

    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Returns early when checkClick rejects the click.
        if (!checkClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.recharge_regist_btn:
                String btnText = rechargeRegistBtn.getText().toString();
                // The branch depends on the button's current label, so a label other than
                // registerEmergency always leads to startRecharge.
                if (btnText.equals(registerEmergency)) {
                    startRegister();
                } else {
                    startRecharge();
                }
                break;
        }
    }

    private void setRealityMoneyAndFactorage() {
        String rechargeValue = recharge_edit_view.getText().toString().trim();
        if (!"".equals(rechargeValue)) {
            double rechargeMoney = StringUtils.toDouble(rechargeValue);
            if (rechargeMoney > maxRechargeAmount) {
                rechargeMoney = maxRechargeAmount;
                // Past the maximum, the text is replaced with at most the first six characters of the
                // maximum. With the default of 300000.0 that gives "300000". setText fires
                // onTextChanged again, but the new value is no longer above the maximum, so the
                // second pass does not rewrite the text.
                recharge_edit_view.setText(String.format("%s", String.valueOf(rechargeMoney).substring(0,
                        Math.min(6, String.valueOf(rechargeMoney).length()))));
                Selection.setSelection(recharge_edit_view.getText(), recharge_edit_view.getText().toString().trim()
                        .length());
            }

				// The arrival amount shown is the entered amount, capped at the maximum. With the
				// default maximum, typing 400000 shows 300000 formatted with the two_number
				// pattern.
				real_income_amount_tv.setText(SpannableStringUtils
						.getBuilder(RechargeActivity.this, "实际到账金额(元):")
						.append(String.format(getString(R.string.two_number), rechargeMoney))
						.setForegroundColor(getResources().getColor(R.color.main_color))
						.create());
				// The fee line always shows 0.00; rechargeFees, maxFeeValue and chargeFeeOnIspt
				// are not used in this calculation.
				recharge_fee_tv.setText(SpannableStringUtils
						.getBuilder(RechargeActivity.this, "手续费(元):")
						.append(String.format(getString(R.string.two_number),0.00))
						.setForegroundColor(getResources().getColor(R.color.main_color))
						.create());
		} else {
			// An empty or whitespace-only field resets both lines to 0.00.
			real_income_amount_tv.setText(SpannableStringUtils
					.getBuilder(RechargeActivity.this, "实际到账金额(元):")
					.append("0.00")
					.setForegroundColor(getResources().getColor(R.color.main_color))
					.create());
			recharge_fee_tv.setText(SpannableStringUtils
					.getBuilder(RechargeActivity.this, "手续费(元):")
					.append("0.00")
					.setForegroundColor(getResources().getColor(R.color.main_color))
					.create());
		}

	}

	private void startRegister() {
		// Registration starts only when checkSafeInfo reports the safety state as true; otherwise
		// nothing happens here.
		UIHelper.checkSafeInfo(this, mUserLoginInfo, new UIHelper.OnUiHelperCallBack() {
			@Override
			public void onCallBack(boolean safeState) {
				if (safeState) {
					showLoadingDialog();
					// The loading dialog shown for registration is cleared in onOver.
					ApiUtil.registThird(OKGO_TAG, RechargeActivity.this, new ApiUtil.RegistThirdCallBack() {
						@Override
						public void onOver() {
							dismissLoadingDialog();
						}
					});
				}
			}
		});
	}

	private void startRecharge() {
		// The keyboard is closed first so the alerts below are not hidden behind it.
		PackageUtils.closeKey(RechargeActivity.this);
		String raStr = recharge_edit_view.getText().toString().trim();
		// Checks run in a fixed order: empty input, then min, then max, then user type, then
		// real-name status. Only input that passes all of them is submitted.
		if (raStr.equals("")) {
			AlertDialogUtil.alert(RechargeActivity.this, "请输入充值金额");
			return;
		}
		double ra;
		try {
			ra = Double.parseDouble(raStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			// Text that is not a number becomes 0, so it fails the minimum check. For example,
			// "abc" with the default minimum 2.00 shows the minimum-amount alert.
			ra = 0;
		}
		// A value of 1.5 with the default minimum is rejected here; 300000.01 with the default
		// maximum is rejected by the next check.
		if (ra < minRechargeAmount) {
			AlertDialogUtil.alert(RechargeActivity.this, "对不起，最小充值金额为" + FormatUtil.getString(minRechargeAmount + "") + "元");
			return;
		}
		if (ra > maxRechargeAmount) {

			AlertDialogUtil.alert(RechargeActivity.this, "对不起，最大充值金额为" + FormatUtil.getString(maxRechargeAmount + "") + "元");
			return;
		}
		// Establishment users are told to recharge from a computer, and the empty confirm leaves
		// them on this screen.
		if (DMApplication.getInstance().getUserLoginInfo().getUserType() == DMConstant.UserType.ESTABLISHMENT_USER) {
			AlertDialogUtil.alert(RechargeActivity.this, "企业用户请到电脑端进行充值！", new AlertDialogUtil.AlertListener() {
				@Override
				public void doConfirm() {
				}
			});
			return;
		}

		// "2" means the user has not completed real-name verification
		if ("2".equals(userStatus)) {
			AlertDialogUtil.alert(RechargeActivity.this,
					"您还没有进行实名", new AlertDialogUtil.AlertListener() {
						@Override
						public void doConfirm() {

						}
					});
			return;
		}
		showLoadingDialog();
		HttpParams params = new HttpParams();
		// The trimmed text is sent rather than the parsed double, so the server receives exactly
		// what was typed.
		params.put("rechargeAmount", raStr);
		params.put("opSource", 3);
		params.put("ordreSource", "3");
		params.put("rechargeType", "2");
		params.put("payType", "1800");
		// The reply is handled by doAfterSubmit, which dismisses the loading dialog shown above.
		requestData("https://www.app.example/platform/finance/recharge/v/recharge", params, POST_RECHARGE_SUBMIT, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	private Handler createHandler() {
		return new MyHandler(this);
	}

	/**
	 * Static so it holds no implicit reference to the activity; the activity is reached only
	 * through the weak reference.
	 */
	static class MyHandler extends Handler {
		WeakReference<RechargeActivity> mActivity;

		MyHandler(RechargeActivity activity) {
			mActivity = new WeakReference<RechargeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final RechargeActivity theActivity = mActivity.get();

			// The message object must be a JSON string; its ret_code decides which alert is shown.
			String m = (String) msg.obj;
			switch (msg.what) {
				case POST_RECHARGE_FEE:
					String ret_code = null;
					String ret_msg = null;
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(m);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					ret_code = jsonObject.optString("ret_code");
					ret_msg = jsonObject.optString("ret_msg");
					// "0000" shows success and closes the screen on confirm. "2008" shows a
					// processing notice with result_pay added. Any other code shows ret_msg when
					// present, or a generic failure.
					if ("0000".equals(ret_code)) {

						AlertDialogUtil.alert(theActivity, "充值成功", new AlertDialogUtil.AlertListener() {
							@Override
							public void doConfirm() {
								theActivity.finish();
							}
						});
					} else if ("2008".equals(ret_code)) {

						String sussessMsg = "充值处理中。" + jsonObject.optString("result_pay");
						AlertDialogUtil.alert(theActivity, sussessMsg);

					} else if (!TextUtils.isEmpty(ret_msg)) {

						AlertDialogUtil.alert(theActivity, "充值失败:" + ret_msg);
					} else {
						AlertDialogUtil.alert(theActivity, "充值失败");
					}

					break;
			}
			super.handleMessage(msg);
		}

	}

}
