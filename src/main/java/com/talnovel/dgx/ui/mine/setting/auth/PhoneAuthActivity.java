/*
 * Binds a mobile number to the signed-in user in two steps: request a code, then submit it.
 * getVerifyCode checks the number, checks its uniqueness with loginType 1, requests a code, and
 * starts a 60-second countdown on verifyBtn. checkGetVerifyCode copies the field into phoneStr and
 * checkParams copies the code field into verifyStr, and bindPhone later sends those captured
 * strings. submitOnClick confirms the code with commonVerifyCode, then bindPhone PUTs the binding
 * and updates the in-memory login info. No countdown is restored at start, and onDestroy cancels
 * any running one.
 */
package com.talnovel.dgx.ui.mine.setting.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.utils.DMConstant;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneAuthActivity extends BaseActivity {

    private Button verifyBtn;
    private EditText phoneEdit, verifyEdit;
    /**
     * Trimmed number that the last successful code request was sent to; it is null until one
     * succeeds.
     */
    private String getCodePhone;
    private boolean isdowning;
    private long remainTime = 60 * 1000;
    private long lastTime;
    /**
     * Set once a code has been sent; checkParams clears it when the number changes.
     */
    private boolean isCilckGetCode = false;
    private CountDownTimer phoneDownTimer;

    /**
     * Filled by the validation methods so that bindPhone sends exactly the values that passed the
     * checks.
     */
    private String phoneStr = "", verifyStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_auth);
        // No stored countdown is resumed here, so verifyBtn stays enabled until a code is sent in
        // this screen instance.
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title_text)).setText(R.string.band_phone);
        phoneEdit = findViewById(R.id.phoneEdit);
        verifyEdit = findViewById(R.id.verifyEdit);
        verifyBtn = findViewById(R.id.verifyBtn);
    }

    /**
     * 提交
     */
    public void submitOnClick(View view) {
        // Continues only when checkClick accepts the view id and checkParams passes, which also
        // refreshes phoneStr and verifyStr.
        if (checkClick(view.getId())) {
            if (checkParams()) {
                showLoadingDialog();
                HttpParams p = new HttpParams();
                // The trimmed field text is posted here, while bindPhone sends the phoneStr
                // captured during validation.
                p.put("verifyMethod", phoneEdit.getText().toString().trim());
                p.put("type", DMConstant.VerifyCodeType.BAND_PHONE_OR_EMAIL);
                p.put("verifyCode", verifyEdit.getText().toString());
                HttpUtil.getInstance().post(OKGO_TAG, this, "https://api.example/platform/common/message/v/commonVerifyCode", p, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        dismissLoadingDialog();
                        try {
                            String statusCode = response.getString("code");
                            if ("000000".equals(statusCode)) {
                                // Binding happens only after the server accepts the code.
                                bindPhone();
                            } else {
                                AlertDialogUtil.alert(PhoneAuthActivity.this, ResultCodeManager.getDesc(statusCode));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, Context e) {
                        super.onFailure(t, e);
                        dismissLoadingDialog();
                    }
                });
            }
        }
    }

    /**
     * Sends the number, the user id from DMApplication's login info, and the code that was already
     * verified.
     */
    private void bindPhone() {
        HttpParams p = new HttpParams();
        p.put("mobile", phoneStr);
        p.put("userId", DMApplication.getInstance().getUserLoginInfo().getUserId());
        p.put("verifyCode", verifyStr);
        HttpUtil.getInstance().put(OKGO_TAG, this, "https://api.example/platform/user/perCenter/v/userMobile", p, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String code = response.getString("code");
                    if ("000000".equals(code)) {
                        // The shared login info gets the number as sent and mobile status "1".
                        DMApplication.getInstance().getUserLoginInfo().setMobile(phoneStr);
                        DMApplication.getInstance().getUserLoginInfo().setMobileStatus("1");
                        AlertDialogUtil.alert(PhoneAuthActivity.this, "绑定手机成功", new AlertDialogUtil.AlertListener() {
                            @Override
                            public void doConfirm() {
                                // Closes the screen once the user confirms the success dialog.
                                finish();
                            }
                        });
                    } else {
                        AlertDialogUtil.alert(PhoneAuthActivity.this, ResultCodeManager.getDesc(code));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // No loading dialog is open at this point, so only the default failure handling runs.
            @Override
            public void onFailure(Throwable t, Context e) {
                super.onFailure(t, e);
            }
        });
    }

    /**
     * 获取验证码
     */
    public void getVerifyCode(View view) {
        if (checkClick(view.getId())) {
            if (checkGetVerifyCode()) {
                // checkIsPhoneExist runs only after the number is non-empty and passes
                // FormatUtil.isMobileNO.
                checkIsPhoneExist();
            }
        }
    }

    /**
     * 检验手机号是否存在
     */
    private void checkIsPhoneExist() {
        //先看手机号是否存在
        showLoadingDialog();
        HttpParams params = new HttpParams();
        params.put("userName", phoneEdit.getText().toString().trim());
        // 1 marks a mobile number for the userNameUnique check.
        params.put("loginType", 1);
        HttpUtil.getInstance().get(OKGO_TAG, this, "https://api.example/platform/home/frontRegister/v/userNameUnique", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // The dialog closes before the nested code request, which runs without one.
                dismissLoadingDialog();

                try {
                    String code = response.getString("code");
                    // Only "000000" continues to the code request; other codes are described
                    // through ResultCodeManager.
                    if ("000000".equals(code)) {

                        //再获取验证码
                        HttpParams p = new HttpParams();
                        p.put("verifyMethod", phoneEdit.getText().toString().trim());
                        p.put("type", DMConstant.VerifyCodeType.BAND_PHONE_OR_EMAIL);
                        // This callback has no onFailure override, so a failed send gets only the
                        // default handling.
                        HttpUtil.getInstance().post(OKGO_TAG, PhoneAuthActivity.this,
                                "https://api.example/platform/common/message/v/verifyCode", p, new HttpCallBack() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        try {
                                            String code = response.getString("code");
                                            if ("000000".equals(code)) {
                                                isCilckGetCode = true;
                                                // Read when the response arrives, so an edit made
                                                // during the request is what gets stored.
                                                getCodePhone = phoneEdit.getText().toString().trim();
                                                startDownTimer(60 * 1000);
                                                AlertDialogUtil.alert(PhoneAuthActivity.this, getString(R.string.verify_code_send))
                                                        .setCanceledOnTouchOutside(false);
                                            } else {
                                                AlertDialogUtil.alert(PhoneAuthActivity.this, ResultCodeManager.getDesc(code));
                                            }
                                        } catch (JSONException e) {
                                            // A response without a "code" field is only logged.
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    } else {
                        AlertDialogUtil.alert(PhoneAuthActivity.this, ResultCodeManager.getDesc(code));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, Context e) {
                super.onFailure(t, e);
                // Without this dismiss, a network failure would leave the loading dialog open.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 检查手机号格式
     */
    private boolean checkGetVerifyCode() {
        // phoneStr keeps the untrimmed field text that is validated here.
        phoneStr = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phoneStr)) {
            AlertDialogUtil.alert(this, "手机号码不能为空！");
            return false;
        }
        if (!FormatUtil.isMobileNO(phoneStr)) {
            AlertDialogUtil.alert(this, "手机号码格式有误，请重试！");
            return false;
        }
        return true;
    }

    /**
     * 检查是否可以进入下一步，包括验证码校验
     */
    private boolean checkParams() {
        if (!checkGetVerifyCode()) {
            return false;
        }
        // Example: the code went to one number and the field now holds another, so the flag is
        // cleared, the code field is emptied and the submit stops.
        if (isCilckGetCode && !getCodePhone.equals(phoneStr)) {
            isCilckGetCode = false;
            verifyEdit.setText("");
            AlertDialogUtil.alert(this, "您换了另一个手机号，请重新获取验证码！");
            return false;
        }
        if (!isCilckGetCode) {
            AlertDialogUtil.alert(this, "请先获取验证码！");
            return false;
        }
        // Captured for bindPhone, which sends this value rather than re-reading the field.
        verifyStr = verifyEdit.getText().toString();
        if (TextUtils.isEmpty(verifyStr)) {
            AlertDialogUtil.alert(this, "请输入手机验证码！");
            return false;
        }
        // Only a code of exactly 6 characters is sent.
        if (verifyStr.length() != 6) {
            AlertDialogUtil.alert(this, "验证码长度不对！");
            return false;
        }
        return true;
    }

    /**
     * 发送验证码倒计时
     *
     * @param time 时间
     */
    private void startDownTimer(long time) {
        // Ticks once per second, starting with a full 60000 ms after each successful send.
        phoneDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isdowning = true;
                // Integer division truncates, so 59999 ms shows as 59 seconds.
                int time = (int) (millisUntilFinished / 1000);
                verifyBtn.setText(getString(R.string.verify_wait_time, time));
                // Keeps the button disabled so no new code can be requested while the countdown
                // runs.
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
        // Cancelling stops the callbacks from touching views after the activity is destroyed.
        if (phoneDownTimer != null) {
            phoneDownTimer.cancel();
            phoneDownTimer = null;
        }
    }
}
