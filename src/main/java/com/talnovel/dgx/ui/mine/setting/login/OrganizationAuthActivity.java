/*
 * Collects and submits an organization's certification details: legal person, company name, bank
 * licence, either one credit code or three separate registration numbers, and contact phone and
 * e-mail. onCreate reads an optional OrgBaseInfo from the intent, binds the views, adds the e-mail
 * watcher, then prefills fields, masking the stored phone and e-mail and locking the prefilled
 * personal fields. The stored realName, idCard, mobile and email values are shared by prefill,
 * validation and submit: validation skips checks for values already on record, and submit swaps
 * masked screen text back to them. A radio group picks which registration inputs are shown,
 * checked and sent. A success code from the PUT request, the back button and the back key all
 * leave through backToMain.
 */
package com.talnovel.dgx.ui.mine.setting.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.OrgBaseInfo;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.MainActivity;
import com.talnovel.dgx.utils.AppManager;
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

public class OrganizationAuthActivity extends BaseActivity {


    /**
     * Input fields are bound once in initView; initData, the watcher and submitOnClick all rely on
     * them, so initView must run first.
     */
    private EditText legalPersonName, legalPersonIdCard, enterpriseName, bankLicense,
    orgCode, taxCode, businessLicense, creditCode, enterpriseContact, contactPhone, contactEmail;
    private RadioGroup radioGroup;
    private View threeLayout;
    /**
     * Stored values are kept apart from the on-screen text, which may be masked. submitOnClick
     * sends these in place of any field containing '*', and checkParams skips its checks for a
     * value that is present.
     */
    private String realName, idCard, mobile, email;

