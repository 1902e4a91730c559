/*
 * Lets the user turn message notifications, sound and vibration on or off, saving each choice
 * through SharedPreferenceUtils under the keys notification, sound and vibration. initData reads
 * the saved values, each defaulting to true, and applies them to the check boxes; each click
 * writes the new state back. The notification box controls the other two. Turning it off unchecks
 * and disables sound and vibration and also stores false for both. Turning it on only re-enables
 * them.
 */
package com.talnovel.dgx.ui.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.utils.DMLog;
import com.talnovel.dgx.utils.SharedPreferenceUtils;

/**
 * @description （消息设置）
 */

public class MsgSettingActivity extends BaseActivity implements View.OnClickListener {
    private CheckBox notice_check_box, sound_check_box, vibration_check_box;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_setting);

        initView();
        // Must run after initView, because the setting methods use the check boxes that initView
        // finds.
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title_text)).setText(R.string.title_msg_setting);
        notice_check_box = findViewById(R.id.notice_check_box);
        sound_check_box = findViewById(R.id.sound_check_box);
        vibration_check_box = findViewById(R.id.vibration_check_box);
        notice_check_box.setOnClickListener(this);
        sound_check_box.setOnClickListener(this);
        vibration_check_box.setOnClickListener(this);
    }

    private void initData() {
        boolean noticItem = (boolean) SharedPreferenceUtils.get(this, "notification", true);
        // Applied first. When notifications are off this disables the other two boxes, and the
        // sound and vibration calls below then only set their checked state from storage, which
        // turning notifications off has already saved as false.
        noticeSetting(noticItem);
        boolean soundItem = (boolean) SharedPreferenceUtils.get(this, "sound", true);
        soundSetting(soundItem);
        boolean vibrationItem = (boolean) SharedPreferenceUtils.get(this, "vibration", true);
        vibrationSetting(vibrationItem);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_check_box:
                // A check box has already toggled by the time its click listener runs, so
                // isChecked gives the new state.
                noticeSetting(notice_check_box.isChecked());
                if (notice_check_box.isChecked()) {
                    SharedPreferenceUtils.put(this, "notification", true);
                } else {
                    SharedPreferenceUtils.put(this, "notification", false);
                    SharedPreferenceUtils.put(this, "sound", false);
                    SharedPreferenceUtils.put(this, "vibration", false);
                }
                break;
            case R.id.sound_check_box:
                // These boxes receive clicks only while enabled, which is only while notifications
                // are on.
                soundSetting(sound_check_box.isChecked());
                SharedPreferenceUtils.put(this, "sound", sound_check_box.isChecked());
                break;
            case R.id.vibration_check_box:
                vibrationSetting(vibration_check_box.isChecked());
                SharedPreferenceUtils.put(this, "vibration", vibration_check_box.isChecked());
                break;
            default:
                break;
        }
    }


    /**
     * 通知是否开启状态判断
     *
     * @param isOpen
     */
    private void noticeSetting(boolean isOpen) {
        DMLog.e(this.getClass().getSimpleName(), "isOpen = " + isOpen);
        // Enabling only makes the boxes clickable again; their checked state is left for the user
        // or for storage to set.
        if (isOpen) {
            notice_check_box.setChecked(true);
            sound_check_box.setEnabled(true);
            vibration_check_box.setEnabled(true);
        } else {
            notice_check_box.setChecked(false);
            sound_check_box.setChecked(false);
            sound_check_box.setEnabled(false);
            vibration_check_box.setChecked(false);
            vibration_check_box.setEnabled(false);
        }
    }

    private void soundSetting(boolean isOpen) {
        sound_check_box.setChecked(isOpen);
    }

    private void vibrationSetting(boolean isOpen) {
        vibration_check_box.setChecked(isOpen);
    }

}
