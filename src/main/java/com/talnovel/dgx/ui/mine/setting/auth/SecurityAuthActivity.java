/*
 * Shows the user's security status (real name, phone, email and trade password) along with a low,
 * medium or high level derived from how many of these are set. The data is fetched again in each
 * onResume, so returning from any setup screen launched here refreshes the labels. Each completed
 * item turns grey, disables its row and hides its arrow, while incomplete items keep the highlight
 * colour and stay clickable. The trade password row chooses between a setup screen and a modify
 * screen based on the fetched status, and it does nothing until one fetch has succeeded.
 */
package com.talnovel.dgx.ui.mine.setting.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.PersonalBaseInfo;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.mine.setting.pwd.ModifyLoginPwdActivity;
import com.talnovel.dgx.ui.mine.setting.pwd.ModifyTradePwdActivity;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityAuthActivity extends BaseActivity implements View.OnClickListener {
    private View realNameAuthLayout;
    private View emailAuthLayout;
    private View phoneAuthLayout;
    private View pwdAuthLayout;
    private TextView realName;
    private TextView email;
    private TextView phone;
    private TextView tradePwd;
    private TextView tradePwdModify;
    private ImageView safeLevel;
    private TextView safeLevelText;
    private View tradePwdLayout;
    /**
     * Raw score from 1 to 5, rebuilt from 1 on every successful fetch.
     */
    private int safeLevle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_auth);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title_text)).setText(R.string.security_auth);
        realNameAuthLayout = findViewById(R.id.realNameAuthLayout);
        emailAuthLayout = findViewById(R.id.emailAuthLayout);
        phoneAuthLayout = findViewById(R.id.phoneAuthLayout);
        pwdAuthLayout = findViewById(R.id.pwdAuthLayout);
        tradePwdLayout = findViewById(R.id.tradePwdLayout);
        realNameAuthLayout.setOnClickListener(this);
        emailAuthLayout.setOnClickListener(this);
        phoneAuthLayout.setOnClickListener(this);
        pwdAuthLayout.setOnClickListener(this);
        tradePwdLayout.setOnClickListener(this);
        realName = (TextView) findViewById(R.id.realName);
        email = (TextView) findViewById(R.id.email);
        phone = (TextView) findViewById(R.id.phone);
        tradePwd = (TextView) findViewById(R.id.tradePwd);
        tradePwdModify = (TextView) findViewById(R.id.tradePwdModify);
        safeLevel = (ImageView) findViewById(R.id.safeLevel);
        safeLevelText = (TextView) findViewById(R.id.safeLevelText);
    }

    /**
     * Runs on first show and on every return from a child screen, so a change made there is picked
     * up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLoadingDialog();
        initData();
    }

    /**
     * Null until the first successful response; onClick and gotoPwdAuth both check for null before
     * using it.
     */
    private PersonalBaseInfo baseInfo;

    private void initData() {
        HttpParams params = new HttpParams();
        // The request is keyed by the user id of the cached login record.
        params.put("userId", DMApplication.getInstance().getUserLoginInfo().getUserId());
        HttpUtil.getInstance().get(OKGO_TAG, this, "https://www.platform.example/platform/user/perCenter/v/baseInfo", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject ob) {
                dismissLoadingDialog();
                try {
                    String code = ob.getString("code");
                    if ("000000".equals(code)) {
                        // The payload is read from data.singleResult; a missing key throws
                        // JSONException, which is caught below and leaves the previous labels in
                        // place.
                        JSONObject singleResult = ob.getJSONObject("data")
                                .getJSONObject("singleResult");
                        baseInfo = new PersonalBaseInfo(singleResult);
                        // Every completed item below raises the security level by one
                        safeLevle = 1;
                        if (StringUtils.isEmptyOrNull(baseInfo.getRealName())) {
                            realName.setText(getString(R.string.no_setting));
                            realName.setTextColor(getResources().getColor(R.color.main_color));
                        } else {
                            safeLevle += 1;
                            // Shows the first character of the name followed by " * *", then the
                            // ID card text exactly as the server returned it.
                            realName.setText(baseInfo.getRealName().substring(0, 1) + " * *      " + baseInfo.getIdCard());
                            realName.setTextColor(getResources().getColor(R.color.text_black_9));
                            // Once verified, the row is disabled so the real-name screen can't be
                            // opened again from here.
                            realNameAuthLayout.setEnabled(false);
                            findViewById(R.id.real_name_arrow).setVisibility(View.INVISIBLE);
                        }
                        if (StringUtils.isEmptyOrNull(baseInfo.getMobile())) {
                            phone.setText(getString(R.string.no_setting));
                            phone.setTextColor(getResources().getColor(R.color.main_color));
                        } else {
                            safeLevle += 1;
                            // Keeps the first three and last four characters, so "12345678901"
                            // becomes "123****8901".
                            String concatPhone = baseInfo.getMobile().substring(0, 3) + "****" +
                                    baseInfo.getMobile().substring(baseInfo.getMobile().length() - 4);
                            phone.setText(concatPhone);
                            phone.setTextColor(getResources().getColor(R.color.text_black_9));
                            phoneAuthLayout.setEnabled(false);
                            findViewById(R.id.phone_arrow).setVisibility(View.INVISIBLE);
                        }
                        // An email counts only if it is non-empty and ends with ".com" or ".cn";
                        // anything else is shown as not set and adds nothing to the score.
                        if (StringUtils.isEmptyOrNull(baseInfo.getEmail()) || (!baseInfo.getEmail()
                                .endsWith(".com") && !baseInfo.getEmail()
                                .endsWith(".cn"))) {
                            email.setText(getString(R.string.no_setting));
                            email.setTextColor(getResources().getColor(R.color.main_color));
                        } else {
                            safeLevle += 1;
                            String preEmialConcat = baseInfo.getEmail();
                            if(preEmialConcat.length() > 7) {
                                preEmialConcat = baseInfo.getEmail().substring(0, 3) +
                                        "****" +
                                        baseInfo.getEmail()
                                                .substring(7);
                            }
                            email.setText(preEmialConcat);
                            email.setTextColor(getResources().getColor(R.color.text_black_9));
                            emailAuthLayout.setEnabled(false);
                            findViewById(R.id.email_arrow).setVisibility(View.INVISIBLE);
                        }
                        // Only the status "1" counts as set, and only then is the modify link
                        // shown.
                        if (StringUtils.isEmptyOrNull(baseInfo.getTranPasswordStatus()) || !"1".equals(baseInfo.getTranPasswordStatus())) {
                            tradePwd.setText(getString(R.string.no_setting));
                            tradePwd.setTextColor(getResources().getColor(R.color.main_color));
                            tradePwdModify.setVisibility(View.GONE);
                        } else {
                            safeLevle += 1;
                            tradePwd.setText(getString(R.string.has_setting));
                            tradePwd.setTextColor(getResources().getColor(R.color.text_black_9));
                            tradePwdModify.setVisibility(View.VISIBLE);
                        }
                        int level = 0;
                        // Score bands are 1–2 low, 3–4 medium and 5 high. For example, with name
                        // and phone set but email and trade password not, the score is 1 + 1 + 1 =
                        // 3, which gives medium and image level 1.
                        if (safeLevle <= 2) {
                            level = 0;
                            safeLevelText.setText("低");
                        } else if (safeLevle <= 4) {
                            level = 1;
                            safeLevelText.setText("中");
                        } else {
                            level = 2;
                            safeLevelText.setText("高");
                        }
                        // The band index 0, 1 or 2 is passed to setImageLevel, which selects the
                        // matching drawable level.
                        safeLevel.setImageLevel(level);
                    } else {
                        // For a non-success code, ResultCodeManager's description appears in a
                        // dialog and the labels keep their earlier values.
                        AlertDialogUtil.alert(SecurityAuthActivity.this, ResultCodeManager.getDesc(code));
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

    @Override
    public void onClick(View view) {
        if (checkClick(view.getId())) {
            switch (view.getId()) {
                case R.id.emailAuthLayout:
                    gotoEmailAuth();
                    break;
                case R.id.phoneAuthLayout:
                    gotoPhoneAuth();
                    break;
                case R.id.pwdAuthLayout:
                    gotoPwdAuth();
                    break;
                case R.id.realNameAuthLayout:
                    gotoRealName();
                    break;
                case R.id.tradePwdLayout:
                    // Until baseInfo arrives, tapping the trade password row does nothing.
                    if (baseInfo == null) {
                        break;
                    }
                    // Uses the same status rule as the label: "1" opens the modify screen,
                    // anything else opens setup.
                    if (StringUtils.isEmptyOrNull(baseInfo.getTranPasswordStatus()) || !"1".equals(baseInfo.getTranPasswordStatus())) {
                        gotoTradePwdAuth();
                    } else {
                        gotoTradePwdModify();
                    }
                    break;
            }

        }
    }

    private void gotoRealName() {
        Intent it = new Intent(this, RealNameAuthActivity.class);
        startActivity(it);
    }

    private void gotoEmailAuth() {
        Intent it = new Intent(this, EmailAuthActivity.class);
        startActivity(it);
    }

    private void gotoPhoneAuth() {
        Intent it = new Intent(this, PhoneAuthActivity.class);
        startActivity(it);
    }

    private void gotoPwdAuth() {
        Intent it = new Intent(this, ModifyLoginPwdActivity.class);
        // The login password screen receives the mobile from the last fetched base info, if any.
        it.putExtra("phone", baseInfo == null ? null : baseInfo.getMobile());
        startActivity(it);
    }

    private void gotoTradePwdAuth() {
        Intent it = new Intent(this, TradePwdAuthActivity.class);
        startActivity(it);
    }

    private void gotoTradePwdModify() {
        Intent it = new Intent(this, ModifyTradePwdActivity.class);
        startActivity(it);
    }
}
