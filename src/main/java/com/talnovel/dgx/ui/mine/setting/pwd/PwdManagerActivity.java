/*
 * Runs the password-management screen. On every resume it asks the server for account info, then
 * labels and wires the trade-password button from the refreshed login info. It also reads the
 * current user's local LockPwd row on a pool thread to relabel the gesture button. The lockPwd
 * field filled by that read is later used by the click handlers: it is handed to the
 * login-password screen, and it decides whether the gesture setup first asks for the login
 * password, checked against the stored encrypted value. A wrong password leads either to password
 * recovery or to phone binding, depending on the mobile status.
 */
package com.talnovel.dgx.ui.mine.setting.pwd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.api.ApiUtil;
import com.talnovel.dgx.bean.LockPwd;
import com.talnovel.dgx.bean.UserAccountInfo;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.mine.setting.auth.PhoneAuthActivity;
import com.talnovel.dgx.ui.mine.setting.auth.TradePwdAuthActivity;
import com.talnovel.dgx.ui.mine.setting.gesture.SetGesturePasswordActivity;
import com.talnovel.dgx.ui.mine.setting.login.FindLoginPwdActivity;
import com.talnovel.dgx.utils.DMConstant;
import com.talnovel.dgx.utils.EncryptUtil;
import com.talnovel.dgx.utils.PackageUtils;
import com.talnovel.dgx.utils.ThreadsPool;
import com.talnovel.dgx.utils.db.DbUtils;
import com.talnovel.dgx.utils.db.exception.DbException;
import com.talnovel.dgx.utils.db.sqlite.Selector;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

public class PwdManagerActivity extends BaseActivity {

