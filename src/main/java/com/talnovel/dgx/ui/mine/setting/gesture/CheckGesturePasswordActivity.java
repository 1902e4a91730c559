/*
 * Lets a user turn off the gesture lock by redrawing the current pattern. onCreate loads the
 * user's LockPwd through GesturePwdStore, and each pattern LockPatternView completes is checked
 * against it. A match clears the useLockPwd flag in the database and the "hasLocked" preference,
 * then finishes. A mismatch turns the drawing red and shows an error tip, with no limit on
 * retries.
 */
package com.talnovel.dgx.ui.mine.setting.gesture;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.LockPwd;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.utils.SharedPreferenceUtils;

/**
 * 验证手势密码后关闭手势锁。Leaving without a match keeps the lock on, and SettingActivity
 * re-reads the state when it resumes.
 */
public class CheckGesturePasswordActivity extends BaseActivity implements LockPatternView.OnPatternListener {
    private TextView tipTv;
    private LockPatternView lockPatternView;
    private LockPwd lockPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_gesture_password);
        initView();
        // If no row is found or the database fails, lockPwd stays null and every pattern fails to
        // match, so the lock cannot be turned off from here.
        lockPwd = GesturePwdStore.load(this, DMApplication.getInstance().getUserLoginInfo().getUserId());
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title_text)).setText("验证手势密码");
        tipTv = findViewById(R.id.gesture_tip_tv);
        tipTv.setText("请绘制原手势密码");
        lockPatternView = findViewById(R.id.gesture_lock_view);
        lockPatternView.setOnPatternListener(this);
    }

    @Override
    public void onPatternComplete(String pattern) {
        if (GesturePwdStore.matches(lockPwd, pattern)) {
            // matches returns true only for a non-null lockPwd with a stored password, so lockPwd
            // is not null here.
            lockPwd.setUseLockPwd(false);
            GesturePwdStore.save(this, lockPwd);
            SharedPreferenceUtils.put(this, "hasLocked", false);
            showToast("手势密码已关闭");
            finish();
        } else {
            lockPatternView.showError();
            tipTv.setText("手势密码错误，请重新绘制");
            tipTv.setTextColor(ContextCompat.getColor(this, R.color.color_ff4a4a));
        }
    }
}
