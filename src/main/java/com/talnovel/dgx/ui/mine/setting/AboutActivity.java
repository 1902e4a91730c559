/*
 * Shows the app version and a customer-service phone number, and offers an update check and a way
 * to dial that number. The phone text starts out as the DMConstant value and is replaced when
 * ApiUtil's callback delivers a number. dial reads whatever the text view is showing at that
 * moment. Clicks on either button reach the switch only after checkClick accepts the view id.
 */
package com.talnovel.dgx.ui.mine.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.api.ApiUtil;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.utils.DMConstant;
import com.talnovel.dgx.utils.UpdateManager;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView phoneNum,appVersion;
    private View checkUpdateBtn,dialServicePhone;
    private String serverPhone = DMConstant.StringConstant.SERVER_PHONE;
    private int versionCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        initView();
        // Must run after initView, because it writes to appVersion, which initView looks up.
        getVersion();
        // The callback overwrites the constant set in initView, so once a number has arrived, dial
        // uses the fetched one.
        ApiUtil.getServicePhone(OKGO_TAG,this, new ApiUtil.GetPhoneCallBack() {
            @Override
            public void onGetServicePhone(String phone) {
                phoneNum.setText(phone);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both actions run only when BaseActivity's checkClick accepts the clicked view's id.
        if (checkClick(v.getId())){
            switch (v.getId()){
                case R.id.checkUpdateBtn:
                    checkUpdate();
                    break;
                case R.id.dialServicePhone:
                    dial();
                default:
                    break;
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView)findViewById(R.id.title_text)).setText(R.string.setting_about_app);
        checkUpdateBtn = findViewById(R.id.checkUpdateBtn);
        dialServicePhone = findViewById(R.id.dialServicePhone);

        checkUpdateBtn.setOnClickListener(this);
        dialServicePhone.setOnClickListener(this);

        phoneNum = findViewById(R.id.phoneNum);
        phoneNum.setText(serverPhone);
        appVersion = findViewById(R.id.appVersion);
    }

    private void dial(){
        // Strips dashes and spaces before building the tel: URI; for example, "400-123 4567"
        // becomes "4001234567".
        String phoneNumber = phoneNum.getText().toString().replace("-","").replace(" ","").trim();
        // ACTION_DIAL opens the dialer with the number already filled in but does not place the
        // call.
        Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNumber)) ;
        startActivity(mIntent);
    }

    private void checkUpdate(){
        AlertDialogUtil.confirm(this, "确定检查更新？",new AlertDialogUtil.ConfirmListener() {
            @Override
            public void onOkClick() {
                // Runs only after the user confirms the dialog; choosing cancel does nothing.
                UpdateManager.getInstance().checkForUpdate(AboutActivity.this,true);
            }

            @Override
            public void onCancelClick() {
            }
        });

    }

    public void getVersion() {
        try {

            PackageManager manager = this.getPackageManager();
            // Flag 0 asks for no extra package data. Any lookup failure is caught and only logged,
            // and the version text is then left as the layout defines it.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = info.versionCode;
            String version = info.versionName;
            appVersion.setText("版本V"+version);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
