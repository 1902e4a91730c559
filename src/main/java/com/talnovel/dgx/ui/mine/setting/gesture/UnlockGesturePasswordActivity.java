/*
 * Lock screen that asks for the saved pattern before the app can be used. onCreate loads the
 * LockPwd of the id in the "currentUserId" preference, and each completed pattern is checked with
 * GesturePwdStore.matches. A match calls unlocked; a miss counts down remainTries, and at zero
 * drawing is disabled and an alert sends the user to login. The forget link does the same after a
 * confirmation, and the other-user link opens login with "useOtherUser". gotoLogin starts
 * LoginActivity without finishing this screen.
 */
package com.talnovel.dgx.ui.mine.setting.gesture;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.LockPwd;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.MainActivity;
import com.talnovel.dgx.ui.mine.chat.MessageActivity;
import com.talnovel.dgx.ui.mine.setting.login.LoginActivity;
import com.talnovel.dgx.utils.AppManager;
import com.talnovel.dgx.utils.SharedPreferenceUtils;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

/**
 * 手势密码解锁。Extras: "isTemp" (true, the default: the lock covers a screen that is shown again
 * after unlocking; false: unlocking opens the app, MainActivity with "launchBundle" if given).
 * Forgetting the gesture or too many wrong tries leads to a new login, which resets the gesture
 * (LoginActivity "forgetLockPwd"); ApiUtil.login closes this screen when the login succeeds.
 */
public class UnlockGesturePasswordActivity extends BaseActivity implements LockPatternView.OnPatternListener {
    /** 最多可输错的次数 */
    private static final int MAX_TRIES = 5;

    private TextView tipTv;
    private LockPatternView lockPatternView;
    private LockPwd lockPwd;
    /**
     * The count lives in the instance and starts again at MAX_TRIES whenever the activity is
     * created anew.
     */
    private int remainTries = MAX_TRIES;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_gesture_password);
        initView();
        String userId = (String) SharedPreferenceUtils.get(this, "currentUserId", "");
        // If no LockPwd is found, every pattern fails, so only the login links lead away from this
        // screen.
        lockPwd = GesturePwdStore.load(this, userId);
    }

    @Override
    protected void initView() {
        super.initView();
        TextView accountTv = findViewById(R.id.gesture_account_tv);
        UserLoginInfo userInfo = DMApplication.getInstance().getUserLoginInfo();
        // The login info may be missing here, so the account label falls back to empty text.
        accountTv.setText(userInfo != null ? userInfo.getUserName() : "");
        tipTv = findViewById(R.id.gesture_tip_tv);
        tipTv.setText("请绘制手势密码");
        lockPatternView = findViewById(R.id.gesture_lock_view);
        lockPatternView.setOnPatternListener(this);
        findViewById(R.id.gesture_forget_tv).setOnClickListener(v -> {
            if (checkClick(v.getId())) {
                AlertDialogUtil.confirm(this, "忘记手势密码，需要重新登录", new AlertDialogUtil.ConfirmListener() {
                    @Override
                    public void onOkClick() {
                        gotoLogin(true);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
            }
        });
        findViewById(R.id.gesture_other_user_tv).setOnClickListener(v -> {
            if (checkClick(v.getId())) {
                gotoLogin(false);
            }
        });
    }

    @Override
    public void onPatternComplete(String pattern) {
        if (GesturePwdStore.matches(lockPwd, pattern)) {
            unlocked();
            return;
        }
        lockPatternView.showError();
        tipTv.setTextColor(ContextCompat.getColor(this, R.color.color_ff4a4a));
        // With MAX_TRIES 5, the first miss shows 4 tries left; the fifth miss reaches 0 and takes
        // the else branch.
        remainTries--;
        if (remainTries > 0) {
            tipTv.setText("密码错误，还可以再输入" + remainTries + "次");
        } else {
            tipTv.setText("手势密码已失效");
            // Disabling input stops further tries while the alert is shown.
            lockPatternView.setInputEnabled(false);
            AlertDialogUtil.alert(this, "手势密码错误次数过多，请重新登录", new AlertDialogUtil.AlertListener() {
                @Override
                public void doConfirm() {
                    gotoLogin(true);
                }
            });
        }
    }

    private void unlocked() {
        // "isTemp" defaults to true, so without the extra unlocking only finishes and reveals the
        // screen that was covered.
        if (!getIntent().getBooleanExtra("isTemp", true)) {
            Bundle launchBundle = getIntent().getBundleExtra("launchBundle");
            // With no MainActivity registered, the app is started fresh and launchBundle goes
            // along with it. If MainActivity already exists, a launchBundle opens MessageActivity
            // directly instead, and the bundle itself is not passed on.
            if (AppManager.getAppManager().getActivity(MainActivity.class) == null) {
                Intent intent = new Intent(this, MainActivity.class);
                if (launchBundle != null) {
                    intent.putExtra("launchBundle", launchBundle);
                }
                startActivity(intent);
            } else if (launchBundle != null) {
                startActivity(new Intent(this, MessageActivity.class));
            }
        }
        finish();
    }

    /**
     * @param forgetLockPwd true：忘记手势密码，登录后重新设置；false：使用其他账号登录
     */
    private void gotoLogin(boolean forgetLockPwd) {
        Intent intent = new Intent(this, LoginActivity.class);
        if (forgetLockPwd) {
            intent.putExtra("forgetLockPwd", true);
        } else {
            intent.putExtra("useOtherUser", true);
        }
        startActivity(intent);
    }

    /**
     * 解锁前返回键只把应用退到后台
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true stops the default back handling, so the lock screen is never finished
            // by back.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
