/*
 * Binds an email address to the signed-in user in two steps: request a code, then submit it.
 * getVerifyCode validates the field and asks the userNameUnique endpoint about the address with
 * loginType 2. Only on code "000000" does it post a code request. When that succeeds, the address
 * goes into getCodeEmail, isCilckGetCode is set and a 60-second countdown runs on verifyBtn.
 * submitOnClick runs checkNext, confirms the code with commonVerifyCode, and then setEmail PUTs
 * the binding and updates the in-memory login info. initData can resume a countdown stored in
 * shared preferences, and onDestroy cancels the timer.
 */
package com.talnovel.dgx.ui.mine.setting.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.talnovel.dgx.utils.SharedPreferenceUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailAuthActivity extends BaseActivity {

    private Button verifyBtn;
    private EditText emailEdit, verifyEdit;
    /**
     * Trimmed address that the last successful code request was sent to; it stays null until one
     * succeeds and is read only when isCilckGetCode is true.
     */
    private String getCodeEmail;
    /**
     * True from the first countdown tick until onFinish.
     */
    private boolean isdowning;
    /**
     * Replaced by the stored value in initData before startDownTimer can use it.
     */
    private long remainTime = 60 * 1000;
    private long lastTime;
    /**
     * Set once a code has been sent; checkNext clears it when the address changes, so a new code
     * must be requested before submitting.
     */
    private boolean isCilckGetCode = false;
    /**
     * Kept so onDestroy can cancel the countdown; each startDownTimer call replaces the reference.
     */
    private CountDownTimer emailDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_auth);
        initView();
        // Runs after initView because a resumed countdown writes to verifyBtn, which initView
        // looks up.
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title_text)).setText(R.string.band_email);
        emailEdit = findViewById(R.id.emailEdit);
        verifyBtn = findViewById(R.id.verifyBtn);
        verifyEdit = findViewById(R.id.verifyEdit);
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text becomes empty when the user deletes everything, and charAt(length - 1)
                // would throw on an empty string.
                if (s.toString().equals("")) {
                    return;
                }

                // Only the last character is checked, which is the one just typed when the cursor
                // is at the end.
                if (FormatUtil.isChinese(s.toString().charAt(s.toString().length() - 1))) {
                    // setText fires onTextChanged again with the shortened text, which then passes
                    // this check unless its new last character also matches.
                    emailEdit.setText(s.toString().substring(0, s.toString().length() - 1));
                    // setText resets the cursor, so it is moved back to the end for further
                    // typing.
                    emailEdit.setSelection(emailEdit.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 获取验证码
     */
    public void getVerifyCode(View view) {
        // Continues only when BaseActivity's checkClick accepts this view id and the address
        // passes the empty and format checks.
        if (checkClick(view.getId())) {
            if (checkGetVerifyCode()) {
                checkIsEmailExist();
            }
        }
    }

    /**
     * 检验邮箱是否存在
     */
    private void checkIsEmailExist() {
        //先看邮箱是否存在
        showLoadingDialog();
        HttpParams params = new HttpParams();
        params.put("userName", emailEdit.getText().toString().trim());
        // This screen sends 2 for email; the phone screen sends 1 for a mobile number.
        params.put("loginType", 2);
        HttpUtil.getInstance().get(OKGO_TAG, this, "https://api.example/platform/home/frontRegister/v/userNameUnique", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // The dialog closes before the code request, so that second request runs with no
                // loading dialog.
                dismissLoadingDialog();

                try {
                    String code = response.getString("code");
                    // "000000" is the only success code; any other code is shown through
                    // ResultCodeManager.getDesc and no code is requested.
                    if ("000000".equals(code)) {

                        //然后再去获取验证码
                        HttpParams p = new HttpParams();
                        p.put("verifyMethod", emailEdit.getText().toString().trim());
                        p.put("type", DMConstant.VerifyCodeType.BAND_PHONE_OR_EMAIL);
                        // This nested callback does not override onFailure, so a failed send uses
                        // only HttpCallBack's default handling.
                        HttpUtil.getInstance().post(OKGO_TAG, EmailAuthActivity.this,
                                "https://api.example/platform/common/message/v/verifyCode", p, new HttpCallBack() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        try {
                                            String code = response.getString("code");
                                            if ("000000".equals(code)) {
                                                isCilckGetCode = true;
                                                // The field is read when the response arrives, so an
                                                // edit made while the request was in flight is what
                                                // gets stored.
                                                getCodeEmail = emailEdit.getText().toString().trim();
                                                // A fresh send always restarts the full 60000 ms
                                                // countdown.
                                                startDownTimer(60 * 1000);
                                                AlertDialogUtil.alert(EmailAuthActivity.this, getString(R.string.verify_code_send_email))
                                                        .setCanceledOnTouchOutside(false);
                                            } else {
                                                AlertDialogUtil.alert(EmailAuthActivity.this, ResultCodeManager.getDesc(code));
                                            }
                                        } catch (JSONException e) {
                                            // A response without a "code" field is only logged,
                                            // and the user sees no dialog.
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    } else {
                        AlertDialogUtil.alert(EmailAuthActivity.this, ResultCodeManager.getDesc(code));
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
     * 提交
     */
    public void submitOnClick(View view) {
        if (checkClick(view.getId())) {
            if (checkNext()) {
                showLoadingDialog();
                HttpParams p = new HttpParams();
                p.put("verifyMethod", emailEdit.getText().toString().trim());
                p.put("type", DMConstant.VerifyCodeType.BAND_PHONE_OR_EMAIL);
                // The code goes untrimmed, the same text that checkNext required to be exactly 6
                // characters.
                p.put("verifyCode", verifyEdit.getText().toString());
                HttpUtil.getInstance().post(OKGO_TAG, this, "https://api.example/platform/common/message/v/commonVerifyCode", p, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        dismissLoadingDialog();
                        try {
                            String statusCode = response.getString("code");
                            if ("000000".equals(statusCode)) {
                                // The binding is attempted only after the server accepts the code;
                                // setEmail sends the code again with the address and user id.
                                setEmail();
                            } else {
                                AlertDialogUtil.alert(EmailAuthActivity.this, ResultCodeManager.getDesc(statusCode));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, Context e) {
                        super.onFailure(t, e);
                        // Closes the dialog that was opened before the request.
                        dismissLoadingDialog();
                    }
                });
            }

        }
    }

    /**
     * 关联邮箱
     */
    private void setEmail() {
        HttpParams p = new HttpParams();
        p.put("email", emailEdit.getText().toString().trim());
        // The user id comes from the login info held by DMApplication.
        p.put("userId", DMApplication.getInstance().getUserLoginInfo().getUserId());
        p.put("verifyCode", verifyEdit.getText().toString());
        // No loading dialog is shown for this PUT, and without an onFailure override a failure
        // gets only the default handling.
        HttpUtil.getInstance().put(OKGO_TAG, this, "https://api.example/platform/user/perCenter/v/userEmail", p, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String code = response.getString("code");
                    if ("000000".equals(code)) {
                        // On success the shared login info object is updated with the trimmed
                        // address and email status "1".
                        DMApplication.getInstance().getUserLoginInfo().setEmail(emailEdit.getText().toString().trim());
                        DMApplication.getInstance().getUserLoginInfo().setEmailStatus("1");
                        AlertDialogUtil.alert(EmailAuthActivity.this, "绑定邮箱成功", new AlertDialogUtil.AlertListener() {
                            @Override
                            public void doConfirm() {
                                // The screen closes only after the user confirms the success
                                // dialog.
                                finish();
                            }
                        });
                    } else {
                        AlertDialogUtil.alert(EmailAuthActivity.this, ResultCodeManager.getDesc(code));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 检查是否可以进入下一步，包括验证码校验
     */
    private boolean checkNext() {
        // Runs the same empty and format checks used before requesting a code.
        if (!checkGetVerifyCode()) {
            return false;
        }
        if (isCilckGetCode && !getCodeEmail.equals(emailEdit.getText().toString())) {
            isCilckGetCode = false;
            verifyEdit.setText("");
            AlertDialogUtil.alert(this, "您换了另一个邮箱，请重新获取验证码！");
            return false;
        }
        if (!isCilckGetCode) {
            AlertDialogUtil.alert(this, "请先获取验证码！");
            return false;
        }
        String verifyCode = verifyEdit.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            AlertDialogUtil.alert(this, "请输入验证码！");
            return false;
        }
        // Example: "12345" or "1234567" is rejected here before any request is made.
        if (verifyCode.length() != 6) {
            AlertDialogUtil.alert(this, "验证码长度不对！");
            return false;
        }
        return true;
    }

    /**
     * 检查邮箱格式
     */
    private boolean checkGetVerifyCode() {
        // Checks the untrimmed field text, while the requests send the trimmed text.
        String getEmail = emailEdit.getText().toString();
        if (TextUtils.isEmpty(getEmail)) {
            AlertDialogUtil.alert(this, "邮箱不能为空！");
            return false;
        }
        if (!FormatUtil.validateEmail(getEmail)) {
            AlertDialogUtil.alert(this, "邮箱格式有误，请重试！");
            return false;
        }
        return true;
    }

    /**
     * 初始化
     */
    private void initData() {
        // Both values are read from the "verifyCode" preferences with 0 as the default and cast to
        // Long.
        remainTime = (Long) SharedPreferenceUtils.get(this, "verifyCode", "registerRemainTime", 0L);
        lastTime = (Long) SharedPreferenceUtils.get(this, "verifyCode", "registerLastTime", 0L);
        long nowTime = System.currentTimeMillis();
        // Example: remainTime 60000 saved 25000 ms ago gives 35000, so a 35-second countdown
        // resumes. With both defaults at 0 the result is negative and no timer starts.
        long time = remainTime - (nowTime - lastTime);
        if (time > 0) {
            startDownTimer(time);
        }
    }

    /**
     * 发送验证码倒计时
     *
     * @param time 时间
     */
    private void startDownTimer(long time) {
        // Ticks once per second for the given number of milliseconds.
        emailDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isdowning = true;
                // Integer division truncates, so 42500 ms shows as 42 seconds.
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
                // Restores the button's original label and makes it clickable again.
                verifyBtn.setText(getString(R.string.phone_verify_code_btn));
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views after the activity is
        // destroyed.
        if (emailDownTimer != null) {
            emailDownTimer.cancel();
            emailDownTimer = null;
        }
    }
}