	/**
	 * Re-read from the application on each resume and again in the account callback; while null,
	 * setViewContent leaves the trade button untouched.
	 */
	private UserLoginInfo mUserLoginInfo;
	/**
	 * Written on a pool thread and read by main-thread click handlers; stays null when the user
	 * has no row or the read has not finished, which sends a gesture click straight to setup.
	 */
	private LockPwd lockPwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_manager);
		// Data loading is left to onResume, which always follows onCreate, so it also reruns when
		// the user returns from a child screen.
		initView();
	}
	
	private void initData() {
		mUserLoginInfo = DMApplication.getInstance().getUserLoginInfo();
		getUserGestureInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The account request is asynchronous, so initData sets mUserLoginInfo first and the
		// callback overwrites it later.
		getUserBasicInfo();
		initData();
	}
	
	private void getUserGestureInfo() {
		ThreadsPool.executeOnExecutor(new Runnable() {
			@Override
			public void run() {
				DbUtils db = DbUtils.create(PwdManagerActivity.this);
				try {
					// Creating the table first keeps findFirst from failing when nothing has been
					// stored yet.
					db.createTableIfNotExist(LockPwd.class);
					String userId = DMApplication.getInstance().getUserLoginInfo().getUserId();
					lockPwd = (LockPwd) db.findFirst(Selector.from(LockPwd.class).where("userId", "=", userId));//获取登陆信息
					if (lockPwd != null) {
						
						if (lockPwd.isHasSetLockPwd()) {
							// A Handler on the main looper moves the label change onto the UI
							// thread, since this code runs on a pool thread; the message content
							// is ignored.
							new Handler(getMainLooper()) {

								@Override
								public void handleMessage(
										Message msgx) {
									((TextView)findViewById(R.id.gesture_pwd_btn)).setText("修改手势密码");
								}
								
							}.sendEmptyMessage(0);
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				} finally {
					// Runs even after a DbException, so the database is closed on every path.
					db.close();
				}
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		((TextView)findViewById(R.id.title_text)).setText(R.string.setting_pwd_manager);
	}
	
	/**
	 * 获取用户基本信息
	 */
	private void getUserBasicInfo() {
		ApiUtil.getUserAccountInfo(OKGO_TAG, this, new ApiUtil.GetUserAccountInfoCallBack() {
			
			@Override
			public void onGetUserAccountInfo(UserAccountInfo result, String message) {
				// Ignores result and message and reads the login info from the application again.
				mUserLoginInfo = DMApplication.getInstance().getUserLoginInfo();
				setViewContent();
			}
		});
	}
	
	private void setViewContent() {
		if (mUserLoginInfo != null) {
			// Only status "1" counts as set; any other value, including null, offers setup through
			// the auth screen instead.
			if ("1".equals(mUserLoginInfo.getTranPasswordStatus())) {
				((TextView)findViewById(R.id.deal_pwd_btn)).setText("修改交易密码");
				findViewById(R.id.deal_pwd_btn).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						gotoTradePwdModify();
					}
				});
			} else {
				((TextView)findViewById(R.id.deal_pwd_btn)).setText("设置交易密码");
				findViewById(R.id.deal_pwd_btn).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						gotoTradePwdAuth();
					}
				});
			}
		}
	}
	
	private void gotoTradePwdAuth() {
		Intent intent = new Intent(this, TradePwdAuthActivity.class);
		startActivity(intent);
	}
	
	private void gotoTradePwdModify() {
		Intent intent = new Intent(this, ModifyTradePwdActivity.class);
		startActivity(intent);
	}

	
	public void modifyLoginPwdOnClick(View v) {
		if (checkClick(v.getId())) {
			Intent intent = new Intent(this, ModifyLoginPwdActivity.class);
			// Passes lockPwd as it stands, which can be null if the background read found nothing
			// or has not finished.
			intent.putExtra("lockPwd",lockPwd);
			startActivity(intent);
		}
	}
	/**
	 * 设置手势密码
	 * 1，判断历史有没有设过手势密码
	 * 2，如果没有则跳转到设置手势密码页面
	 * 3，如果有则要求用户输入登录密码
	 * 4，如果用户登录密码错误则提示用户并提供找回密码入口
	 */
	public void settingGesturePwdOnClick(View v) {
		if (checkClick(v.getId())) {
			if (lockPwd != null && lockPwd.isHasSetLockPwd()) {//有设锁屏密码
				
				AlertDialogUtil.promptOne(this, "请输入登录密码", null, true, new AlertDialogUtil.PromptListener() {
					
					@Override
					public void onOkClick(EditText et) {
						PackageUtils.closeKey(PwdManagerActivity.this);
						// The typed text is trimmed and encrypted with the same key
						// SettingLoginPwdActivity uses when storing it, so the two ciphertexts can
						// be compared directly.
						String password = EncryptUtil.encrypt(et.getText().toString().trim(), DMConstant.Config.ENCRYPT_KEY);
						if (password.equals(lockPwd.getLoginPwd())) {
							Intent intent = new Intent(PwdManagerActivity.this, SetGesturePasswordActivity.class);
							startActivity(intent);
						} else {
							loginPwdError();
						}
					}
					
					@Override
					public void onCancelClick() {
						
					}
				});
				
				
			} else {
				Intent intent = new Intent(this, SetGesturePasswordActivity.class);
				startActivity(intent);
			}
		}
	}
	/**
	 * 登录密码错误
	 */
	private void loginPwdError() {
		AlertDialogUtil.confirm(this, "登录密码不正确，请重试！", "找回密码", "确定", new AlertDialogUtil.ConfirmListener() {
			
			@Override
			public void onOkClick() {
				// Any status other than "1" means no bound phone, so the user is sent to bind one
				// before recovery.
				if (!mUserLoginInfo.getMobileStatus().equals("1")) {//未绑定手机
					unbindPhone();
				} else {
					Intent intent = new Intent(PwdManagerActivity.this, FindLoginPwdActivity.class);
					startActivity(intent);
				}
			}
			
			@Override
			public void onCancelClick() {
				
				
			}
		});
	}
	
	/**
	 * 未绑定手机
	 */
	private void unbindPhone() {
		AlertDialogUtil.confirm(this, "抱歉，您未绑定手机，不能找回登陆密码！", "去绑定", "确定", new AlertDialogUtil.ConfirmListener() {
			
			@Override
			public void onOkClick() {
				Intent intent = new Intent(PwdManagerActivity.this, PhoneAuthActivity.class);
				startActivity(intent);
			}
			
			@Override
			public void onCancelClick() {
				
				
			}
		});
	}
	
	public void settingTradePwdOnClick(View v) {
		checkClick(v.getId());
	}

}
