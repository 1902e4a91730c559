/*
 * Personal-centre screen that shows the account balance and routes the user to profile, security,
 * bank card, investor, address, settings, recharge, withdraw, follow and trade-record screens.
 * Each onResume fetches UserAccountInfo through ApiUtil, caches it in mUserAccountInfo and fills
 * remainAmountTv. Recharge and withdraw wait for that cache, then check user type and account
 * status. Several other entries branch on the user type and qualification held in DMApplication's
 * login info. After a state restore, a shared-preference flag can reopen the base-info screen with
 * IS_ON_RESTORE set, and getUserBankInfo with doAfterGetBankInfo choose between BankManageActivity
 * and an alert from the bank card response.
 */
package com.talnovel.dgx.ui.mine.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.talnovel.dgx.R;
import com.talnovel.dgx.api.ApiUtil;
import com.talnovel.dgx.bean.BankCardInfo;
import com.talnovel.dgx.bean.UserAccountInfo;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.mine.RechargeActivity;
import com.talnovel.dgx.ui.mine.WithdrawActivity;
import com.talnovel.dgx.ui.mine.attention.AttentionActivity;
import com.talnovel.dgx.ui.mine.setting.auth.RealNameAuthActivity;
import com.talnovel.dgx.ui.mine.setting.auth.SecurityAuthActivity;
import com.talnovel.dgx.ui.mine.setting.bank.BankManageActivity;
import com.talnovel.dgx.ui.mine.setting.base.BaseInfoActivity;
import com.talnovel.dgx.ui.mine.setting.base.OrgBaseInfoActivity;
import com.talnovel.dgx.ui.mine.setting.investorinfo.AuthenticatedInvestorOrganization;
import com.talnovel.dgx.ui.mine.setting.investorinfo.AuthenticatedInvestorPersonal;
import com.talnovel.dgx.ui.mine.tradeshare.ShareAndTradeActivity;
import com.talnovel.dgx.ui.shop.addr.ReceiptAddressActivity;
import com.talnovel.dgx.ui_new.base.TjBaseActivity;
import com.talnovel.dgx.utils.AlertUtils;
import com.talnovel.dgx.utils.DMConstant;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.SharedPreferenceUtils;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  个人中心
 */
public class UserInfoActivity extends TjBaseActivity {

    /**
     * Intent extra key, always put with true, on the BaseInfoActivity or OrgBaseInfoActivity
     * intent started from onRestoreInstanceState.
     */
    public static final String IS_ON_RESTORE = "isOnRestore";

