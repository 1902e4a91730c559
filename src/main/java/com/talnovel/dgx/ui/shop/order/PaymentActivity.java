/*
 * Android screen where a logged-in user reserves or subscribes to a project by entering an amount
 * and paying from the account balance or through a web payment page. Each time the screen resumes,
 * it re-fetches the user's balance and the project's financing settings. The settings reply then
 * requests the user's already-reserved amount, and only that reply calls refreshView, which
 * derives the minimum and remaining amounts. goPay checks the input against these derived fields
 * and may ask for confirmation, then doRealPay either asks for a trade password or goes straight
 * to confirmBuy. confirmBuy posts the order and opens a payment web page or a success dialog. The
 * project status passed in the launching bundle decides the labels, the hidden payment option, the
 * minimum amount and the success destination.
 */
package com.talnovel.dgx.ui.shop.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.talnovel.dgx.R;
import com.talnovel.dgx.api.ApiUtil;
import com.talnovel.dgx.bean.ProjectStatus;
import com.talnovel.dgx.bean.Protocol;
import com.talnovel.dgx.bean.UserAccountInfo;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.bean.event.PayEvent;
import com.talnovel.dgx.common.TextWatcherAdapter;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.mine.RechargeActivity;
import com.talnovel.dgx.ui.mine.investment.InvestmentProjectActivity;
import com.talnovel.dgx.ui.mine.reservation.ReservationRecordActivity;
import com.talnovel.dgx.ui.mine.setting.login.ProtocolActivity;
import com.talnovel.dgx.ui.project.detail.ProjectDetailActivity;
import com.talnovel.dgx.ui_new.base.BaseWebViewActivity;
import com.talnovel.dgx.utils.AppManager;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.MD5Util;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.SpannableStringUtils;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;
import com.talnovel.dgx.widgets.utils.UIHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvProjectName, tvUsableMoney, tvRemainMoney, tvRecharge, tvProtocol, tvAmountName; // 项目名称、可用金额、剩余金额、充值、协议， 认购预约金额
    private EditText etInvestMoney;  // 投资金额
    /**
     * The two payment-method boxes are kept mutually exclusive by the listeners in initListener;
     * cbAgreeProtocol is toggled through the llCheck row rather than directly.
     */
    private CheckBox cbAgreeProtocol, remainPayMethodCb, h5PayMethodCb; // 同意认购协议、余额支付、h5支付
    private LinearLayout llCheck;
    private Button btnGoPay; // 确认支付
    /**
     * Mirrors the checked state of cbAgreeProtocol; onClick flips both together, and refreshView
     * redraws the box from this flag.
     */
    private boolean protocolIsCheck = false; // 是否同意协议
    /**
     * financingMin, increasing and reserveAmount come from getRemainMoney, and remainAmount from
     * getUserInfo. minInvestAmount and remainedMoney are derived in refreshView. reservationAmount
     * stays 0 until findAlreadyReservateAmount reads a non-empty result. confirmBuy's parameter
     * shadows the investAmount field.
     */
    private double financingTarget, minInvestAmount, remainedMoney, financingMin, increasing, remainAmount, reserveAmount, investAmount, reservationAmount;
    private String projectId, projectStatus, projectName, tips;
    private Protocol mProtocol;
    /**
     * Resolved in initData before onResume runs, so the balance and remaining-amount texts can use
     * it as their highlight colour.
     */
    private int color;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // initView must run before initListener, which attaches to the views it finds. initData
        // sets projectId before onResume issues requests that send it.
        initView();
        initListener();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title_text)).setText("支付");
        tvProjectName = (TextView) findViewById(R.id.tv_project_name);
        etInvestMoney = (EditText) findViewById(R.id.et_invest_money);
        tvUsableMoney = (TextView) findViewById(R.id.tv_usable_money);
        tvRecharge = (TextView) findViewById(R.id.tv_recharge);
        tvRemainMoney = (TextView) findViewById(R.id.tv_remain_money);
        cbAgreeProtocol = (CheckBox) findViewById(R.id.cb_agree_protocol);
        remainPayMethodCb = (CheckBox) findViewById(R.id.remainPayMethodCb);
        h5PayMethodCb = (CheckBox) findViewById(R.id.h5PayMethodCb);
        llCheck = (LinearLayout) findViewById(R.id.ll_check);
        tvProtocol = (TextView) findViewById(R.id.tv_protocol);
        btnGoPay = (Button) findViewById(R.id.btn_go_pay);
        tvAmountName = (TextView)findViewById(R.id.tv_amount_name);
    }

    private void initListener() {
        // The two listeners keep the boxes opposite. Checking h5 unchecks the balance box, whose
        // listener calls h5PayMethodCb.setChecked(true); h5 is already checked, so no further
        // callback fires and the chain stops.
        h5PayMethodCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            remainPayMethodCb.setChecked(!isChecked);
            h5PayMethodCb.setButtonDrawable(isChecked ? R.drawable.checked_yellow : R.drawable.unchecked_yellow);
        });
        remainPayMethodCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            h5PayMethodCb.setChecked(!isChecked);
            remainPayMethodCb.setButtonDrawable(isChecked ? R.drawable.checked_yellow : R.drawable.unchecked_yellow);
        });
        btnGoPay.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);
        llCheck.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        etInvestMoney.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit hands the field and its current text to StringUtils.checkFormat.
                StringUtils.checkFormat(etInvestMoney, s.toString());
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests repeat on every resume, so the balance and the remaining amount are
        // reloaded when the user returns, for example from RechargeActivity.
        getUserInfo();
        getRemainMoney();
    }

    /**
     * 查询用户实际可用于支付的预约金额
     */
    private void findAlreadyReservateAmount () {
        HttpParams params = new HttpParams();
        params.put("projectId", projectId);
        params.put("userId", DMApplication.getInstance().getUserLoginInfo().getUserId());
        HttpUtil.getInstance().get(OKGO_TAG, this, "https://api.platform.example/platform/bus/reservateData/v/findAlreadyReservateAmount", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                try {
                    // "000000" is the success code that every request in this class checks.
                    if ("000000".equals(result.getString("code"))) {
                        if (result.has("data")) {
                            // singleResult arrives here as a JSON string that must be parsed
                            // again. When it is empty or null, reservationAmount keeps its
                            // previous value, 0 on first load.
                            String singl = result.getJSONObject("data").getString("singleResult");
                            if (!StringUtils.isEmptyOrNull(singl)) {
                                reservationAmount = new JSONObject(singl).getDouble("reservationAmount"); // 实际可用于支付的预约金
                            }
                        }
                        // refreshView runs on any success reply, even one without data. It is the
                        // only caller of refreshView, so the screen is filled only after both the
                        // settings and the reservation replies arrive.
                        refreshView();
                    } else {
                        ResultCodeManager.showErrorToast(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("bundle"); //传递参数的bundle
        // Launching intents must carry a bundle extra named "bundle"; getBundleExtra returns null
        // otherwise, and this line would then throw.
        projectId = bundle.getString("projectId");
        projectStatus = bundle.getString("projectStatus");
        color = getResources().getColor(R.color.main_color);
        // The reserving status changes the amount label and the tips text that goPay shows when
        // the increment check fails.
        if (ProjectStatus.prepareing.getName().equals(projectStatus)) {
            tvAmountName.setText("预约金额 : ");
            tips = "预约金额必须等于“递增金额的整数倍+起购金额”";
        } else {
            tips ="认购金额必须等于“递增金额的整数倍+起购金额”";
            tvAmountName.setText("认购金额 : ");
        }
        // Web payment is hidden for both reservation statuses, leaving balance payment as the
        // visible choice.
        if (ProjectStatus.prepareing.getName().equals(projectStatus) || ProjectStatus.prepareBuying.getName().equals(projectStatus)) { // 预约中和预约待认购
            h5PayMethodCb.setVisibility(View.GONE);
        }
        getProtocol();
    }

    /**
     * 获取项目预约、认购信息
     */
    private void getRemainMoney() {
        HttpParams params = new HttpParams();
        params.put("projectId", projectId);
        HttpUtil.getInstance().get(OKGO_TAG, this, "https://api.platform.example/platform/bus/businessManage/v/projectBusinessSet", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                try {
                    if ("000000".equals(result.getString("code"))) {
                        if (result.has("data")) {
                            JSONObject data = result.getJSONObject("data");
                            if (data.has("singleResult")) {
                                JSONObject singleResult = data.getJSONObject("singleResult");
                                financingTarget = StringUtils.toInt(singleResult.getString("financingTarget"), 0);
                                investAmount = StringUtils.toInt(singleResult.getString("investAmount"), 0);
                                financingMin = StringUtils.toDouble(singleResult.getString("financingMin")); // 购买项目起购金额
                                increasing = StringUtils.toDouble(singleResult.getString("increasing")); // 递增金额
                                reserveAmount = StringUtils.toDouble(singleResult.getString("reserveAmount")); //已预约金额
                                projectName = singleResult.getString("projectName");
                                // Chained only when singleResult is present, so a reply without it
                                // leaves the screen unrefreshed.
                                findAlreadyReservateAmount();
                            }
                        }
                    } else {
                        ResultCodeManager.showErrorToast(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, Context context) {
                super.onFailure(error, context);
            }
        });
    }

    /**
     * 获取认购协议
     */
    private void getProtocol() {
        // Scans the agreement list and keeps the first entry whose id is "2". If none matches,
        // mProtocol stays null and tvProtocol keeps its layout text. Any exception is printed and
        // ignored.
        ApiUtil.getAgreementData(OKGO_TAG, this, result -> {
            if (result == null) {
                return;
            }
            try {
                JSONArray list = result.getJSONArray("list");
                if (list == null || list.length() <= 0) {
                    return;
                }
                for (int i = 0; i < list.length(); i++) {
                    Protocol protocol = new Protocol(list.getJSONObject(i));
                    //2=认购协议
                    if (protocol.getId().equals("2")) {
                        mProtocol = protocol;
                        tvProtocol.setText(mProtocol.getProtocolTitle());
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 刷新项目名称、剩余金额、协议同意
     */
    private void refreshView() {
        tvProjectName.setText(projectName);
        // While awaiting subscription, the minimum is the user's own reservation, not the
        // project's start amount. For example, a reservation of 5000 with financingMin 1000 gives
        // a minimum of 5000.
        if (ProjectStatus.prepareBuying.getName().equals(projectStatus)) {
            minInvestAmount = reservationAmount;
        } else {
            minInvestAmount =  financingMin;
        }
        // While reserving, the remaining amount subtracts what is already reserved; otherwise it
        // subtracts what is already invested. For example, a target of 100000 with 30000 invested
        // leaves 70000.
        if (ProjectStatus.prepareing.getName().equals(projectStatus)) {
            remainedMoney = financingTarget - reserveAmount;
        } else {
            remainedMoney = financingTarget - investAmount;
        }
        tvRemainMoney.setText(SpannableStringUtils.getBuilder(this, "剩余金额 : ")
                .append("" + remainedMoney).setForegroundColor(color)
                .append("元/").append("" + financingTarget).setForegroundColor(color).append("元")
                .create());
        etInvestMoney.setHint("最低认购" + String.format(getString(R.string.two_number), minInvestAmount) + "，递增金额" + String.format(getString(R.string.two_number), increasing));
        // Redraws the agreement box from protocolIsCheck so that it matches the flag after each
        // refresh.
        cbAgreeProtocol.setButtonDrawable(protocolIsCheck ? R.drawable.check_active : R.drawable.check);
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The dialog is dismissed in the success-code branch or in onFailure.
        showLoadingDialog();
        HttpParams params = new HttpParams();
        params.put("userId", DMApplication.getInstance().getUserLoginInfo().getUserId());
        HttpUtil.getInstance().get(OKGO_TAG, this, "https://api.platform.example/platform/home/appData/v/userInfoForApp", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("000000".equals(result.getString("code"))) {
                        dismissLoadingDialog();
                        if (result.has("data")) {
                            JSONObject data = result.getJSONObject("data").getJSONObject("singleResult");
                            UserAccountInfo userAccountInfo = new UserAccountInfo(data);
                            UserLoginInfo userLoginInfo = DMApplication.getInstance().getUserLoginInfo();
                            // Writes the fetched balance into the application-wide login info,
                            // then reads it back as a double for the balance checks in goPay.
                            userLoginInfo.setRemainAmount(userAccountInfo.getRemainAmount());
                            remainAmount = StringUtils.toDouble(userLoginInfo.getRemainAmount());
                            SpanUtils.with(tvUsableMoney).append("可用金额 : ")
                                    .append(String.format(getString(R.string.two_number), remainAmount))
                                    .setForegroundColor(color).append("元").create();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, Context context) {
                super.onFailure(error, context);
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_go_pay: // 点击确认支付
                goPay();
                break;
            case R.id.tv_recharge: // 立即充值
                startActivity(new Intent(this, RechargeActivity.class));
                break;
            case R.id.ll_check: // 选择同意协议
                // Flips the flag, the drawable and the checked state together; goPay reads the
                // checked state.
                protocolIsCheck = !protocolIsCheck;
                cbAgreeProtocol.setButtonDrawable(protocolIsCheck ? R.drawable.check_active : R.drawable.check);
                cbAgreeProtocol.setChecked(protocolIsCheck);
                break;
            case R.id.tv_protocol: // 查看投资协议
                intent = new Intent(this, ProtocolActivity.class);
                // The protocol extras and title are added only once getProtocol has found an
                // agreement. The title has its 《 and 》 brackets stripped.
                intent.putExtra("type", 1);
                if (mProtocol != null) {
                    intent.putExtra("protocol", mProtocol);
                    intent.putExtra("title", mProtocol.getProtocolTitle().replace("《", "").replace("》", ""));
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * 去支付
     */
    private void goPay() {
        // A trade password status of "1" is required even for web payment, which never asks for
        // the password.
        if (!"1".equals(DMApplication.getInstance().getUserLoginInfo().getTranPasswordStatus())) {
            showToast("未设置交易密码");
            return;
        }
        String investMoney = etInvestMoney.getText().toString();
        if (TextUtils.isEmpty(investMoney)) {
            showToast("认购金额不能为空");
            return;
        }
        if (!cbAgreeProtocol.isChecked()) {
            showToast("请先同意认购协议");
            return;
        }
        final boolean h5PaySelected = h5PayMethodCb.isChecked();
        final double payMoney = StringUtils.toDouble(investMoney);
        // Both balance checks apply only to balance payment. With remainAmount 2000 and
        // reservationAmount 5000, a payMoney of 8000 exceeds 7000 and is refused. Amounts up to
        // remainedMoney itself pass the first check.
        if (!h5PaySelected) {  // 不走h5支付
            if (payMoney > remainedMoney) {
                showToast("认购金额必须小于剩余金额");
                return;
            }
            if (payMoney > (remainAmount + reservationAmount)) { // 可用金额+已预约金额
                if (ProjectStatus.prepareing.getName().equals(projectStatus) || ProjectStatus.prepareBuying.getName().equals(projectStatus)) {
                    showToast("账户余额不足");
                } else {
                    showToast("账户余额不足，可用银联支付");
                }
                return;
            }
        }
        // The minimum check applies to both payment methods.
        if (payMoney < minInvestAmount) {
            AlertDialogUtil.alert(this, "认购金额必须大于等于" + String.format(getString(R.string.two_number), minInvestAmount) + "元");
            return;
        }
        // The increment rule is only enforced when increasing is above 1. With a minimum of 1000
        // and increasing 500, an amount of 2500 leaves remainder 0 and passes, while 2300 leaves
        // 300 and shows tips. The remainder goes through FormatUtil.get2Double before the
        // comparison.
        if (increasing > 1) {
            if (FormatUtil.get2Double((payMoney - minInvestAmount) % increasing) != 0) {  // 余数为0时才满足递增条件
                AlertDialogUtil.alert(this, tips);
                return;
            }
        }

        // In this status minInvestAmount holds the reservation, so only the difference is charged.
        // An amount of 8000 with 5000 reserved confirms and sends 3000. Cancelling does nothing.
        if (ProjectStatus.prepareBuying.getName().equals(projectStatus)) { // 预约待认购才弹窗确认
            AlertDialogUtil.confirm(this, "已预约金额：" + minInvestAmount +"元，剩余待支付：" + (payMoney - minInvestAmount) + "元", new AlertDialogUtil.ConfirmListener() {
                @Override
                public void onOkClick() {
                    doRealPay(h5PaySelected, payMoney - minInvestAmount);
                }

                @Override
                public void onCancelClick() {

                }
            });
        } else {
            doRealPay(h5PaySelected, payMoney);
        }

    }

    /**
     * Web payment sends no password; balance payment first collects one from the password dialog
     * and passes the entered text on.
     */
    private void doRealPay(boolean h5PaySelected, double amount) {
        if (h5PaySelected) {
            confirmBuy(null, amount);
        } else {
            UIHelper.showPayPwdEditDialog(this, "确定", s -> {
                confirmBuy(s, amount);
            });
        }
    }

    /**
     * 确认购买
     */
    private void confirmBuy(String tradePassword, double investAmount) {
        HttpParams params = new HttpParams();
        // The amount is sent as String.valueOf of a double, for example "3000.0".
        params.put("investAmount", String.valueOf(investAmount)); // 这里需要用户输入的金额减去已预约的金额
        params.put("projectId", projectId);
        params.put("projectStatus", projectStatus);
        params.put("opSource", 5); // 渠道
        // The channel is read from the checkbox when the request is built, not from the
        // h5PaySelected flag passed to doRealPay.
        params.put("payChannel", h5PayMethodCb.isChecked() ? 1 : 0);  // 0:余额 1:h5
        // The password is hashed with MD5Util before sending; an empty or null password is sent as
        // null.
        params.put("tradePassword", TextUtils.isEmpty(tradePassword) ? null : MD5Util.string2MD5(tradePassword));
        HttpUtil.getInstance().post(OKGO_TAG, this, "https://api.platform.example/platform/bus/investmentProject/v/recognitionProject", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if ("000000".equals(result.getString("code"))) { // 认购成功
                        // On success, the h5 branch reads data as a URL and opens it in
                        // PayWebActivity, leaving this screen open.
                        if (h5PayMethodCb.isChecked()) {  // 网页支付
                            String url = result.getString("data");
                            BaseWebViewActivity.startActivity(PaymentActivity.this, url, "订单支付", PayWebActivity.class);
                        } else {
                            // The balance branch closes the project detail screen and shows a
                            // success dialog. When that dialog is dismissed, it posts
                            // BuyProjectSuccessEvent, opens the reservation or investment list
                            // according to status, and finishes.
                            AppManager.getAppManager().finishActivity(ProjectDetailActivity.class);
                            AlertDialogUtil.alert(PaymentActivity.this, "支付成功", () -> {
                                EventBus.getDefault().post(new PayEvent.BuyProjectSuccessEvent());
                                if (ProjectStatus.prepareing.getName().equals(projectStatus)) {
                                    startActivity(ReservationRecordActivity.class);
                                } else {
                                    startActivity(InvestmentProjectActivity.class);
                                }
                                finish();
                            });
                        }
                    } else {
                        ResultCodeManager.showErrorToast(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after any reply that produces no JSONException, whether the code is
                // success or not, closing the dialog that onStart opened.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Throwable error, Context context) {
                super.onFailure(error, context);
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }
        });
    }
}
