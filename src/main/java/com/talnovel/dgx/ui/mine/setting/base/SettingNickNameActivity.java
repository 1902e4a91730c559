/*
 * Edits the user's nickname, seeded from the "nickName" intent extra, and sends it to the server
 * with the user id. A clear button next to the field is tied to the field's focus: gaining focus
 * selects all the text and shows the button, and losing focus hides it. Back from the title bar or
 * the hardware key goes through checkHasSaved, which finishes when the field is empty or unchanged
 * and otherwise offers to save. saveModify checks for emptiness, a four-character minimum and
 * emoji, in that order, before the PUT. The screen finishes only after the success alert is
 * confirmed.
 */
package com.talnovel.dgx.ui.mine.setting.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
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
 * 个人信息的设置：设置昵称
 */
public class SettingNickNameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starting nickname; compared exactly against the field and used to pick the success message.
     */
    private String nickName;
    private TextView btn_right;
    private EditText nickNameEdit;
    private ImageView clearBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_nick_name);

        nickName = getIntent().getStringExtra("nickName");

        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        findViewById(R.id.btn_back).setOnClickListener(this);

        TextView hintText = (TextView) findViewById(R.id.title_text);
        hintText.setText(R.string.setting_nickname);

        btn_right = (TextView) findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText(R.string.save);
        btn_right.setOnClickListener(this);

        nickNameEdit = (EditText) findViewById(R.id.nickNameEdit);
        nickNameEdit.setText(nickName);

        clearBtn = (ImageView) findViewById(R.id.clearBtn);
        clearBtn.setOnClickListener(this);
        // Hidden at first, while keeping its layout space, until the field gains focus.
        clearBtn.setVisibility(View.INVISIBLE);

        nickNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Selecting all means typing right after focusing replaces the whole nickname.
                    nickNameEdit.selectAll();
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    clearBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 检查是否需要保存
     */
    private void checkHasSaved() {
        String text = nickNameEdit.getText().toString();
        // Empty text exits without a prompt, so after the clear button empties the field, going
        // back discards the edit rather than saving it.
        if (TextUtils.isEmpty(text) || text.equals(nickName)) {
            finish();
        } else {
            AlertDialogUtil.confirm(this, "当前昵称有变化，是否保存当前昵称设置？", "是", "否", new AlertDialogUtil.ConfirmListener() {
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
        // Not trimmed, so spaces count toward the length and a field of spaces is not treated as
        // empty.
        String text = nickNameEdit.getText().toString();
        if (TextUtils.isEmpty(text)) {
            AlertDialogUtil.alert(this, "昵称设置不能为空！");
            return;
        }
        // String length counts UTF-16 units: "abc" (3) is refused, while "abcd" (4) passes on to
        // the emoji check.
        if(text.length()<4){
            AlertDialogUtil.alert(this, "昵称长度必须在4-20个字符之间");
            return;
        }
        if(FormatUtil.containsEmoji(text)){
            AlertDialogUtil.alert(this, "昵称不允许使用Emoji表情符号");
            return;
        }


        final HttpParams params = new HttpParams();
        params.put("userId", DMApplication.getInstance().getUserLoginInfo().getUserId());
        params.put("nickName", text);
        HttpUtil.getInstance().put(OKGO_TAG, this, "https://www.app-server.example/platform/user/perCenter/v/baseInfo", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    final String code = jsonObject.getString("code");
                    if ("000000".equals(code)) {
                        // An empty or null starting nickname selects set_info_success; any other
                        // starting nickname selects photo_modify_success.
                        String message = StringUtils.isEmptyOrNull(nickName) ? getString(R.string.set_info_success) : getString(R.string.photo_modify_success);
                        AlertDialogUtil.alert(SettingNickNameActivity.this, message, new AlertDialogUtil.AlertListener() {
                            @Override
                            public void doConfirm() {
                                finish();
                            }
                        });
                    } else {
                        AlertDialogUtil.alert(SettingNickNameActivity.this, ResultCodeManager.getDesc(code));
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
        switch (v.getId()) {
            case R.id.btn_back:
                checkHasSaved();
                break;

            case R.id.btn_right:
                saveModify();
                break;

            case R.id.clearBtn:
                clearEdit();
                break;
        }
    }

    /**
     * 清空
     */
    private void clearEdit(){
        // Empties the field and hides the button, then drops focus, so the focus listener must
        // fire again before the button reappears.
        nickNameEdit.setText("");
        clearBtn.setVisibility(View.INVISIBLE);
        nickNameEdit.clearFocus();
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
