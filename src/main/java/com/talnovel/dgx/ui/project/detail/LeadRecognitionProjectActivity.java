/*
 * Collects a lead investor's subscription for a project and submits it. The project id, financing
 * target, share percentage and name arrive as intent extras; initData builds the valuation line,
 * then loads the project settings and the agreement list asynchronously. Once the settings arrive
 * they fix the allowed amount range and the deposit rule. Every edit of the amount field is
 * normalized by a text watcher and recomputes the deposit into sincerityGold. The action button
 * runs checkParams, and only when every rule passes does it post the order and open the returned
 * content in a web page; returning from recharge refreshes the balance.
 */
package com.talnovel.dgx.ui.project.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.api.ApiUtil;
import com.talnovel.dgx.bean.ProjectSet;
import com.talnovel.dgx.bean.Protocol;
import com.talnovel.dgx.bean.UserAccountInfo;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.ThirdWebPageActivity;
import com.talnovel.dgx.ui.mine.RechargeActivity;
import com.talnovel.dgx.ui.mine.setting.login.ProtocolActivity;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领投认购项目
 */
public class LeadRecognitionProjectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tags passed to MyTextWatcher to pick the field it serves: one is the amount, two the help
     * remark, three the project opinion, four the valuation estimate; only one and four go through
     * checkInputParams.
     */
    private static final int TEXT_WATCHER_TYPE_ONE = 1;
    private static final int TEXT_WATCHER_TYPE_TWO = 2;
    private static final int TEXT_WATCHER_TYPE_THREE = 3;
    private static final int TEXT_WATCHER_TYPE_FOUR = 4;

    /**
     * Project id from the intent, sent as projectId both when loading the settings and when
     * submitting.
     */
    private String id;
    private double financingTarget; //项目认购目标
    /**
     * Implied valuation as formatted by setProjectAppraisement; it is also the upper limit the
     * estimate field is clamped to, so it must stay a numeric string.
     */
    private String valuation = "0.00";
    /**
     * Recomputed by setEarnestMoney from the same string it displays, then compared with the
     * balance in checkParams and sent as earnestMoney.
     */
    private double sincerityGold = 0; // 领投保证金
    private Protocol mProtocol;
    private EditText et_invest_amount;
    private RadioGroup rg_invest_amount;
    private EditText et_project_estimate;
    private RadioButton rb_estimate, rb_no_estimate;
    /**
     * Allowed amount range, in the same unit as the amount field (labelled 万) and rounded to two
     * decimals; both stay 0 until getProjectSet succeeds, so until then any positive amount is
     * above the maximum.
     */
    private double leadRateMinVal, leadRateMaxVal;
    private TextView tv_lead_recognition_min, tv_lead_recognition_max;
    private TextView tv_num_of_remark_help, tv_num_of_project_opinion, tv_earnest_money_tip, project_appraisement_tv, tv_available;
    private EditText et_remark_help, et_project_opinion;
    private Button recharge_btn;
    private CheckBox agreeBox;
    private UserLoginInfo mUserLoginInfo;
    private Button agreementBtn;
    /**
     * Null until the settings request succeeds, which is why setEarnestMoney can return early.
     */
    private ProjectSet projectSet;
    private TextView btn_action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_recognition_project);
        // initView must run first: initData writes into the bound views and attaches listeners to
        // them.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title_text)).setText(R.string.title_lead_recognition_project);
        btn_action = findViewById(R.id.btn_action);
        btn_action.setText(R.string.pay_yeebao);
        btn_action.setOnClickListener(this);
        et_project_estimate = findViewById(R.id.et_project_estimate);
        // Each watcher gets a type tag so that one class can serve all four fields.
        et_project_estimate.addTextChangedListener(new MyTextWatcher(TEXT_WATCHER_TYPE_FOUR));
        et_invest_amount = findViewById(R.id.et_invest_amount);
        et_invest_amount.addTextChangedListener(new MyTextWatcher(TEXT_WATCHER_TYPE_ONE));
        rg_invest_amount = findViewById(R.id.rg_invest_amount);
        rb_estimate = findViewById(R.id.rb_estimate);
        rb_no_estimate = findViewById(R.id.rb_no_estimate);
        tv_lead_recognition_min = findViewById(R.id.tv_lead_recognition_min);
        tv_lead_recognition_max = findViewById(R.id.tv_lead_recognition_max);
        et_remark_help = findViewById(R.id.et_remark_help);
        et_remark_help.addTextChangedListener(new MyTextWatcher(TEXT_WATCHER_TYPE_TWO));
        et_project_opinion = findViewById(R.id.et_project_opinion);
        et_project_opinion.addTextChangedListener(new MyTextWatcher(TEXT_WATCHER_TYPE_THREE));
        tv_num_of_remark_help = findViewById(R.id.tv_num_of_remark_help);
        tv_num_of_project_opinion = findViewById(R.id.tv_num_of_project_opinion);
        tv_earnest_money_tip = findViewById(R.id.tv_earnest_money_tip);
        project_appraisement_tv = findViewById(R.id.project_appraisement_tv);
        tv_available = findViewById(R.id.tv_available);
        recharge_btn = findViewById(R.id.recharge_btn);
        recharge_btn.setOnClickListener(this);
        agreeBox = findViewById(R.id.agreeBox);
        agreementBtn = findViewById(R.id.agreementBtn);
        agreementBtn.setOnClickListener(this);
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        // financingTarget must be set before setProjectAppraisement and before the settings
        // response, because both scale it; a missing or non-numeric extra throws here.
        financingTarget = new Double(getIntent().getStringExtra("financingTarget"));
        mUserLoginInfo = DMApplication.getInstance().getUserLoginInfo();
        // The balance comes from the cached login info, and checkParams compares that same
        // object's remaining amount against the deposit.
        tv_available.setText(mUserLoginInfo.getRemainAmount());
        String projectName = getIntent().getStringExtra("projectName");
        if (!StringUtils.isEmpty(projectName)) {
            ((TextView) findViewById(R.id.project_name_tv)).setText("项目名称：" + projectName);
        }
        setProjectAppraisement();
        getProjectSet();
        // Until this asynchronous call returns, mProtocol stays null and goToAgreementDetail opens
        // the protocol screen without it.
        ApiUtil.getAgreementData(OKGO_TAG, this, new ApiUtil.GetAgreementCallBack() {
            @Override
            public void onGetAgreement(JSONObject result) {
                try {
                    if (result != null) {
                        JSONArray list = result.getJSONArray("list");
                        if (list != null && list.length() > 0) {
                            for (int i = 0; i < list.length(); i++) {
                                Protocol temp = new Protocol(list.getJSONObject(i));
                                // Only the entry whose id is "2" is used, and the loop stops at
                                // the first match. A title already wrapped in 《》 is shown as it
                                // is; any other title is wrapped by the string resource.
                                if (temp.getId().equals("2")) {
                                    mProtocol = temp;
                                    String title = mProtocol.getProtocolTitle();
                                    if (title.startsWith("《") && title.endsWith("》"))
                                        agreementBtn.setText(title);
                                    else
                                        agreementBtn.setText(getString(R.string.agreement_name_common, title));
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse failure leaves mProtocol null and the button text unchanged.
                    e.printStackTrace();
                }
            }
        });
        // Switching modes empties the other field. Choosing the estimate enables and focuses it
        // and clears the amount, which through the watcher resets a rate-based deposit to 0.00.
        // The other choice clears and disables the estimate, so recognitionProject then sends "0"
        // for it.
        rg_invest_amount.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_estimate) {
                    et_project_estimate.setEnabled(true);
                    et_project_estimate.requestFocus();
                    et_invest_amount.setText("");
                } else {
                    et_invest_amount.requestFocus();
                    et_project_estimate.setText("");
                    et_project_estimate.setEnabled(false);
                }
            }
        });
    }

    /**
     * Builds the valuation sentence with the target, share percentage and implied valuation in the
     * main color. The valuation is the target divided by the share fraction: a target of 100 with
     * sellShares 20 gives 100 / 0.20 = 500, which is formatted and kept in valuation.
     */
    private void setProjectAppraisement() {
        double sellShares = new Double(getIntent().getStringExtra("sellShares")); // 单位：%
        String financingTargetStr = FormatUtil.formatStr2(financingTarget + "");
        valuation = FormatUtil.formatStr2((financingTarget / (sellShares / 100)) + "");
        String sellSharesStr = FormatUtil.formatStr2(sellShares + "");
        String temp = getString(R.string.project_appraisement, financingTargetStr, sellSharesStr + "%", valuation);
        // Each highlight range is found by searching for the formatted value in the finished
        // sentence, so it marks the first place that text occurs.
        int index1 = temp.indexOf(financingTargetStr);
        int index2 = financingTargetStr.length() + index1;
        int index3 = temp.indexOf(sellSharesStr + "%");
        int index4 = sellSharesStr.length() + index3;
        int index5 = temp.indexOf(valuation);
        int index6 = valuation.length() + index5;
        SpannableStringBuilder style = new SpannableStringBuilder(temp);
        int color1 = getResources().getColor(R.color.main_color);
        style.setSpan(new ForegroundColorSpan(color1), index1, index2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(color1), index3, index4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(color1), index5, index6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        project_appraisement_tv.setText(style);
    }

    /**
     * Recomputes the deposit from the settings and the current amount, stores it in sincerityGold
     * and renders the coloured tip line.
     */
    private void setEarnestMoney() {
        // 项目设置尚未加载时无法计算保证金
        if (projectSet == null) {
            return;
        }
        String earnestMoney = getResources().getString(R.string.need_pay_earnest_money);
        String yuan = getResources().getString(R.string.yuan);
        String tips;
        String oldGoldStr;
        // Unit "1" makes the deposit a percentage of the amount; the amount is multiplied by 10000
        // because the field is entered in 万. For example, rate 5 with amount 2 gives 5 / 100 * 2 *
        // 10000 = 1000.00. Any other unit is a fixed deposit that does not depend on the amount.
        if ("1".equals(projectSet.getLeaderSincerityGoldUnit())) {
            tips = getResources().getString(R.string.earnest_money_tips2, FormatUtil.get2String(projectSet.getLeaderSincerityGold().doubleValue()) + "%");
            // An empty amount gives a zero deposit instead of failing in parseDouble.
            if ("".equals(et_invest_amount.getText().toString().trim())) {
                oldGoldStr = "0.00";
            } else {
                oldGoldStr = FormatUtil.get2String(projectSet.getLeaderSincerityGold().doubleValue() / 100 * Double.parseDouble(et_invest_amount.getText().toString().trim()) * 10000);
            }
        } else {
            tips = getResources().getString(R.string.earnest_money_tips, FormatUtil.get2String(projectSet.getLeaderSincerityGold().doubleValue()));
            oldGoldStr = FormatUtil.get2String(projectSet.getLeaderSincerityGold().doubleValue());
        }
        // Parsing the formatted string keeps the stored deposit equal to the value shown to the
        // user.
        sincerityGold = Double.valueOf(oldGoldStr);
        String temp = earnestMoney + oldGoldStr + yuan + tips;
        // Spans are placed by finding each piece in the joined text; the 16sp size covers the
        // prefix, the figure and the currency word (index1 to index6), and the tips get 12sp.
        int index1 = temp.indexOf(earnestMoney);
        int index2 = earnestMoney.length() + index1;
        int index3 = temp.indexOf(oldGoldStr);
        int index4 = oldGoldStr.length() + index3;
        int index5 = temp.indexOf(yuan);
        int index6 = yuan.length() + index5;
        int index7 = temp.indexOf(tips);
        int index8 = tips.length() + index7;
        SpannableStringBuilder style = new SpannableStringBuilder(temp);
        int color1 = getResources().getColor(R.color.text_black_3);
        int color2 = getResources().getColor(R.color.main_color);
        int color3 = getResources().getColor(R.color.text_black_3);
        int color4 = getResources().getColor(R.color.text_black_9);
        style.setSpan(new ForegroundColorSpan(color1), index1, index2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(color2), index3, index4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(color3), index5, index6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(color4), index7, index8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(16, true), index1, index6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(12, true), index7, index8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_earnest_money_tip.setText(style);
    }

    /**
     * 查询用户的基本信息，余额
     */
    private void getUserBasicInfo() {
        // The callback ignores its arguments and re-reads the application's login info for the
        // balance, so the label shows whatever that object holds when the response arrives.
        ApiUtil.getUserAccountInfo(OKGO_TAG, this, new ApiUtil.GetUserAccountInfoCallBack() {
            @Override
            public void onGetUserAccountInfo(UserAccountInfo userAccountInfo, String errMsg) {
                mUserLoginInfo = DMApplication.getInstance().getUserLoginInfo();
                tv_available.setText(mUserLoginInfo.getRemainAmount());
            }
        });
    }

    private void getProjectSet() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("projectId", id);
        // Loads the project settings; only a "000000" code with data derives the amount range and
        // the deposit. The loading dialog opened in onStart is dismissed after success, after a
        // JSON error and on failure.
        HttpUtil.getInstance().get(OKGO_TAG, this, "https://www.farmfund.example/platform/bus/project/v/projectSet", httpParams, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("000000".equals(result.getString("code")) && result.has("data")) {
                        JSONObject data = result.getJSONObject("data");
                        projectSet = new ProjectSet(data.getJSONObject("singleResult"));
                        // Rates are percentages of the financing target: a target of 100 with
                        // leadRateMin 10 and leadRateMax 50 gives a range of 10.00 to 50.00.
                        double leadRateMin = projectSet.getLeadRateMin() / 100.00;
                        double leadRateMax = projectSet.getLeadRateMax() / 100.00;
                        leadRateMinVal = financingTarget * leadRateMin;
                        leadRateMaxVal = financingTarget * leadRateMax;
                        // Round-tripping through the two-decimal string makes the limits match the
                        // labels, so an amount typed exactly as displayed passes the range check.
                        leadRateMinVal = Double.parseDouble(FormatUtil.get2String(leadRateMinVal));
                        leadRateMaxVal = Double.parseDouble(FormatUtil.get2String(leadRateMaxVal));
                        tv_lead_recognition_min.setText(FormatUtil.formatStr2(leadRateMinVal + "") + "万");
                        tv_lead_recognition_max.setText(FormatUtil.formatStr2(leadRateMaxVal + "") + "万");
                        // The deposit can only be computed at this point, since setEarnestMoney
                        // needs projectSet; any amount typed earlier is included.
                        setEarnestMoney();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onFailure(Throwable t, Context c) {
                super.onFailure(t, c);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Checks the form in display order and stops at the first problem, showing it in a dialog; it
     * returns true only when every rule passes.
     */
    private boolean checkParams() {
        // The estimate is checked only in estimate mode, and it must be a valid amount strictly
        // greater than the financing target.
        if (rb_estimate.isChecked()) {
            if (StringUtils.isEmpty(et_project_estimate.getText().toString().trim())) {
                AlertDialogUtil.alert(this, "项目估值不能为空！");
                return false;
            } else if (!FormatUtil.validateMoney(et_project_estimate.getText().toString().trim())) {
                AlertDialogUtil.alert(this, "项目估值输入有误！");
                return false;
            } else if (financingTarget >= (new Double(et_project_estimate.getText().toString().trim()))) {
                AlertDialogUtil.alert(this, "项目估值必须大于项目认购目标");
                return false;
            }
        }
        String invest_acount = et_invest_amount.getText().toString().trim();
        if (StringUtils.isEmpty(invest_acount)) {
            AlertDialogUtil.alert(this, "认投金额不能为空！");
            return false;
        } else if (!FormatUtil.validateMoney(invest_acount)) {
            AlertDialogUtil.alert(this, "认投金额输入有误！");
            return false;
        } else if (Double.parseDouble(invest_acount) < leadRateMinVal) {
            AlertDialogUtil.alert(this, "认投金额不能小于最低领投金额！");
            return false;
        } else if (Double.parseDouble(invest_acount) > leadRateMaxVal) {
            AlertDialogUtil.alert(this, "认投金额不能大于最高领投金额！");
            return false;
        } else if (StringUtils.isEmpty(et_project_opinion.getText().toString().trim())) {
            AlertDialogUtil.alert(this, "项目评价不能为空！");
            return false;
        } else if (Double.parseDouble(mUserLoginInfo.getRemainAmount()) < sincerityGold) {
            AlertDialogUtil.confirm(LeadRecognitionProjectActivity.this, "您的账户余额不足，请先充值！", "去充值", "确定",
                new AlertDialogUtil.ConfirmListener() {

                    @Override
                    public void onOkClick() {
                        startActivityForResult(new Intent(LeadRecognitionProjectActivity.this, RechargeActivity.class)
                            .putExtra("userInfo", mUserLoginInfo), 1);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
            return false;
        } else if (!agreeBox.isChecked()) {
            AlertDialogUtil.alert(this, getString(R.string.agreement_name_leader_notify));
            return false;
        }
        return true;
    }

    /**
     * Opens the agreement screen; the protocol extra is added only once the agreement list has
     * loaded.
     */
    public void goToAgreementDetail() {
        Intent intent = new Intent(this, ProtocolActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("title", "领投协议");
        if (mProtocol != null) {
            intent.putExtra("protocol", mProtocol);
        }
        startActivity(intent);
    }

    /**
     * 领投确认
     */
    private void recognitionProject() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("projectId", id);
        httpParams.put("opSource", 3);
        httpParams.put("orderSource", 3);
        httpParams.put("isLeadInvestor", "1");
        httpParams.put("projectEstimate", rb_estimate.isChecked() ? et_project_estimate.getText().toString().trim() : "0");
        // The amount is multiplied by 10000 to leave 万, so 2 is sent as 20000; this matches the
        // scale of earnestMoney, which setEarnestMoney already computed with the same factor.
        httpParams.put("investAmount", Double.parseDouble(et_invest_amount.getText().toString().trim()) * 10000);
        httpParams.put("earnestMoney", sincerityGold);
        httpParams.put("remarkHelp", et_remark_help.getText().toString().trim());
        httpParams.put("projectOpinion", et_project_opinion.getText().toString().trim());

        HttpUtil.getInstance().post(OKGO_TAG, this, "https://www.farmfund.example/platform/bus/equityProject/v/recognitionProject", httpParams, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // The dialog is dismissed before parsing so that it closes even when the response
                // is malformed.
                dismissLoadingDialog();
                try {
                    final String code = result.getString("code");
                    // On success the returned data is opened as page content in
                    // ThirdWebPageActivity, and a success without data does nothing; any other
                    // code is shown through ResultCodeManager's description.
                    if ("000000".equals(code)) {
                        if (result.has("data")) {
                            Intent intent = new Intent(LeadRecognitionProjectActivity.this, ThirdWebPageActivity.class);
                            intent.putExtra("title", LeadRecognitionProjectActivity.this.getResources().getString(R.string.title_lead_recognition_project));
                            intent.putExtra("content", result.getString("data"));
                            startActivity(intent);
                        }
                    } else {
                        String errDesc = ResultCodeManager.getDesc(code);
                        AlertDialogUtil.alert(LeadRecognitionProjectActivity.this, errDesc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onFailure(Throwable t, Context c) {
                super.onFailure(t, c);
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (checkClick(v.getId())) {
            switch (v.getId()) {
                case R.id.btn_action:
                    if (checkParams()) {
                        recognitionProject();
                    }
                    break;
                case R.id.recharge_btn:
                    // Request code 1 is shared with the recharge offered by checkParams, and both
                    // refresh the balance on return.
                    startActivityForResult(new Intent(this, RechargeActivity.class), 1);
                    break;
                case R.id.agreementBtn:
                    goToAgreementDetail();
                    break;
            }
        }

    }

    /**
     * Normalizes a numeric field as the user types and returns true only when it left the text
     * unchanged. Each correction calls setText, which fires the watcher again with the new text,
     * so one keystroke may pass through here several times before it settles.
     */
    private boolean checkInputParams(EditText editText, String toString, int inputType) {
        if (toString.length() == 0) {
            return true;
        }
        // A leading point clears the field, and the empty text then passes on re-entry.
        if (toString.startsWith(".")) {
            editText.setText("");
            return false;
        }
        // A leading zero may only be followed by a point: "05" becomes "0".
        if (toString.startsWith("0") && toString.length() >= 2) {
            if (!toString.substring(1, 2).equals(".")) {
                editText.setText(toString.substring(0, 1));
                editText.setSelection(editText.getText().toString().length());
                return false;
            }
        }
        // At most two decimals are kept: in "1.234" the part from the point, ".234", has length 4,
        // so the last character is dropped, giving "1.23".
        if (toString.contains(".") && toString.substring(toString.indexOf(".")).length() >= 4) {
            editText.setText(toString.substring(0, toString.length() - 1));
            editText.setSelection(editText.getText().toString().length());
            return false;
        }
        // The amount is clamped to the maximum lead amount, which is 0 until the settings load;
        // the estimate is clamped to the implied valuation.
        if (inputType == TEXT_WATCHER_TYPE_ONE && Double.parseDouble(editText.getText().toString()) > leadRateMaxVal) {
            editText.setText(FormatUtil.formatStr2(leadRateMaxVal + ""));
            editText.setSelection(editText.getText().toString().length());
            return false;
        }
        if (inputType == TEXT_WATCHER_TYPE_FOUR && Double.parseDouble(editText.getText().toString()) > Double.parseDouble(valuation)) {
            editText.setText(valuation);
            editText.setSelection(editText.getText().toString().length());
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both recharge launches use request code 1; the balance is reloaded whatever the result
        // code is.
        if (requestCode == 1) {
            getUserBasicInfo();
        }
    }

    /**
     * One watcher class serves four fields, chosen by its type tag; only afterTextChanged does any
     * work.
     */
    class MyTextWatcher implements TextWatcher {

        private int type = -1;

        public MyTextWatcher(int type) {
            super();
            this.type = type;
        }

        @Override
        public void afterTextChanged(Editable s) {

            // The deposit is recomputed only when the text passed normalization; a corrected text
            // re-enters here and recomputes then.
            if (type == TEXT_WATCHER_TYPE_ONE) {
                if (checkInputParams(et_invest_amount, s.toString(), TEXT_WATCHER_TYPE_ONE)) {
                    setEarnestMoney();
                }
            } else if (type == TEXT_WATCHER_TYPE_TWO) {
                // Types two and three only show the current character count.
                tv_num_of_remark_help.setText(s.toString().length() + "");
            } else if (type == TEXT_WATCHER_TYPE_THREE) {
                tv_num_of_project_opinion.setText(s.toString().length() + "");
            } else if (type == TEXT_WATCHER_TYPE_FOUR) {
                // The estimate is only normalized, because the deposit does not depend on it.
                checkInputParams(et_project_estimate, s.toString(), TEXT_WATCHER_TYPE_FOUR);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

}
