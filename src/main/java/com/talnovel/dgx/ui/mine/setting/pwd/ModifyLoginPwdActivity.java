/*
 * Changes the login password of the signed-in user. confirmOnClick runs checkParams, which may
 * compare the old password against a locally stored encrypted copy passed in as the "lockPwd"
 * extra. It then sends the user id and MD5 hashes of the old and new passwords in a PUT request.
 * On success, savePwd stores the new password encrypted in the local LockPwd table with auto-login
 * off, and once the user confirms the alert the login info is cleared and the login screen opened.
 * Server code "200007" instead offers the find-login-password flow. forgetPwdOnClick opens that
 * flow, or offers phone binding when the mobile status is not "1".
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
import com.talnovel.dgx.ui.mine.setting.auth.PhoneAuthActivity;
import com.talnovel.dgx.ui.mine.setting.login.FindLoginPwdActivity;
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

public class ModifyLoginPwdActivity extends BaseActivity {

    /**
     * Old password, new password and a repeat of the new password, bound in initView.
     */
    private EditText oldPwd,newPwd,rePwd;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_modify_login_pwd);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.modify_login_pwd);

        oldPwd = (EditText) findViewById(R.id.oldPwd);
        newPwd = (EditText) findViewById(R.id.newPwd);
        rePwd = (EditText) findViewById(R.id.rePwd);
    }

    /**
     * 确认
     */
    public void confirmOnClick(View v) {
        // Nothing is sent unless checkClick accepts the view id and every check in checkParams
        // passes.
        if (checkClick(v.getId())) {
            if (checkParams()) {
                // Captured as final before the request, so the callback stores the value that was
                // submitted even if the field is edited while the request is pending.
                final String password=newPwd.getText().toString();
                HttpParams params = new HttpParams();
                params.put("userId", DMApplication.getInstance().getUserLoginInfo().getUserId());
                params.put("oldPassword", MD5Util.string2MD5(oldPwd.getText().toString()));
                params.put("newPassword", MD5Util.string2MD5(password));
                HttpUtil.getInstance().put(OKGO_TAG, this, "https://www.agri-pay.example/platform/user/perCenter/v/userPassword", params, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        try {
                            String code = json.getString("code");
                            if ("000000".equals(code)) {
                                // The local copy is written before the alert appears, so it is
                                // updated even if the user never confirms the dialog.
                                savePwd(password);
                                AlertDialogUtil.alert(ModifyLoginPwdActivity.this
                                        , "\u5bc6\u7801\u4fee\u6539\u6210\u529f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\uff01"
                                        , new AlertDialogUtil.AlertListener() {
                                            @Override
                                            public void doConfirm() {
                                                // On confirm, this class is passed to AppManager's
                                                // finishActivityWithout, the login info is set to
                                                // null, MainActivity is pointed at the home page and
                                                // LoginActivity is opened, so the user must sign in
                                                // again; finish comes last so this screen closes
                                                // too.
                                                AppManager.getAppManager().finishActivityWithout(ModifyLoginPwdActivity.class);
                                                DMApplication.getInstance().setUserLoginInfo(null);
                                                MainActivity.index = DMConstant.DigitalConstant.PAGE_HOME;
                                                startActivity(new Intent(ModifyLoginPwdActivity.this, LoginActivity.class));

                                                finish();
                                            }
                                        });
                            } else if ("200007".equals(code)) {
                                // Code "200007" gets a two-button dialog whose confirm button
                                // opens the find-login-password screen; its cancel handler does
                                // nothing.
                                AlertDialogUtil.confirm(ModifyLoginPwdActivity.this
                                        , "\u539f\u5bc6\u7801\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u8bd5\uff01"
                                        , "\u5fd8\u8bb0\u5bc6\u7801"
                                        , "\u786e\u5b9a"
                                        , new AlertDialogUtil.ConfirmListener() {
                                            @Override
                                            public void onOkClick() {
                                                startActivity(new Intent(ModifyLoginPwdActivity.this, FindLoginPwdActivity.class));
                                            }

                                            @Override
                                            public void onCancelClick() {

                                            }
                                        }
                                );
                            } else {
                                // Any other code shows the description ResultCodeManager returns
                                // for it.
                                AlertDialogUtil.alert(ModifyLoginPwdActivity.this, ResultCodeManager.getDesc(code));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
    
    /**
     * 保存密码
     * */
    private void savePwd(String newpwd){
    	// Opens a database handle that the finally block closes on every path, including a
    	// DbException.
    	DbUtils userDao= DbUtils.create(this);
    	try {
			// Creating the table first lets findFirst run on a device where no LockPwd row has
			// ever been stored.
			userDao.createTableIfNotExist(LockPwd.class);
			String userId = DMApplication.getInstance().getUserLoginInfo().getUserId();
			LockPwd lockPwd= userDao.findFirst(Selector.from(LockPwd.class).where("userId", "=", userId));
			// With no row for this user yet, a new record is built, and saveOrUpdate then stores
			// it as a new row.
			if (null == lockPwd) {
				lockPwd = new LockPwd();
			}
			// Stored encrypted with ENCRYPT_KEY, the same form checkParams compares against; the
			// server receives MD5 hashes instead.
			String encrytext=EncryptUtil.encrypt(newpwd, DMConstant.Config.ENCRYPT_KEY);
			lockPwd.setUserId(userId);
			lockPwd.setLoginPwd(encrytext);
			// Auto-login is switched off, matching the forced re-login after a successful change.
			lockPwd.setAutoLogin(false);
			userDao.saveOrUpdate(lockPwd);
		} catch (DbException e) {
			// A database error is only printed; the caller still shows the success alert.
			e.printStackTrace();
		}finally {
			userDao.close();
		}
    }

    private boolean checkParams() {

        String oldPwdStr = oldPwd.getText().toString();
        String newPwdStr = newPwd.getText().toString();
        String rePwdStr = rePwd.getText().toString();

        if (TextUtils.isEmpty(oldPwdStr)) {
            AlertDialogUtil.alert(this, "\u539f\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return false;
        }
        // When the starting intent carries a LockPwd, the old password is checked locally by
        // encrypting it and comparing the result with the stored value. Without that extra this
        // check is skipped and the server alone decides.
        LockPwd lockPwd=(LockPwd)getIntent().getSerializableExtra("lockPwd");
        if (null != lockPwd && !EncryptUtil.encrypt(oldPwdStr, DMConstant.Config.ENCRYPT_KEY).equals(lockPwd.getLoginPwd())) {
        	AlertDialogUtil.alert(this, "\u539f\u5bc6\u7801\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u8bd5");
            return false;
		}

        if (TextUtils.isEmpty(newPwdStr)) {
            AlertDialogUtil.alert(this, "\u65b0\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return false;
        }
        // Checked before the format and match rules, so an unchanged password is reported even if
        // it would also fail the format rule.
        if(oldPwdStr.equals(newPwdStr)){
        	AlertDialogUtil.alert(this, "\u65b0\u5bc6\u7801\u4e0d\u80fd\u548c\u539f\u5bc6\u7801\u76f8\u540c");
            return false;
        }
        // The format rule is delegated to FormatUtil.validateLoginPwd.
        if (!FormatUtil.validateLoginPwd(newPwdStr)) {
            AlertDialogUtil.alert(this, "\u5bc6\u78014-16\u4e2a\u5b57\u7b26\uff0c\u533a\u5206\u5927\u5c0f\u5199\uff01");
            return false;
        }
        // The repeat is compared last, after the new password has passed every other rule.
        if (!newPwdStr.equals(rePwdStr)) {
            AlertDialogUtil.alert(this, "\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u8bd5\uff01");
            return false;
        }

        return true;
    }

    /**
     * 忘记密码
     */
    public void forgetPwdOnClick(View v) {
        if (checkClick(v.getId())) {
            // Only a mobile status of "1" opens FindLoginPwdActivity; any other value shows the
            // binding prompt.
            boolean isPhoneAuth = DMApplication.getInstance().getUserLoginInfo().getMobileStatus().equals("1");
            if (!isPhoneAuth) {
                unbindPhone();
            } else {
                startActivity(new Intent(this, FindLoginPwdActivity.class));
            }
        }
    }

    // 手机未绑定，不能找回登录密码
    private void unbindPhone() {
        // The confirm button opens PhoneAuthActivity; the cancel handler does nothing.
        AlertDialogUtil.confirm(this, "\u62b1\u6b49\uff0c\u60a8\u672a\u7ed1\u5b9a\u624b\u673a\uff0c\u4e0d\u80fd\u627e\u56de\u767b\u9646\u5bc6\u7801\uff01", "\u53bb\u7ed1\u5b9a", "\u786e\u5b9a", new AlertDialogUtil.ConfirmListener() {

            @Override
            public void onOkClick() {
                startActivity(new Intent(ModifyLoginPwdActivity.this, PhoneAuthActivity.class));
            }

            @Override
            public void onCancelClick() {
            }
        });
    }
}
