/*
 * Runs the first step of registration by phone number: the user enters a number, asks for an SMS
 * code, and sends the code to the server to be checked before going on to enter account details.
 * getVerifyCode validates the number and posts a send request. On success it records which number
 * got the code and starts a 60-second button countdown. nextBtnOnClick runs checkNext, which
 * relies on that recorded number and the isClickGetCode flag, then posts the code to be checked
 * and opens SupplementInfoActivity. initData resumes a countdown from stored preference values and
 * loads the agreement shown on the agreement button, and onDestroy cancels any running timer.
 */
package com.talnovel.dgx.ui.mine.setting.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.api.ApiUtil;
import com.talnovel.dgx.bean.Protocol;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.utils.AppManager;
import com.talnovel.dgx.utils.DMConstant;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.SharedPreferenceUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//注册
public class RegisterActivity extends BaseActivity {
    /**
     * Holds the running countdown so onDestroy can cancel it; startDownTimer replaces it with a
     * new timer each time it runs.
     */
    private CountDownTimer phoneDownTimer;
    private EditText phoneEdit;
    private Button verifyBtn;
    private CheckBox agreeBox;
    private EditText verifyEdit;

    /**
     * The 60-second default is overwritten in initData by the value stored in preferences before
     * it is ever read.
     */
    private long remainTime = 60 * 1000;
    /**
     * Loaded from preferences in initData; the milliseconds elapsed since this moment are taken
     * off remainTime to resume a countdown.
     */
    private long lastTime;//上一次获取验证码的时间
    private String getCodePhone;//获取验证码的手机号
    private int userType;//用户类型 1、个人；2、企业，默认为1个人
    /**
     * Set only after the server confirms that a code was sent; checkNext refuses to continue while
     * it is false and clears it when the phone number changes.
     */
    private boolean isClickGetCode = false;//是否点击了获取验证码的按钮

