/*
 * Lets the user set a transaction password. Two entries are checked on the device, the first entry
 * is hashed with MD5Util and sent in an HTTP PUT, and a success code marks the cached login info
 * as having a transaction password. On success the screen closes along with the find, modify and
 * security-auth screens. checkParams must pass before any request is made.
 */
package com.talnovel.dgx.ui.mine.setting.auth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.mine.setting.pwd.FindTradePwdActivity;
import com.talnovel.dgx.ui.mine.setting.pwd.ModifyTradePwdActivity;
import com.talnovel.dgx.utils.AppManager;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.MD5Util;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TradePwdAuthActivity extends BaseActivity {

	private EditText newPwd;
	private EditText rePwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_trade_pwd);
		initView();

	}

	protected void initView() {
		super.initView();
		TextView tv = (TextView) findViewById(R.id.title_text);
		tv.setText(R.string.setting_trade_pwd);

		newPwd = (EditText) findViewById(R.id.newPwd);
		rePwd = (EditText) findViewById(R.id.rePwd);
	}

	/**
	 * Returns early when checkClick rejects the view id or checkParams fails. Only the first field
	 * is read here, because checkParams has already required both fields to be equal.
	 */
	public void confirmOnClick(View view) {
		if (!checkClick(view.getId())) return;
		if (!checkParams()) return;

		final String pwd1 = newPwd.getText().toString();
		// The plain text is never placed in the request; only its MD5Util digest goes under
		// newTradePassword.
		String tmpPwd1 = MD5Util.string2MD5(pwd1);
		HttpParams params = new HttpParams();
		params.put("newTradePassword", tmpPwd1);
		HttpUtil.getInstance().put(OKGO_TAG, this, "https://api.example/platform/user/perCenter/v/settingTradePwd", params, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject object) {
				try {
					String code = object.getString("code");
					// "000000" is the only code treated as success; any other code is shown
					// through ResultCodeManager's description.
					if ("000000".equals(code)) {
						// The dialog is made non-cancelable, so it can only be closed through
						// confirm, and that is where the follow-up work runs.
						AlertDialogUtil.alert(TradePwdAuthActivity.this, "交易密码设置成功！", new AlertDialogUtil.AlertListener() {
							@Override
							public void doConfirm () {
								// Sets status "1" so later reads of the cached login info see the
								// password as set; this is skipped when no login info is held.
								if(DMApplication.getInstance().getUserLoginInfo() != null){
									DMApplication.getInstance().getUserLoginInfo().setTranPasswordStatus("1");
								}
								finish();
								// Closes the other password and security screens through
								// AppManager, so the user does not land back on them.
								AppManager.getAppManager().finishActivity(FindTradePwdActivity.class);
								AppManager.getAppManager().finishActivity(ModifyTradePwdActivity.class);
								AppManager.getAppManager().finishActivity(SecurityAuthActivity.class);
							}
						}).setCancelable(false);
					}else{
						AlertDialogUtil.alert(TradePwdAuthActivity.this, ResultCodeManager.getDesc(code));
					}
				} catch (JSONException e) {
					// A malformed response is only logged; the user sees no alert.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 校验数据
	 */
	private boolean checkParams() {
		// Checks run in order, and the first failure shows its alert and returns false. For
		// example, "abcd" and "abce" both pass validateLoginPwd but fail at the equality check.
		String pwd1 = newPwd.getText().toString();
		String pwd2 = rePwd.getText().toString();
		if (TextUtils.isEmpty(pwd1)) {
			AlertDialogUtil.alert(this, "请输入交易密码！");
			return false;
		} else if (!FormatUtil.validateLoginPwd(pwd1)) {
			AlertDialogUtil.alert(this, "密码4-16个字符，区分大小写！");
			return false;
		} else if (TextUtils.isEmpty(pwd2)) {
			AlertDialogUtil.alert(this, "请确认交易密码！");
			return false;
		} else if (!FormatUtil.validateLoginPwd(pwd2)) {
			AlertDialogUtil.alert(this, "密码4-16个字符，区分大小写！");
			return false;
		} else if (!pwd1.equals(pwd2)) {
			AlertDialogUtil.alert(this, "两次密码输入不一致，请重试！");
			return false;
		}
		return true;
	}

}
