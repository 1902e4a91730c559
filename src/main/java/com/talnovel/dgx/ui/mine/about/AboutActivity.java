/*
 * Shows site information fetched from the server and lets the user call a customer service number.
 * onCreate sets the layout, looks up the two text views, binds the click handler and then starts
 * the request, in that order because the listener and the response handler both use the views
 * found in initView. A tap on the phone number calls at once if CALL_PHONE is already granted;
 * otherwise it asks for the permission, and the result callback calls only if the first grant
 * result is positive. The number dialled comes from a constant, not from the text loaded from the
 * server.
 */
package com.talnovel.dgx.ui.mine.about;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.talnovel.dgx.R;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.utils.DMConstant;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于公司
 *
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tags this screen's CALL_PHONE request so onRequestPermissionsResult acts only on its own
     * result.
     */
    private static final int REQUEST_CODE = 0b1;
    private static final String TAG = "AboutActivity";
    private TextView tvPhoneNumber;
    private TextView tv_siteDescr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_crowding);
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        tvPhoneNumber.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        TextView title = findViewById(R.id.title_text);
        title.setText("意见反馈");

        tvPhoneNumber = findViewById(R.id.tv_phone_number);
        tv_siteDescr = findViewById(R.id.tv_siteDescr);
    }

    private void initData() {
        getSiteInfoForApp();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone_number:
                // ACTION_CALL needs CALL_PHONE at run time, so without the grant the call is
                // deferred to the permission callback instead of starting the intent.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            REQUEST_CODE);
                } else {
                    callPhone();
                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // The results array is empty if the request was cancelled, and a denial does nothing,
            // so the user simply stays on this screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone();
            }
        }
    }

    private void callPhone() {
        Intent intent = new Intent();
        // ACTION_CALL places the call directly instead of opening the dialer first, which is why
        // the permission check comes before it.
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + DMConstant.StringConstant.SERVER_PHONE));
        startActivity(intent);
    }

    // 获取网站信息
    private void getSiteInfoForApp() {
        HttpParams params = new HttpParams();


        HttpUtil.getInstance().get(OKGO_TAG, this, "https://www.agrifund.example/platform/home/appData/v/tSiteInfoForApp", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                try {

                    // Only a response whose code equals the expected success value fills the
                    // views, and only that branch closes the loading dialog.
                    if ("000000".equals(response.getString("code"))) {
                        dismissLoadingDialog();

                        if (response.has("data")) {


                            // Expects data.singleResult to hold siteDescr and servicePhone; a
                            // missing key throws a JSONException, caught below, so any view not
                            // yet set keeps its layout text.
                            JSONObject data = response.getJSONObject("data").getJSONObject("singleResult");

                            tv_siteDescr.setText(data.getString("siteDescr"));
                            tvPhoneNumber.setText(String.format("客服电话：%s", data.getString("servicePhone")));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, Context context) {
                super.onFailure(t, context);
                dismissLoadingDialog();
            }
        });

    }

}