    /**
     * Optional prefill data from the intent extra "orgBaseInfo"; when it is null every field
     * starts empty and editable.
     */
    private OrgBaseInfo orgBaseInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_auth);
        // The order matters: initData writes into views found by initView. The watcher from
        // initListener is attached before prefill, so the prefilled e-mail also passes through it.
        orgBaseInfo = (OrgBaseInfo) getIntent().getSerializableExtra("orgBaseInfo");
        initView();
        initListener();
        initData();
    }

    private void initData() {
        // The phone is masked by keeping characters 0-2 and 7-10, e.g. 13812345678 shows as
        // 138****5678. The field is made unfocusable so the masked text cannot be edited.
        mobile = DMApplication.getInstance().getUserLoginInfo().getMobile();
        if (!StringUtils.isEmptyOrNull(mobile)) {
            contactPhone.setText(mobile.substring(0, 3) + "****" + mobile.substring(7, 11));
            contactPhone.setFocusable(false);
        }

        if (orgBaseInfo != null) {
            realName = orgBaseInfo.getRealName();
            // idCard holds the getIdCard2 value for validation and submit, while the screen shows
            // getIdCard. The identity fields are filled and locked only when a real name exists.
            idCard = orgBaseInfo.getIdCard2();
            if (!StringUtils.isEmptyOrNull(realName)) {
                legalPersonName.setText(realName);
                legalPersonName.setFocusable(false);
                legalPersonIdCard.setText(orgBaseInfo.getIdCard());
                legalPersonIdCard.setFocusable(false);
            }
            email = orgBaseInfo.getEmail();
            if (!StringUtils.isEmptyOrNull(email)) {
                String showEmail = email;
                if (showEmail.length() > 7) {
                    showEmail = email.substring(0, 3) + "****" + email.substring(7);
                }
                contactEmail.setText(showEmail);
                contactEmail.setFocusable(false);
            }
            // Company and registration fields are prefilled but never locked, so the user can
            // still correct them.
            if (!StringUtils.isEmptyOrNull(orgBaseInfo.getCompanName())) {
                enterpriseName.setText(orgBaseInfo.getCompanName());
            }
            if (!StringUtils.isEmptyOrNull(orgBaseInfo.getBankLicenses())) {
                bankLicense.setText(orgBaseInfo.getBankLicenses());
            }
            if (!StringUtils.isEmptyOrNull(orgBaseInfo.getCreditCode())) {
                creditCode.setText(orgBaseInfo.getCreditCode());
            }
            if (!StringUtils.isEmptyOrNull(orgBaseInfo.getBusinessContacts())) {
                enterpriseContact.setText(orgBaseInfo.getBusinessContacts());
            }
            if (!StringUtils.isEmptyOrNull(orgBaseInfo.getOrgCode())) {
                orgCode.setText(orgBaseInfo.getOrgCode());
            }
            if (!StringUtils.isEmptyOrNull(orgBaseInfo.getBusinessLicenseNo())) {
                businessLicense.setText(orgBaseInfo.getBusinessLicenseNo());
            }
            if (!StringUtils.isEmptyOrNull(orgBaseInfo.getTaxCode())) {
                taxCode.setText(orgBaseInfo.getTaxCode());
            }
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToMain();
            }
        });

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.org_auth_title);

        // Hidden at start, matching the credit-code branch that submitOnClick takes whenever the
        // no option is not checked.
        threeLayout = findViewById(R.id.threeLayout);
        threeLayout.setVisibility(View.GONE);

        legalPersonName = (EditText) findViewById(R.id.legalPersonName);
        legalPersonIdCard = (EditText) findViewById(R.id.legalPersonIdCard);
        enterpriseName = (EditText) findViewById(R.id.enterpriseName);
        bankLicense = (EditText) findViewById(R.id.bankLicense);
        orgCode = (EditText) findViewById(R.id.orgCode);
        taxCode = (EditText) findViewById(R.id.taxCode);
        businessLicense = (EditText) findViewById(R.id.businessLicense);
        creditCode = (EditText) findViewById(R.id.creditCode);
        enterpriseContact = (EditText) findViewById(R.id.enterpriseContact);
        contactPhone = (EditText) findViewById(R.id.contactPhone);
        contactEmail = (EditText) findViewById(R.id.contactEmail);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only one registration path is visible at a time: yes shows the single credit
                // code, no shows the three-number layout. Any other id changes nothing.
                switch (checkedId) {
                    case R.id.yes :
                        threeLayout.setVisibility(View.GONE);
                        findViewById(R.id.creditCode_layout).setVisibility(View.VISIBLE);
                        break;
                    case R.id.no :
                        threeLayout.setVisibility(View.VISIBLE);
                        findViewById(R.id.creditCode_layout).setVisibility(View.GONE);
                        break;
                }
            }
        });

    }

    private void initListener() {
        contactEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The empty check guards charAt on an empty string after a delete or clear.
                if (s.toString().equals("")) {
                    return;
                }
                // Drop a Chinese character just typed into the e-mail field
                if (FormatUtil.isChinese(s.toString().charAt(s.toString().length() - 1))) {
                    // setText re-enters this callback, which then tests the new last character, so
                    // a run of such characters is removed one at a time. The cursor is moved to
                    // the end because setText places it at the start.
                    contactEmail.setText(s.toString().substring(0, s.toString().length() - 1));
                    contactEmail.setSelection(contactEmail.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void backToMain() {
        // Unless opened from the org-info screen, every other tracked activity is finished and the
        // main screen is told to open on the account page. A new main activity is started only if
        // none is registered. In all cases this activity then finishes.
        if (!"orgBaseInfoActivity".equals(getIntent().getStringExtra("from"))) {
            AppManager.getAppManager().finishActivityWithout(OrganizationAuthActivity.class);
            MainActivity.index = DMConstant.DigitalConstant.PAGE_MY_ACCOUNT;
            MainActivity m = (MainActivity) AppManager.getAppManager().getActivity(
                    MainActivity.class);
            if (m == null) {
                Intent intent = new Intent(this, MainActivity.class).putExtra("index", DMConstant.DigitalConstant.PAGE_MY_ACCOUNT);
                startActivity(intent);
            }
        }
        finish();
    }

    public void submitOnClick(View view) {
        // Nothing is sent when checkClick returns false or when any field fails checkParams, which
        // has already shown its alert.
        if (!checkClick(view.getId())) {
            return;
        }
        if (!checkParams()) {
            return;
        }
        HttpParams params = new HttpParams();

        // Anything other than the no option, including no selection at all, sends the credit code
        // with threeCertifi Y and blanks the three numbers. The no option sends the reverse, so
        // every key is always present in the request.
        if (radioGroup.getCheckedRadioButtonId() != R.id.no) {
            params.put("threeCertifi", "Y");
            params.put("creditCode", creditCode.getText().toString());
            params.put("orgCode", "");
            params.put("busLicenseNo", "");
            params.put("taxCode", "");
        } else {
            params.put("threeCertifi", "N");
            params.put("creditCode", "");
            params.put("orgCode", orgCode.getText().toString());
            params.put("busLicenseNo", businessLicense.getText().toString());
            params.put("taxCode", taxCode.getText().toString());
        }

        // Masked values shown on screen are replaced by the stored originals
        String legalPersonNameStr = legalPersonName.getText().toString();
        if (legalPersonNameStr.contains("*") && !StringUtils.isEmptyOrNull(realName)) {
            legalPersonNameStr = realName;
        }
        params.put("realName", legalPersonNameStr);

        String legalPersonIdCardStr = legalPersonIdCard.getText().toString();
        if (legalPersonIdCardStr.contains("*") && !StringUtils.isEmptyOrNull(idCard)) {
            legalPersonIdCardStr = idCard;
        }
        params.put("idCard", legalPersonIdCardStr);
        // idCard2 is the first three characters of the sent ID followed by fifteen asterisks, 18
        // characters in all.
        params.put("idCard2", legalPersonIdCardStr.substring(0, 3) + "***************");

        params.put("companyName", enterpriseName.getText().toString());
        params.put("bankLicenses", bankLicense.getText().toString());
        params.put("busContacts", enterpriseContact.getText().toString());
        // A masked phone is sent as the stored mobile; a number typed when none was stored is sent
        // as entered.
        String contactPhoneStr = contactPhone.getText().toString();
        if (contactPhoneStr.contains("*") && !StringUtils.isEmptyOrNull(mobile)) {
            contactPhoneStr = mobile;
        }

        params.put("mobile", contactPhoneStr);

        String contactEmailStr = contactEmail.getText().toString();
        if (contactEmailStr.contains("*") && !StringUtils.isEmptyOrNull(email)) {
            contactEmailStr = email;
        }

        params.put("email", contactEmailStr);
        // The user id comes from the application's current login info.
        params.put("userId", DMApplication.getInstance().getUserLoginInfo().getUserId());

        HttpUtil.getInstance().put(OKGO_TAG, this,
                "https://www.agri-platform.example/platform/home/certification/v/organizationCertification",
                params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    String code = json.getString("code");
                    // Only code 000000 counts as success and closes the screen. Any other code
                    // shows the description ResultCodeManager maps it to, and a response without a
                    // code is only logged.
                    if ("000000".equals(code)) {
                        backToMain();
                    } else {
                        AlertDialogUtil.alert(OrganizationAuthActivity.this, ResultCodeManager.getDesc(code));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Returns true only when every check passes. Checks run in screen order and stop at the first
     * failure, which shows one alert with its message.
     */
    private boolean checkParams() {
        // The legal-person checks run when either stored value is missing. The name must be
        // non-empty, at least two characters long and pass checkLegalPersonName. The ID must be
        // non-empty, 18 characters after trimming and pass checkIdCard.
        if (StringUtils.isEmptyOrNull(realName) || StringUtils.isEmptyOrNull(idCard)) {
            if (TextUtils.isEmpty(legalPersonName.getText().toString())) {
                AlertDialogUtil.alert(this, "法人姓名不能为空！");
                return false;
            }

            if (legalPersonName.getText().toString().length() < 2) {
                AlertDialogUtil.alert(this, "法人姓名长度为2-20位字符！");
                return false;
            }

            if (!FormatUtil.checkLegalPersonName(legalPersonName.getText().toString())) {
                AlertDialogUtil.alert(this, "请输入你的中文名字！");
                return false;
            }

            if (TextUtils.isEmpty(legalPersonIdCard.getText().toString())) {
                AlertDialogUtil.alert(this, "法人身份证号不能为空！");
                return false;
            }

            String idNumber = legalPersonIdCard.getText().toString().trim();
            if (idNumber.length() != 18) {
                AlertDialogUtil.alert(this, "法人身份证号长度不对！");
                return false;
            }

            if (!FormatUtil.checkIdCard(idNumber)) {
                AlertDialogUtil.alert(this, "你输入的身份证有误，请确认后重试！");
                return false;
            }
        }

        if (TextUtils.isEmpty(enterpriseName.getText().toString())) {
            AlertDialogUtil.alert(this, "企业名称不能为空！");
            return false;
        }

        if (TextUtils.isEmpty(bankLicense.getText().toString())) {
            AlertDialogUtil.alert(this, "开户银行许可证不能为空！");
            return false;
        }

        if (!FormatUtil.checkBankLicense(bankLicense.getText().toString())) {
            AlertDialogUtil.alert(this, "请输入正确的开户银行许可证编号！");
            return false;
        }

        // The registration numbers checked follow the same radio choice as submit. The no option
        // needs organization code, business licence and tax number, with the tax number checked
        // only for presence. Otherwise the credit code is required and format-checked.
        if (radioGroup.getCheckedRadioButtonId() == R.id.no) {
            if (TextUtils.isEmpty(orgCode.getText().toString())) {
                AlertDialogUtil.alert(this, "组织机构代码不能为空！");
                return false;
            }

            if (!FormatUtil.checkOrgCode(orgCode.getText().toString())) {
                AlertDialogUtil.alert(this, "请输入正确的组织机构代码！");
                return false;
            }

            if (TextUtils.isEmpty(businessLicense.getText().toString())) {
                AlertDialogUtil.alert(this, "营业执照编号不能为空！");
                return false;
            }

            if (!FormatUtil.checkBusinessLicense(businessLicense.getText().toString())) {
                AlertDialogUtil.alert(this, "请输入正确的营业执照编号！");
                return false;
            }

            if (TextUtils.isEmpty(taxCode.getText().toString())) {
                AlertDialogUtil.alert(this, "税务登记编号不能为空！");
                return false;
            }

        } else {
            if (TextUtils.isEmpty(creditCode.getText().toString())) {
                AlertDialogUtil.alert(this, "社会信用代码不能为空！");
                return false;
            }

            if (!FormatUtil.checkCreditCode(creditCode.getText().toString())) {
                AlertDialogUtil.alert(this, "请输入正确的社会信用代码！");
                return false;
            }
        }

        if (TextUtils.isEmpty(enterpriseContact.getText().toString())) {
            AlertDialogUtil.alert(this, "企业联系人不能为空！");
            return false;
        }

        if (!FormatUtil.checkEnterpriseContact(enterpriseContact.getText().toString())) {
            AlertDialogUtil.alert(this, "请输入企业联系人的中文名字！");
            return false;
        }

        // A stored mobile is shown masked and locked, so only a number typed by the user is
        // checked.
        if (StringUtils.isEmptyOrNull(mobile)) {
            if (TextUtils.isEmpty(contactPhone.getText().toString())) {
                AlertDialogUtil.alert(this, "手机号不能为空");
                return false;
            }
            if (!FormatUtil.isMobileNO(contactPhone.getText().toString())) {
                AlertDialogUtil.alert(this, "请输入正确的手机号！");
                return false;
            }
        }

        // E-mail is optional: it is checked only when none is stored and the field is not empty.
        if (StringUtils.isEmptyOrNull(email)) {
            if (!TextUtils.isEmpty(contactEmail.getText().toString())) {
                if (!FormatUtil.validateEmail(contactEmail.getText().toString())) {
                    AlertDialogUtil.alert(this, "请输入正确的联系人邮箱！");
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through backToMain, which finishes the screen, and the event is still
        // passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMain();
        }
        return super.onKeyDown(keyCode, event);
    }
}
