/*
 * Signs a user in with a user name, phone or email plus a password. Input is validated locally,
 * then ApiUtil.login runs. On success, loginSuccess stores the account and the encrypted password
 * in the user's local LockPwd row. It then opens gesture-password setup or MainActivity,
 * broadcasts "LoginSuccess_Receiver_Action" and finishes. Intent extras read at start
 * (forgetLockPwd, useOtherUser, fromIndex, fromUnLogin) choose which branches run. A
 * locked-account failure offers to dial a customer-service number, which the server may replace.
 */
package com.talnovel.dgx.ui.mine.setting.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.api.ApiUtil;
import com.talnovel.dgx.bean.LockPwd;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.MainActivity;
import com.talnovel.dgx.ui.mine.setting.gesture.SetGesturePasswordActivity;
import com.talnovel.dgx.utils.AppManager;
import com.talnovel.dgx.utils.DMConstant;
import com.talnovel.dgx.utils.EncryptUtil;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.db.DbUtils;
import com.talnovel.dgx.utils.db.exception.DbException;
import com.talnovel.dgx.utils.db.sqlite.Selector;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";
    private EditText user_name_et, password_et;
    /**
     * forgetLockPwd makes loginSuccess reset the gesture password; useOtherUser makes it close
     * every other activity.
     */
    private boolean forgetLockPwd, useOtherUser;
    /**
     * -1 means no tab was requested; any other value becomes MainActivity.index after login.
     */
    private int fromIndex = -1;
    private LockPwd lockPwd;
    /**
     * Default number for the locked-account dial; replaced only when the server returns a
     * non-empty one.
     */
    private String serverPhone = "40012345";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initData();
    }

    private void initData() {
        forgetLockPwd = getIntent().getBooleanExtra("forgetLockPwd", false);
        useOtherUser = getIntent().getBooleanExtra("useOtherUser", false);
        fromIndex = getIntent().getIntExtra("fromIndex", -1);
        // The lookup is asynchronous, so a dial made before it returns uses the default.
        ApiUtil.getServicePhone(OKGO_TAG, this, serverPhone -> {
            if (!StringUtils.isEmptyOrNull(serverPhone)) {
                this.serverPhone = serverPhone;
            }
        });
    }

    @Override
    protected void initView() {
        // The title back button and the hardware back key both go through backToMain.
        findViewById(R.id.btn_back).setOnClickListener(view -> backToMain());
        ((TextView) findViewById(R.id.title_text)).setText(R.string.login);

        user_name_et = (EditText) findViewById(R.id.user_name_et);
        password_et = (EditText) findViewById(R.id.password_et);
    }

    /**
     * 返回到主界面或者直接finish
     */
    private void backToMain() {
        // When opened with "fromUnLogin", every other activity is closed and MainActivity restarts
        // on the home tab before this screen finishes.
        if(getIntent().getBooleanExtra("fromUnLogin",false)){
            MainActivity.index = DMConstant.DigitalConstant.PAGE_HOME;
            AppManager.getAppManager().finishActivityWithout(LoginActivity.class);
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the application-wide flag that marks this screen as showing.
        DMApplication.isLoginViewShow = false;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // backToMain already finishes the activity; the superclass still handles the key
            // afterwards.
            backToMain();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 登陆按钮
     */
    public void login(View view) {
        if (checkClick(view.getId())) {
            // Both fields are trimmed before validation.
            checkInputInfo(user_name_et.getText().toString().trim(), password_et.getText().toString().trim());
        }
    }

    /**
     * 校验用户名、手机、邮箱和密码
     */
    private void checkInputInfo(final String userName, final String password) {
        if (StringUtils.isEmpty(userName)) {
            AlertDialogUtil.alert(this, "用户名不能为空！");
            return;
        }
        // 验证格式
        if (!FormatUtil.validateUserName(userName) && !FormatUtil.isMobileNO(userName) && !FormatUtil.validateEmail(userName)) {
            AlertDialogUtil.alert(this, "请输入正确的用户名/手机号/邮箱！");
            return;
        }
        if (StringUtils.isEmpty(password)) {
            AlertDialogUtil.alert(this, "密码不能为空！");
            return;
        }
        if (!FormatUtil.validateLoginPwd(password)) {
            AlertDialogUtil.alert(this, "密码4-16个字符，区分大小写！");
            return;
        }
        showLoadingDialog();
        ApiUtil.login(OKGO_TAG, this, userName, password, new ApiUtil.LoginCallBack() {
            @Override
            public void onSuccess() {
                dismissLoadingDialog();
                loginSuccess(userName, password);
            }

            @Override
            public void onFailure(String message) {
                dismissLoadingDialog();
                // A failure message containing "锁定" (locked) opens the customer-service dialog;
                // any other message is shown as is.
                if(message.contains("锁定")){
                    AlertDialogUtil.confirm(LoginActivity.this,
                            "用户已被锁定,请联系客服人员！", "联系客服", "确定",
                            new AlertDialogUtil.ConfirmListener() {
                                @Override
                                public void onOkClick() {
                                    // ACTION_DIAL opens the dialer with the number filled in; it
                                    // does not place the call.
                                    Intent intent = new Intent(Intent.ACTION_DIAL,
                                            Uri.parse("tel:" + serverPhone));
                                    startActivity(intent);
                                }

                                @Override
                                public void onCancelClick() {

                                }
                            });
                }else{
                    AlertDialogUtil.alert(LoginActivity.this, message);
                }
            }
        });
    }

    /**
     * 登录成功后保存用户信息，并进入相应的界面
     */
    private void loginSuccess(String account, String password) {
        // 记录回到首页时要显示的页签
        if(fromIndex != -1){
            MainActivity.index = fromIndex;
        }
        // Read after the server accepted the login; its userId keys the LockPwd row.
        UserLoginInfo userInfo = DMApplication.getInstance().getUserLoginInfo();
        DbUtils db = DbUtils.create(DMApplication.getInstance());
        try {
            // Reuses the stored row for this user, or starts a new one when none exists.
            lockPwd = (LockPwd) db.findFirst(Selector.from(LockPwd.class).where("userId", "=", userInfo.getUserId()));
            if (lockPwd == null) {
                lockPwd = new LockPwd();
            }
            lockPwd.setUserId(userInfo.getUserId());
            lockPwd.setAccount(account);
            // The password is stored encrypted with ENCRYPT_KEY, not as typed.
            lockPwd.setLoginPwd(EncryptUtil.encrypt(password, DMConstant.Config.ENCRYPT_KEY));
            if (forgetLockPwd) {//忘记手势密码重新登录时重置手势密码
                lockPwd.setHasSetLockPwd(false);
                lockPwd.setUseLockPwd(true);
                lockPwd.setPwd("");
            }
            lockPwd.setAutoLogin(true);
            // Creating the table first lets saveOrUpdate work on a first login.
            db.createTableIfNotExist(LockPwd.class);
            db.saveOrUpdate(lockPwd);
            // Example: after forgetLockPwd, hasSetLockPwd is false and useLockPwd true, so gesture
            // setup opens with the account and password.
            if (!lockPwd.isHasSetLockPwd() && lockPwd.isUseLockPwd()) {
                Intent intent = new Intent(LoginActivity.this, SetGesturePasswordActivity.class);
                intent.putExtra("from", "login");
                intent.putExtra("account", account);
                intent.putExtra("password", password);
                startActivity(intent);
            } else {
                // MainActivity is started only if AppManager holds no instance, so no second copy
                // is stacked.
                if(AppManager.getAppManager().getActivity(MainActivity.class) == null){
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                }
            }
            if(useOtherUser){//切换用户登录时销毁其他Activity
                AppManager.getAppManager().finishActivityWithout(LoginActivity.class);
            }
            // Broadcast before finishing, so listeners learn of the login even if this screen is
            // gone.
            sendBroadcast(new Intent("LoginSuccess_Receiver_Action"));
            finish();
        } catch (DbException e) {
            // On a database error nothing is broadcast and the screen stays open for a retry.
            e.printStackTrace();
            AlertDialogUtil.alert(this, "登录信息保存失败，请重试！");
        } finally {
            // Runs on both the success and the error path.
            db.close();
        }
    }

    /**
     * 忘记密码
     */
    public void findPwdOnClick(View view) {
        if (checkClick(view.getId())) {
            startActivity(new Intent(this, FindLoginPwdActivity.class));
        }
    }

    /**
     * 个人账户注册
     */
    public void personalRegister(View view) {
        if (checkClick(view.getId())) {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("userType", DMConstant.UserType.PERSONAL_USER);
            // Request code 0; onActivityResult handles the returned data without checking the
            // request code.
            startActivityForResult(intent, 0);
        }
    }

    /**
     * 企业账户注册
     */
    public void establishmentRegister(View view) {
        if (checkClick(view.getId())) {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("userType", DMConstant.UserType.ESTABLISHMENT_USER);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // A non-empty "loginPhone" from registration fills the user-name field, with the
            // cursor placed at its end.
            if (!StringUtils.isEmpty(data.getStringExtra("loginPhone"))) {
                String loginPhone = data.getStringExtra("loginPhone");
                user_name_et.setText(loginPhone);
                user_name_et.setSelection(user_name_et.getText().toString().length());
            }
        }
    }
}
