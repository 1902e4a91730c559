/*
 * Changes the trade password of the signed-in user. confirmOnClick runs checkParams, then sends
 * MD5 hashes of the old and new trade passwords in a PUT request. On code "000000" a success alert
 * appears, and confirming it finishes SecurityAuthActivity through AppManager and then this
 * screen. Any other code shows the description ResultCodeManager gives for it. forgetPwdOnClick
 * hands off to FindTradePwdActivity.
 */
package com.talnovel.dgx.ui.mine.setting.pwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.mine.setting.auth.SecurityAuthActivity;
import com.talnovel.dgx.utils.AppManager;
import com.talnovel.dgx.utils.FormatUtil;
import com.talnovel.dgx.utils.MD5Util;
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyTradePwdActivity extends BaseActivity {

    /**
     * Old trade password, new trade password and its repeat, bound in initView.
     */
    private EditText oldPwd,newPwd,rePwd;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_modify_trade_pwd);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.modify_trade_pwd);

        oldPwd = (EditText) findViewById(R.id.oldPwd);
        newPwd = (EditText) findViewById(R.id.newPwd);
        rePwd = (EditText) findViewById(R.id.rePwd);
    }

    /**
     * 确认
     */
    public void confirmOnClick(View v) {
        // Nothing is sent unless checkClick accepts the view id and every check in checkParams
        // passes.
        if (checkClick(v.getId())) {
            if (checkParams()) {
            	final  String newTradePwd=newPwd.getText().toString();
                HttpParams params = new HttpParams();
                // Only hashes of the two passwords are sent; unlike the login-password change, no
                // user id is included in the parameters.
                params.put("oldTradePassword", MD5Util.string2MD5(oldPwd.getText().toString()));
                params.put("newTradePassword", MD5Util.string2MD5(newTradePwd));
                HttpUtil.getInstance().put(OKGO_TAG, this, "https://www.agri-pay.example/platform/user/perCenter/v/settingTradePwd", params, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        try {
                            String code = json.getString("code");
                            // Only "000000" leads to the success alert; every other code goes to
                            // the else branch.
                            if ("000000".equals(code)) {
                                AlertDialogUtil.alert(ModifyTradePwdActivity.this, "\u4ea4\u6613\u5bc6\u7801\u4fee\u6539\u6210\u529f\uff01", new AlertDialogUtil.AlertListener() {
                                    @Override
                                    public void doConfirm() {
                                        // On confirm, both SecurityAuthActivity and this activity
                                        // are finished.
                                        AppManager.getAppManager().finishActivity(SecurityAuthActivity.class);
                                        finish();
                                    }
                                });
                            } else {
                                // The server code is turned into a message by
                                // ResultCodeManager.getDesc and shown in an alert, leaving the
                                // fields as entered.
                                AlertDialogUtil.alert(ModifyTradePwdActivity.this, ResultCodeManager.getDesc(code));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure: old password present and well-formed, new
     * password present and well-formed, repeat present, new differs from old, and repeat equals
     * new. Both the old and the new trade password use the login-password format rule from
     * FormatUtil.
     */
    private boolean checkParams() {

        String oldPwdStr = oldPwd.getText().toString();
        String newPwdStr = newPwd.getText().toString();
        String rePwdStr = rePwd.getText().toString();

        if (TextUtils.isEmpty(oldPwdStr)) {
            AlertDialogUtil.alert(this, "\u539f\u4ea4\u6613\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return false;
        }
        // The old password must also pass the format rule, so a malformed old value is rejected
        // here without any request.
        if (!FormatUtil.validateLoginPwd(oldPwdStr)) {
            AlertDialogUtil.alert(this, "\u4ea4\u6613\u5bc6\u7801\u4e3a4-16\u4e2a\u5b57\u7b26\uff0c\u533a\u5206\u5927\u5c0f\u5199\uff01");
            return false;
        }

        if (TextUtils.isEmpty(newPwdStr)) {
            AlertDialogUtil.alert(this, "\u65b0\u4ea4\u6613\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return false;
        }
        if (!FormatUtil.validateLoginPwd(newPwdStr)) {
            AlertDialogUtil.alert(this, "\u65b0\u4ea4\u6613\u5bc6\u7801\u4e3a4-16\u4e2a\u5b57\u7b26\uff0c\u533a\u5206\u5927\u5c0f\u5199\uff01");
            return false;
        }
        if (TextUtils.isEmpty(rePwdStr)) {
            AlertDialogUtil.alert(this, "\u786e\u8ba4\u4ea4\u6613\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return false;
        }
        // Example: old "abcd" and new "abcd" fail here even though both passed the format check.
        if(oldPwdStr.equals(newPwdStr)){
        	AlertDialogUtil.alert(this, "\u65b0\u4ea4\u6613\u5bc6\u7801\u4e0d\u80fd\u548c\u539f\u4ea4\u6613\u5bc6\u7801\u76f8\u540c");
            return false;
        }
        if (!newPwdStr.equals(rePwdStr)) {
            AlertDialogUtil.alert(this, "\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u8bd5\uff01");
            return false;
        }

        return true;
    }

    /**
     * 忘记密码
     */
    public void forgetPwdOnClick(View v) {
        if (checkClick(v.getId())) {
            // Opens the trade-password recovery screen with no checks; FindTradePwdActivity
            // decides for itself whether to prefill the phone number.
            startActivity(new Intent(this, FindTradePwdActivity.class));
        }
    }
}
