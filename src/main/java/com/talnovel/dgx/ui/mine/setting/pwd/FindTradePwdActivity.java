/*
 * Lets a user prove ownership of a phone number before resetting the trade password. getVerifyCode
 * validates the number and asks the server to send a code of type FIND_TRADE_PWD. On success it
 * remembers which number got the code and starts a 60-second countdown on the request button.
 * nextOnClick re-validates, requires that a code was requested for the same number, then submits
 * the number, the type and the six-character code. When the server accepts, it opens
 * TradePwdAuthActivity. The fields phoneStr, getCodePhone and isCilckGetCode carry state between
 * the two requests, so a code request must succeed before the next step can go ahead.
 */
package com.talnovel.dgx.ui.mine.setting.pwd;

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
import com.talnovel.dgx.ui.mine.setting.auth.TradePwdAuthActivity;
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

public class FindTradePwdActivity extends BaseActivity {

    private EditText phoneEdit;
    private EditText verifyEdit;
    private Button verifyBtn;

    /**
     * Set only after the server accepts a code request, and cleared when the number changes;
     * nextOnClick refuses to continue while it is false.
     */
    private boolean isCilckGetCode = false;
    /**
     * Number that both requests use. For a logged-in user with mobile status "1" it holds the full
     * number while the field shows a masked copy; otherwise it is read from the field on each
     * check.
     */
    private String phoneStr = "";
    private String verifyStr = "";
    /**
     * Number that received the last accepted code request; it is set together with isCilckGetCode,
     * so it is non-null whenever that flag is true.
     */
    private String getCodePhone;
    /**
     * Kept so that onDestroy can cancel the countdown.
     */
    private CountDownTimer phoneDownTimer;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_find_login_pwd);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.get_trade_password);

        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        verifyEdit = (EditText) findViewById(R.id.verifyEdit);
        verifyBtn = (Button) findViewById(R.id.verifyBtn);

        UserLoginInfo userLoginInfo = DMApplication.getInstance().getUserLoginInfo();
        // The number is prefilled only for a logged-in user whose mobile status is "1".
        if (DMApplication.getInstance().isLogined() && userLoginInfo != null && userLoginInfo.getMobileStatus().equals("1")) {
            String phone = userLoginInfo.getMobile();
            phoneStr = phone;
            // Masks the middle digits for display, e.g. 13812345678 becomes 138****5678. Making
            // the field unfocusable tells checkGetVerifyCode not to read this masked text back
            // into phoneStr.
            String hidePhone = phone.substring(0, 3) + "****" + phone.substring(7);
            phoneEdit.setText(hidePhone);
            phoneEdit.setFocusable(false);
        }
    }

    /**
     * 获取验证码
     */
    public void getVerifyCode(View v) {
        if (checkClick(v.getId())) {
            // A failed validation shows an alert and stops before any network request.
            if (checkGetVerifyCode()) {
                doRealGetVerifyCode();
            }
        }
    }

    //真正的获取验证码接口
    private void doRealGetVerifyCode() {

        HttpParams params = new HttpParams();
        params.put("verifyMethod", phoneStr);
        params.put("type", DMConstant.VerifyCodeType.FIND_TRADE_PWD);
        HttpUtil.getInstance().post(OKGO_TAG, this, "https://www.agri-pay.example/platform/common/message/v/verifyCode", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    String code = json.getString("code");
                    // Only "000000" counts as success; any other code is passed to
                    // ResultCodeManager for an error toast.
                    if ("000000".equals(code)) {
                        isCilckGetCode = true;
                        getCodePhone = phoneStr;
                        // 60 * 1000 ms gives a 60-second wait before the button can request
                        // another code.
                        startDownTimer(60 * 1000);
                        showToast(getString(R.string.verify_code_send));
                    } else {
                        ResultCodeManager.showErrorToast(json);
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
    public void nextOnClick(View v) {
        if (checkClick(v.getId())) {
            if (checkParams()) {

                // The loading dialog is dismissed in both onSuccess and onFailure, so it does not
                // stay up after the request ends.
                showLoadingDialog();
                HttpParams params = new HttpParams();
                params.put("verifyMethod", phoneStr);
                params.put("type", DMConstant.VerifyCodeType.FIND_TRADE_PWD);
                params.put("verifyCode", verifyStr);
                HttpUtil.getInstance().post(OKGO_TAG, this, "https://www.agri-pay.example/platform/common/message/v/commonVerifyCode", params, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        dismissLoadingDialog();
                        try {
                            String code = json.getString("code");
                            if ("000000".equals(code)) {

                                Intent intent = new Intent(FindTradePwdActivity.this, TradePwdAuthActivity.class);
                                startActivity(intent);
                            } else {
                                ResultCodeManager.showErrorToast(json);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, Context arg) {
                        super.onFailure(t, arg);
                        dismissLoadingDialog();
                    }

                });

            }
        }
    }

    private boolean checkGetVerifyCode() {
        // An unfocusable field means initView prefilled the number, so phoneStr already holds the
        // unmasked value and must not be overwritten.
        if (phoneEdit.isFocusable()) {
            phoneStr = phoneEdit.getText().toString();
        }
        if (TextUtils.isEmpty(phoneStr)) {
            AlertDialogUtil.alert(this, "\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return false;
        }
        if (!FormatUtil.isMobileNO(phoneStr)) {
            AlertDialogUtil.alert(this, "\u624b\u673a\u53f7\u7801\u683c\u5f0f\u6709\u8bef\uff0c\u8bf7\u91cd\u8bd5\uff01");
            return false;
        }
        return true;
    }

    private boolean checkParams() {

        if (!checkGetVerifyCode()) return false;

        // A code requested for a different number is rejected: the flag is reset and the entered
        // code cleared, so the user must request a new code for the current number. Example: a
        // code is sent to number A, then the field is changed to B; this check fails until a code
        // is requested for B.
        if (isCilckGetCode && !getCodePhone.equals(phoneStr)) {
            isCilckGetCode = false;
            verifyEdit.setText("");
            AlertDialogUtil.alert(this, "\u60a8\u6362\u4e86\u53e6\u4e00\u4e2a\u624b\u673a\u53f7\uff0c\u8bf7\u91cd\u65b0\u83b7\u53d6\u9a8c\u8bc1\u7801\uff01");
            return false;
        }

        if (!isCilckGetCode) {
            AlertDialogUtil.alert(this, "\u8bf7\u5148\u83b7\u53d6\u9a8c\u8bc1\u7801\uff01");
            return false;
        }

        // Trimmed before checking, so surrounding spaces neither fail the length check nor get
        // sent.
        verifyStr = verifyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(verifyStr)) {
            AlertDialogUtil.alert(this, "\u8bf7\u8f93\u5165\u624b\u673a\u9a8c\u8bc1\u7801\uff01");
            return false;
        }
        // Exactly six characters are required; the characters themselves are not checked here.
        if (verifyStr.length() != 6) {
            AlertDialogUtil.alert(this, "\u9a8c\u8bc1\u7801\u957f\u5ea6\u4e0d\u5bf9\uff01");
            return false;
        }

        return true;
    }

    private void startDownTimer(long time) {
        phoneDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, e.g. 59,980 ms left shows as 59.
                int leftTime = (int) (millisUntilFinished / 1000);
                verifyBtn.setText(getString(R.string.verify_wait_time, leftTime));
                // The button stays disabled for the whole countdown, which blocks another code
                // request until onFinish re-enables it.
                verifyBtn.setEnabled(false);
            }

            @Override
            public void onFinish() {
                verifyBtn.setEnabled(true);
                verifyBtn.setText(getString(R.string.phone_verify_code_btn));
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the button of a destroyed activity.
        if (phoneDownTimer != null) {
            phoneDownTimer.cancel();
            phoneDownTimer = null;
        }
    }
}
