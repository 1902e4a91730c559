/*
 * Sets a new login password after verification: the login name and code arrive as intent extras,
 * checkParams validates the two fields, and the MD5 of the new password is sent with the name and
 * code in a PUT request. On success, if a user is logged in, the plaintext is encrypted and stored
 * in that user's LockPwd row, the same row the password manager compares against. A dialog then
 * finishes the other activities, clears the login info and opens the login screen.
 */
package com.talnovel.dgx.ui.mine.setting.pwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.LockPwd;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.MainActivity;
import com.talnovel.dgx.ui.mine.setting.login.LoginActivity;
import com.talnovel.dgx.utils.AppManager;
import com.talnovel.dgx.utils.DMConstant;
import com.talnovel.dgx.utils.EncryptUtil;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.MD5Util;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.db.DbUtils;
import com.talnovel.dgx.utils.db.exception.DbException;
import com.talnovel.dgx.utils.db.sqlite.Selector;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingLoginPwdActivity extends BaseActivity {
	private EditText newPwd;
	private EditText rePwd;
	private String loginName;
	private String code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_login_pwd);
		// Both extras are sent unchanged; they are null if the caller did not supply them.
		loginName = getIntent().getStringExtra("loginName");
		code = getIntent().getStringExtra("code");
		initView();
	}
	@Override
	protected void initView() {
		super.initView();
		((TextView)findViewById(R.id.title_text)).setText(R.string.setting_pwd);
		newPwd = (EditText) findViewById(R.id.newPwd);
		rePwd = (EditText) findViewById(R.id.rePwd);
	}
	
	public void confirmOnClick(View v) {
		if (checkClick(v.getId())) {
			// checkParams shows its own alert on failure, so nothing more is needed here.
			if (checkParams()) {
				HttpParams params = new  HttpParams();
				params.put("userName",loginName);
				params.put("password",MD5Util.string2MD5(newPwd.getText().toString()));
				params.put("code",code);
				HttpUtil.getInstance().put(OKGO_TAG, this, "https://api.example/platform/home/frontLogin/v/password", params, new HttpCallBack() {
					
					@Override
					public void onSuccess(JSONObject json) {
						try {
							// This local code shadows the field code that was sent in the request.
							String code = json.getString("code");
							if ("000000".equals(code)) {
								// savePwd needs the logged-in user's id, so it runs only when a
								// session exists.
								if (DMApplication.getInstance().isLogined()) {
									savePwd(newPwd.getText().toString());
								}
								AlertDialogUtil.alert(SettingLoginPwdActivity.this, "密码设置成功，请重新登录！", new AlertDialogUtil.AlertListener() {
									
									@Override
									public void doConfirm() {
										// Closes every other screen before clearing the session,
										// then opens login and finishes this one, leaving login as
										// the only screen.
										AppManager.getAppManager().finishActivityWithout(SettingLoginPwdActivity.class);
										DMApplication.getInstance().setUserLoginInfo(null);
										MainActivity.index = DMConstant.DigitalConstant.PAGE_HOME;
										startActivity(new Intent(SettingLoginPwdActivity.this, LoginActivity.class));
										finish();
									}
								});
							} else {
								// Any other code is turned into a message through
								// ResultCodeManager.
								AlertDialogUtil.alert(SettingLoginPwdActivity.this, ResultCodeManager.getDesc(code));
							}
						} catch (JSONException e) {
							// A reply without a code field only gets a stack trace; no dialog is
							// shown.
							e.printStackTrace();
						}
					}
				});
			}
		}
	}
	
	/**
	 * 记住密码
	 */
	private void savePwd(String newPwd2) {
		LockPwd lockPwd;
		DbUtils db = DbUtils.create(this);
		try {
			db.createTableIfNotExist(LockPwd.class);
			String userId = DMApplication.getInstance().getUserLoginInfo().getUserId();
			lockPwd = (LockPwd) db.findFirst(Selector.from(LockPwd.class).where("userId", "=", userId));//获取登陆信息
			// With no row for this user a new one is built, and saveOrUpdate inserts it; otherwise
			// the existing row is updated.
			if (lockPwd == null) {
				lockPwd = new LockPwd();
			}
			String encryptedPwd = EncryptUtil.encrypt(newPwd2, DMConstant.Config.ENCRYPT_KEY);
			lockPwd.setUserId(userId);
			lockPwd.setLoginPwd(encryptedPwd);
			// Auto login is switched off so the next start needs the new password.
			lockPwd.setAutoLogin(false);//设置不自动登录
			db.saveOrUpdate(lockPwd);
		} catch (DbException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	
	/**
	 * Checks run in order (empty, format, match), and the first failure alerts and returns false;
	 * for example, an empty first field reports empty even when the second field is also empty.
	 */
	private boolean checkParams() {
		String tempPwd = newPwd.getText().toString();
		String tempRePwd = rePwd.getText().toString();
		
		if (TextUtils.isEmpty(tempPwd)) {
			AlertDialogUtil.alert(SettingLoginPwdActivity.this, "密码不能为空！");
			return false;
		}
		
		if (!FormatUtil.validateLoginPwd(tempPwd)) {
			AlertDialogUtil.alert(this, "密码4-16个字符，区分大小写！");
			return false;
		}
		
		if (!tempPwd.equals(tempRePwd)) {
			AlertDialogUtil.alert(this, "两次密码输入不一致，请重试！");
			return false;
		}
		
		return true;
	}

}
