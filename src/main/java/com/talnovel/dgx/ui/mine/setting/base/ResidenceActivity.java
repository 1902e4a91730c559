/*
 * Edits the user's address, seeded from the "address" intent extra, and sends it to the server
 * with the user id. The screen title depends on the logged-in user's type and is reused as the
 * prefix of both validation alerts. Back from the title bar or the hardware key goes through
 * checkHasSaved, which finishes when the field is empty or equal to the start value and otherwise
 * offers to save. Save from the title bar or from the dialog runs saveModify, which trims,
 * validates and PUTs the text, finishing only after a success alert is confirmed.
 */
package com.talnovel.dgx.ui.mine.setting.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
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

/**
 * 居住地设置
 */
public class ResidenceActivity extends BaseActivity implements View.OnClickListener {

    private String address;
    private String title;
    private TextView btn_right;
    private EditText residenceEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_residence);

        address = getIntent().getStringExtra("address");

        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        // This must be set before the title is shown and before any save, since saveModify builds
        // its alert messages from this field.
        title = getString(R.string.residence);
        if (DMApplication.getInstance().getUserLoginInfo().getUserType() == DMConstant.UserType.ESTABLISHMENT_USER) {
            title = "公司地址";
        }

        TextView hintText = (TextView) findViewById(R.id.title_text);
        hintText.setText(title);

        findViewById(R.id.btn_back).setOnClickListener(this);

        residenceEdit = (EditText) findViewById(R.id.residenceEdit);
        // A null or empty start value leaves the field as laid out.
        if (!StringUtils.isEmptyOrNull(address)) {
            residenceEdit.setText(address);
        }

        btn_right = (TextView) findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText(R.string.save);
        btn_right.setOnClickListener(this);
    }

    /**
     * 检查是否需要保存
     */
    private void checkHasSaved() {
        String text = residenceEdit.getText().toString();
        // This check compares the untrimmed text while saveModify trims: with an address of "A", a
        // field holding "A " prompts to save and then sends "A".
        if (TextUtils.isEmpty(text) || text.equals(address)) {
            finish();
        } else {
            AlertDialogUtil.confirm(this, "当前地址有变化，是否保存当前地址设置？", "是", "否", new AlertDialogUtil.ConfirmListener() {
                @Override
                public void onOkClick() {
                    saveModify();
                }

                @Override
                public void onCancelClick() {
                    finish();
                }
            });
        }
    }

    /**
     * 保存修改
     */
    private void saveModify() {
        // Trimmed first, so a field of only spaces is refused as empty.
        String text = residenceEdit.getText().toString().trim();
        if (StringUtils.isEmptyOrNull(text)) {
            AlertDialogUtil.alert(this, title + "设置不能为空！");
            return;
        }

        // Runs after the empty check, so whitespace-only input gets the empty message rather than
        // this one.
        if(FormatUtil.containsEmoji(text)){
            AlertDialogUtil.alert(this, title + "输入有误！");
            return;
        }

        final HttpParams params = new HttpParams();
        params.put("userId", DMApplication.getInstance().getUserLoginInfo().getUserId());
        params.put("address", text);
        HttpUtil.getInstance().put(OKGO_TAG, this, "https://www.app-server.example/platform/user/perCenter/v/baseInfo", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    final String code = jsonObject.getString("code");
                    if ("000000".equals(code)) {
                        // The success message depends on whether an address existed before, judged
                        // on the untouched start value.
                        String message = StringUtils.isEmptyOrNull(address) ? getString(R.string.set_info_success) : getString(R.string.photo_modify_success);
                        AlertDialogUtil.alert(ResidenceActivity.this, message, new AlertDialogUtil.AlertListener() {
                            @Override
                            public void doConfirm() {
                                finish();
                            }
                        });
                    } else {
                        AlertDialogUtil.alert(ResidenceActivity.this, ResultCodeManager.getDesc(code));
                    }
                } catch (JSONException e) {
                    // A reply without a code key only prints the trace; nothing is shown and the
                    // screen stays open.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // When checkClick returns false for the view id, the click is dropped before either action
        // runs.
        if(!checkClick(v.getId())){
          return;
        }
        switch (v.getId()) {
            case R.id.btn_back:
                checkHasSaved();
                break;

            case R.id.btn_right:
                saveModify();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key runs the save check and consumes the event.
            checkHasSaved();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
