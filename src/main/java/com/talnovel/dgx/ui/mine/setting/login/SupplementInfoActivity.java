/*
 * Runs the second step of registration: it collects a user name, password, confirmation and
 * optional invite code, creates the account, logs in and opens an authentication screen that
 * depends on the user type. nextBtnOnClick runs checkParams and then register, which posts the
 * MD5-hashed password with the mobile number and userType received from RegisterActivity. On
 * success it sets a preference flag and MainActivity.index, then doLogin signs in with the plain
 * name and password. After login, saveUserInfoToDb writes an auto-login record on a worker thread
 * while gotoAuth starts the authentication screen.
 */
package com.talnovel.dgx.ui.mine.setting.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.api.ApiUtil;
import com.talnovel.dgx.bean.LockPwd;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.MainActivity;
import com.talnovel.dgx.ui.mine.setting.auth.RealNameAuthActivity;
import com.talnovel.dgx.utils.DMConstant;
import com.talnovel.dgx.utils.EncryptUtil;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.MD5Util;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.SharedPreferenceUtils;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.ThreadsPool;
import com.talnovel.dgx.utils.db.DbUtils;
import com.talnovel.dgx.utils.db.exception.DbException;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SupplementInfoActivity extends BaseActivity {
    /**
     * Created lazily on the worker thread in saveUserInfoToDb and closed after each save attempt.
     */
    DbUtils db = null;
    private EditText userName;
    private EditText userPwd;
    private EditText rePwd;
    private EditText et_inviteCode;

    private int userType;
    /**
     * The number checked in the previous step; it is sent with the registration and passed on to
     * the authentication screen.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplement_info);
        userType = getIntent().getIntExtra("userType", DMConstant.UserType.PERSONAL_USER);
        mobile = getIntent().getStringExtra("mobile");
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        TextView tvTitleName = findViewById(R.id.title_text);
        tvTitleName.setText(R.string.supplement_info);
        userName = findViewById(R.id.userName);
        userPwd = findViewById(R.id.userPwd);
        rePwd = findViewById(R.id.rePwd);
        et_inviteCode = findViewById(R.id.et_inviteCode);
    }


    public void nextBtnOnClick(View v) {
        if (!checkClick(v.getId())) {
            return;
        }
        if (checkParams()) register();
    }

    private void register() {
        showLoadingDialog();
        final String name = userName.getText().toString();
        final String password = this.userPwd.getText().toString();
        String inviteCode = et_inviteCode.getText().toString();
        HttpParams httpParams = new HttpParams();
        httpParams.put("userName", name);
        // The server gets an MD5 digest of the password, while the plain text stays in the local
        // variable for the login call and for local storage.
        httpParams.put("password", MD5Util.string2MD5(password));
        httpParams.put("mobile", mobile);
        httpParams.put("userType", userType);
        httpParams.put("source", 3);
        httpParams.put("opSource", 3);
        httpParams.put("registerSourceType", 2);
        httpParams.put("lastLoginIp", "");
        httpParams.put("extensionCode", inviteCode);
        HttpUtil.getInstance().post(OKGO_TAG, this, "https://www.app.example/platform/home/frontRegister/v/frontUserInfo", httpParams, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject resultData) {
                dismissLoadingDialog();
                try {
                    String errorCode = resultData.getString("code");
                    if ("000000".equals(errorCode)) {
                        //注册成功
                        SharedPreferenceUtils.put(SupplementInfoActivity.this, "isShowRegisterTip", true);
                        // Sets MainActivity's static index to the account page constant before the
                        // login and authentication steps.
                        MainActivity.index = DMConstant.DigitalConstant.PAGE_MY_ACCOUNT;
                        // The login uses the plain password, not the digest sent at registration.
                        doLogin(name, password);
                    } else {
                        AlertDialogUtil.alert(SupplementInfoActivity.this, ResultCodeManager.getDesc(errorCode));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, Context context) {
                dismissLoadingDialog();
            }
        });
    }


    private void doLogin(final String userName, final String password) {
        ApiUtil.login(OKGO_TAG, this, userName, password, new ApiUtil.LoginCallBack() {
            @Override
            public void onSuccess() {
                // The save is queued on a worker thread and gotoAuth runs at once, so the
                // authentication screen may open before the record is written.
                saveUserInfoToDb(userName, password);
                gotoAuth();
            }

            @Override
            public void onFailure(String error) {
                AlertDialogUtil.alert(SupplementInfoActivity.this, error);
            }
        });
    }

    //保存用户名密码到local
    private void saveUserInfoToDb(final String userName, final String password) {
        // Clears the "hasLocked" preference on the calling thread, before the background write
        // starts.
        SharedPreferenceUtils.put(this, "hasLocked", false);
        ThreadsPool.executeOnExecutor(new Runnable() {
            @Override
            public void run() {
                if (db == null) {
                    db = DbUtils.create(SupplementInfoActivity.this);
                }
                try {
                    db.createTableIfNotExist(LockPwd.class);
                    // Reads the user id from DMApplication's current login info; this path runs
                    // only after ApiUtil.login reports success.
                    String id = DMApplication.getInstance().getUserLoginInfo().getUserId();
                    LockPwd autoLogin = new LockPwd();
                    autoLogin.setUserId(id);
                    if (!StringUtils.isEmptyOrNull(password)) {
                        // The stored password is encrypted with EncryptUtil and the configured key
                        // rather than hashed; account and password are set only when the password
                        // is not empty.
                        String encryptPwd = EncryptUtil.encrypt(password, DMConstant.Config.ENCRYPT_KEY);
                        autoLogin.setAccount(userName);
                        autoLogin.setLoginPwd(encryptPwd);
                    }
                    autoLogin.setUserId(DMApplication.getInstance().getUserLoginInfo().getUserId());
                    // Marks the record for auto-login with the lock password turned on but not yet
                    // set.
                    autoLogin.setAutoLogin(true);
                    autoLogin.setUseLockPwd(true);
                    autoLogin.setHasSetLockPwd(false);
                    db.saveOrUpdate(autoLogin);
                } catch (DbException e) {
                    e.printStackTrace();
                } finally {
                    db.close();
                }
            }
        });
    }

    /**
     * Checks run in this order: name empty, name format, password empty, invite code length,
     * password format, confirmation match. The invite code is checked only when filled in, so
     * "12345" is rejected while an empty code passes.
     */
    private boolean checkParams() {
        String userNameStr = userName.getText().toString();
        String pwdStr = userPwd.getText().toString();
        String rePwdStr = rePwd.getText().toString();
        String inviteCode = et_inviteCode.getText().toString();
        if (TextUtils.isEmpty(userNameStr)) {
            AlertDialogUtil.alert(this, "用户名不能为空！");
            return false;
        } else if (!FormatUtil.validateUserName(userNameStr)) {
            AlertDialogUtil.alert(this, "用户名格式不正确，由6-18个字符，由字母、数字、下划线组成，需以字母开头！");
            return false;
        } else if (TextUtils.isEmpty(pwdStr)) {
            AlertDialogUtil.alert(this, "密码不能为空！");
            return false;
        } else if (!TextUtils.isEmpty(inviteCode) && inviteCode.length() != 6) {
            AlertDialogUtil.alert(this, "邀请码长度必须为6位！");
            return false;
        } else if (!FormatUtil.validateLoginPwd(pwdStr)) {
            AlertDialogUtil.alert(this, "密码4-16个字符，区分大小写！");
            return false;
        } else if (!pwdStr.equals(rePwdStr)) {
            AlertDialogUtil.alert(this, "两次密码输入不一致，请重试！");
            return false;
        }
        return true;
    }

    private void gotoAuth() {
// userType      1：个人认证        2：企业认证
        Intent it = new Intent();
        // Account and password are read again from the fields as plain text and passed as extras.
        it.putExtra("account", userName.getText().toString());
        it.putExtra("password", userPwd.getText().toString());
        // Only PERSONAL_USER and ESTABLISHMENT_USER pick a target class; both add the same
        // "userType" and "mobile" extras below.
        switch (userType) {
            case DMConstant.UserType.PERSONAL_USER:
                it.setClass(this, RealNameAuthActivity.class);
                break;
            case DMConstant.UserType.ESTABLISHMENT_USER:
                it.setClass(this, OrganizationAuthActivity.class);

                break;
        }
        it.putExtra("userType", userType).putExtra("mobile", mobile);
        startActivity(it);
    }

}