    private Protocol mProtocol;//协议
    private String protocolTitle = "用户服务协议";
    private String protocolContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regiester);
        // Falls back to a personal user when the caller sends no "userType"; the value is passed
        // unchanged to SupplementInfoActivity.
        userType = getIntent().getIntExtra("userType", DMConstant.UserType.PERSONAL_USER);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        TextView tvTitleName = findViewById(R.id.title_text);
        tvTitleName.setText(R.string.register);
        phoneEdit = findViewById(R.id.phoneEdit);
        verifyBtn = findViewById(R.id.verifyBtn);
        agreeBox = findViewById(R.id.agreeBox);
        verifyEdit = findViewById(R.id.verifyEdit);
        String defaultPhone = getIntent().getStringExtra("defaultPhone");
        if (defaultPhone != null) {
            phoneEdit.setText(defaultPhone);
            // Puts the cursor after the prefilled number so further typing appends to it.
            phoneEdit.setSelection(phoneEdit.getText().length());
        }
    }

    public void getVerifyCode(View v) {
        if (!checkClick(v.getId())) {
            return;
        }
        if (checkGetVerifyCode()) {
            showLoadingDialog();
            HttpParams httpParams = new HttpParams();
            // The server gets the trimmed number as "verifyMethod", while checkGetVerifyCode
            // validated the untrimmed text.
            httpParams.put("verifyMethod", phoneEdit.getText().toString().trim());
            httpParams.put("type", DMConstant.VerifyCodeType.PHONE_REGISTER);
            HttpUtil.getInstance().post(OKGO_TAG, this, "https://www.app.example/platform/common/message/v/verifyCode", httpParams, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject resultData) {
                    dismissLoadingDialog();
                    try {
                        String errorCode = resultData.getString("code");
                        // "000000" is the success code; the number captured just below is what
                        // checkNext later compares with the current input.
                        if ("000000".equals(errorCode)) {
                            isClickGetCode = true;
                            getCodePhone = phoneEdit.getText().toString().trim();
                            startDownTimer(60 * 1000);
                            AlertDialogUtil.alert(RegisterActivity.this, getString(R.string.verify_code_send)).setCanceledOnTouchOutside(false);
                        } else if (errorCode.equals("200019")) {
                            AlertDialogUtil.confirm(RegisterActivity.this, "手机号码已注册，你可以用它直接登录！", "登录", "确定", new AlertDialogUtil.ConfirmListener() {
                                @Override
                                public void onOkClick() {
                                    // Hands the number back to the calling activity as
                                    // "loginPhone" in the result intent, with RESULT_CANCELED, and
                                    // closes this screen.
                                    setResult(RESULT_CANCELED, new Intent().putExtra("loginPhone", phoneEdit.getText().toString().trim()));
                                    finish();
                                }

                                @Override
                                public void onCancelClick() {

                                }
                            });
                        } else {
                            // Any other code is turned into a message through ResultCodeManager.
                            AlertDialogUtil.alert(RegisterActivity.this, ResultCodeManager.getDesc(errorCode));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable e, Context context) {
                    super.onFailure(e, context);
                    // The loading dialog is dismissed on network failure too, so it never stays
                    // open after a failed request.
                    dismissLoadingDialog();
                }
            });
        }
    }

    public void goToAgreementDetail(View v) {
        if (!checkClick(v.getId())) {
            return;
        }
        Intent intent = new Intent(this, ProtocolActivity.class);
        // If the agreement list has not loaded yet, the protocol screen opens without "protocol"
        // or "title" extras.
        intent.putExtra("type", 0);
        if (mProtocol != null) {
            intent.putExtra("protocol", mProtocol);
            // Strips the book-title brackets 《 and 》 from the title shown on the button before
            // passing it on as the screen title.
            intent.putExtra("title", mProtocol.getProtocolTitle().replace("《", "").replace("》", ""));
        }
        startActivity(intent);
    }

    public void nextBtnOnClick(View v) {
        if (!checkClick(v.getId())) {
            return;
        }
        if (checkNext()) {
            showLoadingDialog();
            HttpParams httpParams = new HttpParams();
            httpParams.put("verifyMethod", phoneEdit.getText().toString().trim());
            httpParams.put("type", DMConstant.VerifyCodeType.PHONE_REGISTER);
            // The code is sent untrimmed; checkNext has already required it to be exactly 6
            // characters.
            httpParams.put("verifyCode", verifyEdit.getText().toString());
            HttpUtil.getInstance().post(OKGO_TAG, this, "https://www.app.example/platform/common/message/v/commonVerifyCode", httpParams, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject resultData) {
                    dismissLoadingDialog();
                    try {
                        String errorCode = resultData.getString("code");
                        // On success the details screen is started on top, and this activity stays
                        // on the back stack.
                        if ("000000".equals(errorCode)) {
                            Intent it = new Intent(RegisterActivity.this, SupplementInfoActivity.class);
                            it.putExtra("userType", userType);
                            it.putExtra("mobile", phoneEdit.getText().toString().trim());
                            startActivity(it);
                        } else {
                            AlertDialogUtil.alert(RegisterActivity.this, ResultCodeManager.getDesc(errorCode));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable e, Context context) {
                    super.onFailure(e, context);
                    dismissLoadingDialog();
                }
            });
        }
    }

    public void goToLogin(View v) {
        if (!checkClick(v.getId())) {
            return;
        }
        // Only when opened with a prefilled number, it also finishes any FindLoginPwdActivity
        // tracked by AppManager before finishing itself.
        if (getIntent().getStringExtra("defaultPhone") != null) {
            AppManager.getAppManager().finishActivity(FindLoginPwdActivity.class);
        }
        finish();
    }

    /**
     * Checks for an empty number first, then the format; the first failure shows an alert and
     * returns false. Both getVerifyCode and checkNext call it first.
     */
    private boolean checkGetVerifyCode() {
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            AlertDialogUtil.alert(this, "手机号码不能为空！");
            return false;
        } else if (!FormatUtil.isMobileNO(phone)) {
            AlertDialogUtil.alert(this, "手机号码格式有误，请重试！");
            return false;
        }
        return true;
    }

    private void initData() {
        // Example: stored remaining 60000 ms, last request 20000 ms ago, so offset is 20000 and
        // remainTime2 is 40000, and the countdown resumes at 40 s. With no stored keys both are 0,
        // remainTime2 is negative and no timer starts.
        remainTime = (Long) SharedPreferenceUtils.get(this, "verifyCode", "registerRemainTime", 0l);
        lastTime = (Long) SharedPreferenceUtils.get(this, "verifyCode", "registerLastTime", 0l);
        long currentTime = System.currentTimeMillis();
        long offset = currentTime - lastTime;
        long remainTime2 = remainTime - offset;
        if (remainTime2 > 0) {
            startDownTimer(remainTime2);
        }

        // Scans the returned "list" and keeps the first entry whose id is "5", putting its title
        // on the protocol button. With a null response or no match, mProtocol stays null and the
        // button keeps its layout text.
        ApiUtil.getAgreementData(OKGO_TAG, this, new ApiUtil.GetAgreementCallBack() {
            @Override
            public void onGetAgreement(JSONObject resultData) {
                if (resultData != null) {
                    try {
                        JSONArray list = resultData.getJSONArray("list");
                        if (list != null && list.length() > 0)
                            for (int i = 0; i < list.length(); i++) {
                                Protocol protocol = new Protocol(list.getJSONObject(i));
                                if (protocol.getId().equals("5")) {
                                    mProtocol = protocol;
                                    ((Button) findViewById(R.id.protocol_btn)).setText(mProtocol.getProtocolTitle());
                                    break;
                                }
                            }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private void startDownTimer(long remainTime2) {
        // Ticks every 1000 ms; each tick shows whole seconds left, so 59500 ms shows 59, and keeps
        // the button disabled until onFinish enables it again.
        phoneDownTimer = new CountDownTimer(remainTime2, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int remain = (int) (millisUntilFinished / 1000);
                verifyBtn.setText(getString(R.string.verify_wait_time, remain));
                verifyBtn.setEnabled(false);
            }

            @Override
            public void onFinish() {
                verifyBtn.setEnabled(true);
                verifyBtn.setText(getString(R.string.phone_verify_code_btn));
            }
        }.start();
    }


    /**
     * Checks run in this order: a valid number, the same number that received the code, a code
     * requested, code entered, code length 6, agreement ticked. The first failure alerts and
     * stops.
     */
    private boolean checkNext() {
        if (!checkGetVerifyCode()) {
            return false;
        }
        // If the number was edited after the code was sent, the flag is reset and the code field
        // cleared, so a new code must be requested.
        if (isClickGetCode && !getCodePhone.equals(phoneEdit.getText().toString())) {
            isClickGetCode = false;
            verifyEdit.setText("");
            AlertDialogUtil.alert(this, "您换了另一个手机号，请重新获取验证码！");
            return false;
        }
        if (!isClickGetCode) {
            AlertDialogUtil.alert(this, "请先获取验证码！");
            return false;
        } else {
            String code = verifyEdit.getText().toString();
            if (TextUtils.isEmpty(code)) {
                AlertDialogUtil.alert(this, "请输入手机验证码！");
                return false;
            } else if (code.length() != 6) {
                AlertDialogUtil.alert(this, "验证码长度不对！");
                return false;
            } else if (!agreeBox.isChecked()) {
                AlertDialogUtil.alert(this, getString(R.string.agreement_name_notify));
                return false;
            }
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching the button after the activity is destroyed.
        if (phoneDownTimer != null) {
            phoneDownTimer.cancel();
            phoneDownTimer = null;
        }
    }
}
