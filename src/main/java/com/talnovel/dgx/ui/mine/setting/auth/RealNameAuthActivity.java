/*
 * Collects a person's name, 18-character ID number and bank card details, checks them locally, and
 * sends them in one PUT request for certification. The bank and the region are picked on separate
 * screens started for a result, and their ids come back through onActivityResult into bankId and
 * regionId, where they wait until submit. On a success code the cached login record is marked as
 * name-verified and stored back, then a confirmation dialog closes the screen. The service phone
 * in the tip text starts from a constant and is replaced when the server returns one.
 */
package com.talnovel.dgx.ui.mine.setting.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.api.ApiUtil;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.mine.setting.bank.BankListActivity;
import com.talnovel.dgx.ui.shop.addr.SelectRegionActivity;
import com.talnovel.dgx.utils.DMConstant;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;
import com.talnovel.dgx.widgets.utils.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAuthActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes let onActivityResult tell which picker returned; they only need to differ from
     * each other.
     */
    private static final int REQUEST_CODE_REGION = 1001;
    private static final int REQUEST_CODE_BANK = 1002;
    private EditText realName;
    private EditText idCard;
    private EditText et_cardno;
    private EditText et_cardno2;
    private TextView tv_area;
    private TextView tv_bank;

    private EditText et_bank_sub;
    private EditText bankCardPhone;
    /**
     * Set only in onActivityResult after a RESULT_OK; checkParams rejects a null or empty
     * regionId, while the bank choice is checked through tv_bank's label instead of bankId.
     */
    private String regionId;
    private String bankId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_auth);
        initView();
        // The tip is drawn at once with the default phone, and the callback redraws it with the
        // fetched value.
        setServerPhone();
        ApiUtil.getServicePhone(OKGO_TAG, this, new ApiUtil.GetPhoneCallBack() {
            @Override
            public void onGetServicePhone(String phone) {
                serverPhone = phone;
                setServerPhone();
            }
        });
    }

    /**
     * Field initializers run before onCreate, so the first setServerPhone call already sees this
     * constant.
     */
    private String serverPhone = DMConstant.StringConstant.SERVER_PHONE;

    private void setServerPhone() {
        String tipStr = getString(R.string.real_name_verify_tip);
        UIHelper.setServerPhone(this, (TextView) findViewById(R.id.tip_tv), serverPhone, tipStr);
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title_text)).setText(R.string.real_name_auth);
        realName = (EditText) findViewById(R.id.realName);
        idCard = (EditText) findViewById(R.id.idCard);
        et_cardno = (EditText) findViewById(R.id.et_cardno);
        et_cardno2 = (EditText) findViewById(R.id.et_cardno2);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_area = (TextView) findViewById(R.id.tv_area);
        et_bank_sub = (EditText) findViewById(R.id.et_bank_sub);
        bankCardPhone = (EditText) findViewById(R.id.bankCardPhone);
        tv_area.setOnClickListener(this);
        tv_bank.setOnClickListener(this);
    }

    /**
     * checkClick screens repeated taps by view id, then checkParams validates; only when both pass
     * is the loading dialog shown and the request built.
     */
    public void submitOnClick(View view) {
        if (!checkClick(view.getId()) || !checkParams()) {
            return;
        }

        showLoadingDialog();
        HttpParams params = new HttpParams();
        String idStr = idCard.getText().toString();
        params.put("realName", realName.getText().toString());
        params.put("idCard", idStr);
        // Masked copy of the ID: its first three characters followed by fifteen asterisks.
        // checkParams has already required exactly 18 characters, so substring(0, 3) stays in
        // range and the mask is also 18 long.
        params.put("idCard2", idStr.substring(0, 3) + "***************");
        UserLoginInfo loginInfo = DMApplication.getInstance().getUserLoginInfo();
        // userId is sent only when a login record is cached; otherwise the request goes without
        // it.
        if (loginInfo != null) {
            params.put("userId", loginInfo.getUserId());
        }
        params.put("bankId", bankId);
        params.put("branchName", et_bank_sub.getText().toString().trim());
        params.put("cardNumber", et_cardno.getText().toString().trim());
        params.put("cardNumber2", et_cardno.getText().toString().trim());
        params.put("regionId", regionId);
        params.put("phone", bankCardPhone.getText().toString());

        HttpUtil.getInstance().put(OKGO_TAG, this, "https://www.platform.example/platform/home/certification/v/personCertification", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                dismissLoadingDialog();
                try {
                    String code = response.getString("code");
                    // The code "000000" is the only success; any other code is passed to
                    // ResultCodeManager, which shows an error toast.
                    if ("000000".equals(code)) {
                        UserLoginInfo loginInfo = DMApplication.getInstance().getUserLoginInfo();
                        // The cached record gets the trimmed name and status "1" for both the ID
                        // card and the user, and is saved back so other screens see the verified
                        // state.
                        loginInfo.setRealName(realName.getText().toString().trim());
                        loginInfo.setIdcardStatus("1");
                        loginInfo.setUserStatus("1");
                        DMApplication.getInstance().setUserLoginInfo(loginInfo);
                        AlertDialogUtil.alert(RealNameAuthActivity.this, "实名认证成功", () -> finish());
                    } else {
                        ResultCodeManager.showErrorToast(response);
                    }

                } catch (JSONException e) {
                    // A response without a "code" string ends here; the loading dialog is already
                    // dismissed, so the screen stays usable but shows no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, Context context) {
                // The base callback handles the failure first, then the dialog is closed so the
                // form can be submitted again.
                super.onFailure(e, context);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Runs in a fixed order and stops at the first failure, showing one toast. The name must be
     * non-empty, at least 2 characters and pass checkLegalPersonName. The ID must be exactly 18
     * characters and pass checkIdCard. The two card numbers, compared after trimming, must match
     * and pass checkBankCard. Then a bank, region, branch and phone are required. Name and ID are
     * not trimmed, so spaces count toward their lengths.
     */
    private boolean checkParams() {
        String realNameContent = realName.getText().toString();
        String idCardContent = idCard.getText().toString();
        if (TextUtils.isEmpty(realNameContent)) {
            showToast("姓名不能为空！");
            return false;
        }

        if (realNameContent.length() < 2) {
            showToast("姓名请输入2-20位字符！");
            return false;
        }

        if (!FormatUtil.checkLegalPersonName(realNameContent)) {
            showToast("请输入你的中文名字！");
            return false;
        }

        if (TextUtils.isEmpty(idCardContent)) {
            showToast("身份证号码不能为空！");
            return false;
        }
        if (idCardContent.length() != 18) {
            showToast("身份证号长度不对！");
            return false;
        }
        if (!FormatUtil.checkIdCard(idCardContent)) {
            showToast("你输入的身份证有误，请确认后重试！");
            return false;
        }

        if (StringUtils.isEmptyOrNull(et_cardno.getText().toString().trim())) {
            showToast("请输入银行卡卡号");
            return false;
        }

        if (StringUtils.isEmptyOrNull(et_cardno2.getText().toString().trim())) {
            showToast("请输入确认卡号");
            return false;
        }

        if (!et_cardno2.getText().toString().trim().equals(et_cardno.getText().toString().trim())) {
            showToast("确认卡号与银行卡卡号不一致");
            return false;
        }

        if (!FormatUtil.checkBankCard(et_cardno.getText().toString().trim())) {
            showToast("银行卡号错误");
            return false;
        }

        // The bank counts as unselected while the label still shows its placeholder text.
        if (tv_bank.getText().toString().trim().equals("请选择")) {
            showToast("请选择开户银行");
            return false;
        }

        if (StringUtils.isEmptyOrNull(regionId)) {
            showToast("请选择开户所在地");
            return false;
        }

        if (StringUtils.isEmptyOrNull(et_bank_sub.getText().toString().trim())) {
            showToast("请输入开户支行");
            return false;
        }
        // The phone is only checked for being non-empty; its format is not validated here.
        if (StringUtils.isEmptyOrNull(bankCardPhone.getText().toString().trim())) {
            showToast("请输入银行预留手机号");
            return false;
        }

        return true;
    }


    @Override
    public void onClick(View v) {
        if (checkClick(v.getId())) {
            switch (v.getId()) {
                case R.id.tv_area:
                    startActivityForResult(new Intent(RealNameAuthActivity.this, SelectRegionActivity.class), REQUEST_CODE_REGION);
                    break;
                case R.id.tv_bank:
                    startActivityForResult(new Intent(RealNameAuthActivity.this, BankListActivity.class), REQUEST_CODE_BANK);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the earlier selection and label unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_REGION) {
                regionId = data.getStringExtra("regionId");
                // The label shows province and city joined with no separator.
                tv_area.setText(data.getStringExtra("province") + data.getStringExtra("city") + "");
            } else if (requestCode == REQUEST_CODE_BANK) {
                bankId = data.getStringExtra("bankId");
                tv_bank.setText(data.getStringExtra("bankName"));
            }
        }
    }
}
