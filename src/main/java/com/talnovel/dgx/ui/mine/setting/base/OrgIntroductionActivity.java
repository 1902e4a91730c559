/*
 * Lets the user edit an organisation introduction, seeded from the "introduction" intent extra,
 * and send it to the server. The on-screen back button and the hardware back key both go through
 * checkHasSaved. It finishes at once when the field is empty or unchanged, and otherwise asks
 * whether to save. The save button and that dialog's yes option both call saveModify, which PUTs
 * the text with the user id. The screen closes only after the user confirms a success alert. The
 * introduction field keeps the starting value, used both for the change check and for choosing the
 * success message.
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
import com.talnovel.dgx.utils.ResultCodeManager;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpParams;
import com.talnovel.dgx.utils.http.HttpUtil;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构、单位设置：机构说明
 */
public class OrgIntroductionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starting value from the intent; when the extra is absent it is null, so any non-empty text
     * counts as a change.
     */
    private String introduction;
    private TextView btn_right;
    private EditText introductionEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_introduction);

        introduction = getIntent().getStringExtra("introduction");

        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        findViewById(R.id.btn_back).setOnClickListener(this);

        TextView hintText = (TextView) findViewById(R.id.title_text);
        hintText.setText("机构说明");

        btn_right = (TextView) findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText(R.string.save);
        btn_right.setOnClickListener(this);

        introductionEdit = (EditText) findViewById(R.id.introductionEdit);
        introductionEdit.setText(introduction);
    }

    /**
     * 检查是否需要保存
     */
    private void checkHasSaved() {
        String text = introductionEdit.getText().toString();
        // Empty text is treated as nothing to save, so clearing the field and going back leaves
        // without a prompt. The comparison is exact: with an original of "abc", a field holding
        // "abc " is a change and brings up the dialog.
        if (TextUtils.isEmpty(text) || text.equals(introduction)) {
            finish();
        } else {
            // Yes runs the save path, which finishes the screen only after a successful reply; No
            // drops the edit and finishes.
            AlertDialogUtil.confirm(this, "当前机构说明有变化，是否保存当前机构说明设置？", "是", "否", new AlertDialogUtil.ConfirmListener() {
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
        String text = introductionEdit.getText().toString();
        // The text is not trimmed here, so only a zero-length field is refused.
        if (TextUtils.isEmpty(text)) {
            AlertDialogUtil.alert(this, "机构说明不能为空！");
            return;
        }

        final HttpParams params = new HttpParams();
        params.put("userId", DMApplication.getInstance().getUserLoginInfo().getUserId());
        params.put("introduction", text);
        HttpUtil.getInstance().put(OKGO_TAG, this, "https://www.app-server.example/platform/user/perCenter/v/baseInfo", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    final String code = jsonObject.getString("code");
                    if ("000000".equals(code)) {
                        // An empty or null starting value selects set_info_success; any other
                        // starting value selects photo_modify_success.
                        String message = StringUtils.isEmptyOrNull(introduction) ? getString(R.string.set_info_success) : getString(R.string.photo_modify_success);
                        AlertDialogUtil.alert(OrgIntroductionActivity.this, message, new AlertDialogUtil.AlertListener() {
                            @Override
                            public void doConfirm() {
                                finish();
                            }
                        });
                    } else {
                        // Any other code shows its description and keeps the screen open, so the
                        // user can edit and save again.
                        AlertDialogUtil.alert(OrgIntroductionActivity.this, ResultCodeManager.getDesc(code));
                    }
                } catch (JSONException e) {
                    // A reply without a code key lands here: nothing is shown and the screen stays
                    // open.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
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
        // The back key runs the save check and consumes the event; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkHasSaved();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