    /**
     * Filled by UserInfoActivity_ViewBinding; shows either the formatted balance or the mask "* *
     * * * * * * *".
     */
    @BindView(R.id.remainAmountTv)
    TextView remainAmountTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        initView();
    }

    /**
     * Null until the first account-info response; while null, withdraw and recharge clicks do
     * nothing and the hide toggle cannot bring the number back.
     */
    private UserAccountInfo mUserAccountInfo;
    @Override
    protected void onResume() {
        super.onResume();
        // Refetched on every resume; setting the text here also replaces any mask, so the balance
        // is visible again after each return to this screen.
        ApiUtil.getUserAccountInfo(OKGO_TAG, this, (userAccountInfo, msg) -> {
            mUserAccountInfo = userAccountInfo;
            remainAmountTv.setText(FormatUtil.formatStr2(mUserAccountInfo.getRemainAmount()));
        });
    }

    /* ****************************************** 基本信息 ****************************************** */
    public void baseInfoOnClick(View view){
        if(checkClick(view.getId())){
            // Personal users go to BaseInfoActivity; every other user type, not only
            // ESTABLISHMENT_USER, goes to OrgBaseInfoActivity.
            if(DMApplication.getInstance().getUserLoginInfo().getUserType() == DMConstant.UserType.PERSONAL_USER){
                startActivity(new Intent(this, BaseInfoActivity.class));
            } else {
                startActivity(new Intent(this, OrgBaseInfoActivity.class));
            }
        }
    }

    /* ****************************************** 安全信息 ****************************************** */
    public void safeInfoOnClick(View view){
        if(checkClick(view.getId())){
            startActivity(new Intent(this, SecurityAuthActivity.class));
        }
    }

    /* ****************************************** 银行卡管理 ****************************************** */
    public void backManagerOnClick(View view){
        if(checkClick(view.getId())){
            startActivity(new Intent(this, BankManageActivity.class));
        }
    }

    /* ****************************************** 合格投资人 ****************************************** */
    public void certifiedInvestorsOnClick(View view){
        if(checkClick(view.getId())){
            // A qualification below 2 stops here with an alert. Otherwise personal and
            // establishment users each get their own page, and any other type opens nothing.
            if(DMApplication.getInstance().getUserLoginInfo().getUserQualification() < 2){
                AlertDialogUtil.alert(this, "你未完成认购人认证，请到电脑端完成认购人认证！");
            }else{
                int userType = DMApplication.getInstance().getUserLoginInfo().getUserType();
                if(userType == DMConstant.UserType.PERSONAL_USER) {
                    startActivity(new Intent(this, AuthenticatedInvestorPersonal.class));
                }else if(userType == DMConstant.UserType.ESTABLISHMENT_USER){
                    startActivity(new Intent(this, AuthenticatedInvestorOrganization.class));
                }
            }
        }
    }

    /* ****************************************** 投资案例 ****************************************** */
    public void investmentCaseOnClick(View view){
        if(checkClick(view.getId())){
            // Same qualification check as certifiedInvestorsOnClick, with one target screen for
            // every user type.
            if(DMApplication.getInstance().getUserLoginInfo().getUserQualification() < 2){
                AlertDialogUtil.alert(this, "你未完成认购人认证，请到电脑端完成认购人认证！");
            }else {
                startActivity(new Intent(this, InvestmentCaseActivity.class));
            }
        }
    }

    /* ****************************************** 收货地址 ****************************************** */
    public void ReceiptAddressOnClick(View view){
        if(checkClick(view.getId())){
            // Same qualification check again before the receipt address list is opened.
            if(DMApplication.getInstance().getUserLoginInfo().getUserQualification() < 2){
                AlertDialogUtil.alert(this, "你未完成认购人认证，请到电脑端完成认购人认证！");
            }else {
                startActivity(new Intent(this, ReceiptAddressActivity.class));
            }
        }
    }

    /* ****************************************** 设置 ****************************************** */
    public void settingOnClick(View view){
        if(checkClick(view.getId())){
            startActivity(new Intent(this, SettingActivity.class));
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The flag defaults to false when absent. Only when it is true and login info exists is a
        // base-info screen reopened, picked by user type as in baseInfoOnClick, except that types
        // other than personal and establishment open nothing.
        boolean isStoppedAtInfoActivity = (boolean) SharedPreferenceUtils.get(this, "isStoppedAtInfoActivity", false);
        if(isStoppedAtInfoActivity){
            UserLoginInfo userLoginInfo = DMApplication.getInstance().getUserLoginInfo();
            if(userLoginInfo != null) {
                int userType = userLoginInfo.getUserType();
                if (userType == DMConstant.UserType.PERSONAL_USER) {
                    startActivity(new Intent(this, BaseInfoActivity.class).putExtra(IS_ON_RESTORE, true));
                } else if (userType == DMConstant.UserType.ESTABLISHMENT_USER) {
                    startActivity(new Intent(this, OrgBaseInfoActivity.class).putExtra(IS_ON_RESTORE, true));
                }
            }
        }
    }

    /**查看企业用户银行卡信息，有即跳转到个人银行卡管理页面；没有，则提示**/
    private void getUserBankInfo(){
        // The loading dialog is dismissed in both the success and the failure callback; userId
        // from the current login info is the only parameter.
        showLoadingDialog();
        HttpParams params = new HttpParams();
        params.put("userId", DMApplication.getInstance().getUserLoginInfo().getUserId());
        HttpUtil.getInstance().get(OKGO_TAG, this,
                "https://www.agri-platform.example/platform/user/bankCardManage/v/userBankCard", params, new HttpCallBack(){

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        dismissLoadingDialog();
                        doAfterGetBankInfo(jsonObject);
                    }

                    @Override
                    public void onFailure(Throwable error, Context context) {
                        super.onFailure(error, context);
                        dismissLoadingDialog();
                    }
                });
    }

    /**处理企业用户的银行卡信息**/
    private void doAfterGetBankInfo(JSONObject jsonObject){
        try{
            // The data is read only when code equals "000000"; any other code is shown as a toast
            // with the text ResultCodeManager.getDesc returns for it.
            if("000000".equals(jsonObject.getString("code"))){
               JSONObject data = jsonObject.getJSONObject("data");
               // singleResult is first read as a string to test for emptiness, then as an object.
               // An empty card number, or a null object, leaves isNull true and shows the alert; a
               // non-empty card number opens BankManageActivity. A missing key makes org.json
               // throw JSONException, which is only printed, so nothing is shown.
               if(!StringUtils.isEmptyOrNull(data.getString("singleResult"))){
                   JSONObject singleResult = data.getJSONObject("singleResult");
                   BankCardInfo bankCardInfo;
                   boolean isNull = true;
                   if(singleResult != null) {
                       bankCardInfo = new BankCardInfo(singleResult);
                       isNull = StringUtils.isEmptyOrNull(bankCardInfo.getCardNumber());
                   }
                   if(isNull){
                       AlertDialogUtil.alert(this, "企业用户请到电脑端进行绑卡！");
                   }else{
                       startActivity(new Intent(this, BankManageActivity.class));
                   }
               }else{
                   AlertDialogUtil.alert(this, "企业用户请到电脑端进行绑卡！");
               }
            }else{
                showToast(ResultCodeManager.getDesc(jsonObject.getString("code")));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Bound to the five views listed; UserInfoActivity_ViewBinding forwards their clicks here.
     */
    @OnClick({R.id.withdraw_ll, R.id.recharge_ll, R.id.attention_ll, R.id.tradeRecordTv, R.id.hint_amount_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.withdraw_ll://提现按钮
                // Until the first account-info response arrives this button does nothing.
                if (mUserAccountInfo == null) {
                    return;
                }
                // The checks run in this order: account info present, not an establishment user,
                // account status equal to "1"; only then is WithdrawActivity started.
                if (DMConstant.UserType.ESTABLISHMENT_USER == DMApplication.getInstance().getUserLoginInfo().getUserType()) {//2：企业
                    AlertDialogUtil.alert(getActivity(), "企业用户请到电脑端进行提现！");
                    return;
                }
                if (!"1".equals(mUserAccountInfo.getUserStatus())) {//账户状态不为1时需实名认证
                    // Confirm opens RealNameAuthActivity; no cancel listener is set.
                    AlertUtils.Builder.getInstance().isShowOne(false)
                            .setTipContent("提现需进行实名认证")
                            .setConfirmStr("去认证")
                            .setCancelStr("确定")
                            .setOnConfirmListener(() -> {
                                startActivity(RealNameAuthActivity.class);
                            }).show(this);
                    return;
                }
                startActivity(WithdrawActivity.class);
                break;
            case R.id.recharge_ll://充值按钮
                // The same three checks as withdraw, in the same order, with recharge messages.
                if (mUserAccountInfo == null) {
                    return;
                }
                if (DMConstant.UserType.ESTABLISHMENT_USER == DMApplication.getInstance().getUserLoginInfo().getUserType()) {//2：企业
                    AlertDialogUtil.alert(getActivity(), "企业用户请到电脑端进行充值！");
                    return;
                }
                if (!"1".equals(mUserAccountInfo.getUserStatus())) {//账户状态不为1时需实名认证
                    AlertUtils.Builder.getInstance().isShowOne(false)
                            .setTipContent("充值需进行实名认证")
                            .setConfirmStr("去认证")
                            .setCancelStr("确定")
                            .setOnConfirmListener(() -> {
                                startActivity(RealNameAuthActivity.class);
                            }).show(this);
                    return;
                }
                startActivity(RechargeActivity.class);
                break;
            case R.id.attention_ll: //我的关注
                startActivity(AttentionActivity.class);
                break;
            case R.id.tradeRecordTv://交易记录
                startActivity(ShareAndTradeActivity.class);
                break;
            case R.id.hint_amount_img://隐藏显示余额
                // Text containing "* *" counts as masked and is replaced by the formatted cached
                // balance, or stays masked when the cache is null; any other text is replaced by
                // the mask, so each tap flips between the two.
                if (remainAmountTv.getText().toString().contains("* *")) {
                    if (mUserAccountInfo != null) {
                        remainAmountTv.setText(FormatUtil.formatStr2(mUserAccountInfo.getRemainAmount()));
                    }
                } else {
                    remainAmountTv.setText("* * * * * * * *");
                }
                break;
        }
    }
}
