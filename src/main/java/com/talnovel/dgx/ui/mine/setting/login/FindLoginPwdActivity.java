/*
 * Lets a user recover a forgotten login password by proving they own a phone number. The user
 * types a number, or, when logged in with a bound mobile, sees it masked. They request an SMS code
 * and then submit it. On acceptance, SettingLoginPwdActivity opens with the phone and code.
 * getVerifyCode validates the number, and for a logged-out user it first asks the server whether
 * the number is registered before realGetVerifyCode requests a code. A successful send records the
 * target phone and starts a 60-second countdown that disables the button. checkParams later
 * requires that a code was requested for the same phone and is six characters long.
 */
package com.talnovel.dgx.ui.mine.setting.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.mine.setting.pwd.SettingLoginPwdActivity;
import com.talnovel.dgx.utils.DMConstant;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FindLoginPwdActivity extends BaseActivity {
    private EditText phoneEdit,verifyEdit;
    private Button verifyBtn;
    private CountDownTimer phoneDownTimer;
    /**
     * Countdown length in milliseconds: 1 * 60 * 1000 = 60000, i.e. 60 seconds; it is not reduced
     * as the timer ticks.
     */
    private long remainTime = 1 * 60 * 1000;
    /**
     * Set only after the server confirms a code was sent; checkParams refuses to continue while it
     * is false.
     */
    private boolean isCilckGetCode = false;
    /**
     * phoneStr holds the real number, even when the field shows a masked one; getCodePhone is the
     * number the last code was sent to.
     */
    private String phoneStr = "",verifyStr = "",getCodePhone;
    /**
     * True while the countdown ticks, false once it finishes.
     */
    private boolean isdowning;
    private long lastTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_login_pwd);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title_text)).setText(R.string.get_password);
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        verifyEdit = (EditText) findViewById(R.id.verifyEdit);
        verifyBtn = (Button) findViewById(R.id.verifyBtn);
        UserLoginInfo userInfo = DMApplication.getInstance().getUserLoginInfo();
        // With a bound mobile (status "1"), the stored number is used directly and shown masked;
        // e.g. 12345678901 gives "123" + "****" + "8901" = "123****8901".
        if(DMApplication.getInstance().isLogined() && userInfo != null && userInfo.getMobileStatus().equals("1")){
            phoneStr = userInfo.getMobile();
            phoneEdit.setText(phoneStr.substring(0,3)+"****"+phoneStr.substring(7));
            // A non-focusable field also tells checkGetVerifyCode to keep phoneStr rather than
            // read the masked text.
            phoneEdit.setFocusable(false);
        }
    }

    /**
     * 获取验证码
     */
    public void getVerifyCode(View view){
        // Proceeds only when checkClick accepts this button's id.
        if(checkClick(view.getId())){
            //先校验手机号
            if(checkGetVerifyCode()){
                //已登录则直接发送验证码，否则先校验手机号是否已注册
                if(DMApplication.getInstance().isLogined()){
                    realGetVerifyCode();
                }else{
                    checkIsPhoneExist();
                }
            }
        }
    }

    /**
     * 校验手机号是否被注册
     */
    private void checkIsPhoneExist() {
        // The loading dialog is dismissed in both the success and the failure callback below.
        showLoadingDialog();
        HttpParams params = new HttpParams();
        // The entered phone is checked for uniqueness as a user name.
        params.put("userName", phoneStr);
        params.put("loginType", 1);
        HttpUtil.getInstance().get(OKGO_TAG,this, "https://www.farmfund.example/platform/home/frontRegister/v/userNameUnique", params,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject jo) {
                        dismissLoadingDialog();
                        try {
                            String code = jo.getString("code");
                            if ("200019".equals(code)) {//已注册
                                // realGetVerifyCode shows no loading dialog of its own, so the one
                                // dismissed above is not reopened.
                                realGetVerifyCode();
                            } else if ("000000".equals(code)) {//未注册
                                AlertDialogUtil.confirm(FindLoginPwdActivity.this,
                                        "手机号码未注册，你可以用它来注册一个新账号！",
                                        "去注册", "确定", new AlertDialogUtil.ConfirmListener() {
                                            @Override
                                            public void onOkClick() {
                                                // For a logged-out user the field is editable, so
                                                // its trimmed text is the real number, passed to
                                                // registration as "defaultPhone".
                                                startActivity(new Intent(FindLoginPwdActivity.this,RegisterActivity.class)
                                                        .putExtra("defaultPhone",phoneEdit.getText().toString().trim()));
                                            }

                                            @Override
                                            public void onCancelClick() {
                                            }
                                        });
                            }else{
                                // Any other code shows the server's error message.
                                ResultCodeManager.showErrorToast(jo);
                            }
                        } catch (JSONException e) {
                            // A response without "code" is only logged; the dialog is already
                            // closed.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, Context context) {
                        super.onFailure(t, context);
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Asks the server to send a code of type FIND_LOGIN_PWD to phoneStr; no onFailure override is
     * declared here.
     */
    private void realGetVerifyCode() {
        HttpParams params = new HttpParams();
        params.put("verifyMethod", phoneStr);
        params.put("type", DMConstant.VerifyCodeType.FIND_LOGIN_PWD);
        HttpUtil.getInstance().post(OKGO_TAG, this, "https://www.farmfund.example/platform/common/message/v/verifyCode", params,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject jo) {
                        try {
                            String code = jo.getString("code");
                            if ("000000".equals(code)) {
                                isCilckGetCode = true;
                                // Remembering the target phone lets checkParams notice if the user
                                // edits the number after requesting a code.
                                getCodePhone = phoneStr;
                                startDownTimer(remainTime);
                                showToast(getString(R.string.verify_code_send));
                            } else {
                                ResultCodeManager.showErrorToast(jo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 下一步
     */
    public void nextOnClick(View view){
        // checkParams runs only after checkClick passes, and it refreshes phoneStr and verifyStr
        // used in the request below.
        if(checkClick(view.getId()) && checkParams()){
            showLoadingDialog();
            HttpParams params = new HttpParams();
            params.put("verifyMethod", phoneStr);
            params.put("type", DMConstant.VerifyCodeType.FIND_LOGIN_PWD);
            // Same verifyMethod and type as the send request, so the server checks the code
            // against what it sent.
            params.put("verifyCode", verifyStr);

            HttpUtil.getInstance().post(OKGO_TAG, this, "https://www.farmfund.example/platform/common/message/v/commonVerifyCode", params, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject jo) {
                    dismissLoadingDialog();
                    try {
                        String code = jo.getString("code");
                        if ("000000".equals(code)) {
                            Intent intent = new Intent(FindLoginPwdActivity.this, SettingLoginPwdActivity.class);
                            // The new screen receives the phone as "loginName" and the verified
                            // code as "code"; this activity stays open underneath.
                            intent.putExtra("loginName", phoneStr);
                            intent.putExtra("code", verifyStr);
                            startActivity(intent);
                        } else {
                            ResultCodeManager.showErrorToast(jo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, Context context) {
                    super.onFailure(t, context);
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * 校验手机号码
     */
    private boolean checkGetVerifyCode() {
        // A non-focusable field holds masked text, so phoneStr keeps the stored mobile from
        // initView; otherwise the typed text is used.
        if(phoneEdit.isFocusable()){
            phoneStr = phoneEdit.getText().toString();
        }
        if(StringUtils.isEmptyOrNull(phoneStr)){
            AlertDialogUtil.alert(this, "手机号码不能为空！");
            return false;
        }
        if(!FormatUtil.isMobileNO(phoneStr)){
            AlertDialogUtil.alert(this, "手机号码格式有误，请重试！");
            return false;
        }
        return true;
    }

    /**
     * 校验参数
     */
    private boolean checkParams() {
        if(!checkGetVerifyCode()){
            return false;
        }
        //校验手机号是否点击过获取验证码
        if(isCilckGetCode && !getCodePhone.equals(phoneStr)){
            isCilckGetCode = false;
            verifyEdit.setText("");
            AlertDialogUtil.alert(this, "您换了另一个手机号，请重新获取验证码！");
            return false;
        }
        if(!isCilckGetCode){
            AlertDialogUtil.alert(this, "请先获取验证码！");
            return false;
        }
        verifyStr = verifyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(verifyStr)) {
            AlertDialogUtil.alert(this, "请输入手机验证码！");
            return false;
        }
        // Exactly six characters after trimming; the characters themselves are not checked.
        if (verifyStr.length() != 6) {
            AlertDialogUtil.alert(this, "验证码长度不对！");
            return false;
        }
        return true;
    }

    private void startDownTimer(final long time) {
        // Ticks every 1000 ms; seconds use integer division, e.g. 59400 ms gives 59.
        phoneDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isdowning = true;
                int seconds = (int) (millisUntilFinished / 1000);
                verifyBtn.setText(getString(R.string.verify_wait_time, seconds));
                // The button stays disabled for the whole countdown, so a new code cannot be
                // requested from it until onFinish.
                verifyBtn.setEnabled(false);
            }

            @Override
            public void onFinish() {
                isdowning = false;
                verifyBtn.setEnabled(true);
                verifyBtn.setText(getString(R.string.phone_verify_code_btn));
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching the button after the activity is
        // destroyed.
        if (phoneDownTimer != null) {
            phoneDownTimer.cancel();
            phoneDownTimer = null;
        }
    }

}
