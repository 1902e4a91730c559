/*
 * Sets a new gesture password in two steps. The first drawing must join at least MIN_POINTS cells
 * and is kept in firstPattern; the second must equal it. savePattern then stores the encrypted
 * pattern in the user's LockPwd, turns the lock on and leaves. restart goes back to step one, both
 * on creation and from the reset link. The title back arrow, the back key, the skip link and a
 * successful save all go through leave.
 */
package com.talnovel.dgx.ui.mine.setting.gesture;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.LockPwd;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.MainActivity;
import com.talnovel.dgx.utils.AppManager;
import com.talnovel.dgx.utils.SharedPreferenceUtils;

/**
 * 设置手势密码：绘制两次一致后保存，并开启手势锁。
 * From login (extra "from"="login") the screen can be skipped, and leaving it goes on to the main
 * page as the login would have.
 */
public class SetGesturePasswordActivity extends BaseActivity implements LockPatternView.OnPatternListener {
    private TextView tipTv;
    private LockPatternView lockPatternView;
    private View resetTv;
    /** 第一次绘制的手势，为 null 时表示正在第一次绘制 */
    private String firstPattern;
    private boolean fromLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_gesture_password);
        // Any "from" value other than "login" treats the screen as opened from settings, so the
        // skip link is hidden.
        fromLogin = "login".equals(getIntent().getStringExtra("from"));
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title_text)).setText("设置手势密码");
        findViewById(R.id.btn_back).setOnClickListener(v -> leave());
        tipTv = findViewById(R.id.gesture_tip_tv);
        lockPatternView = findViewById(R.id.gesture_lock_view);
        lockPatternView.setOnPatternListener(this);
        resetTv = findViewById(R.id.gesture_reset_tv);
        resetTv.setOnClickListener(v -> restart());
        View skipTv = findViewById(R.id.gesture_skip_tv);
        skipTv.setVisibility(fromLogin ? View.VISIBLE : View.GONE);
        skipTv.setOnClickListener(v -> leave());
        String account = getIntent().getStringExtra("account");
        TextView accountTv = findViewById(R.id.gesture_account_tv);
        if (account != null && account.length() > 0) {
            accountTv.setText(account);
            accountTv.setVisibility(View.VISIBLE);
        } else {
            accountTv.setVisibility(View.GONE);
        }
        // restart needs lockPatternView and resetTv assigned above, so it has to come last.
        restart();
    }

    private void restart() {
        firstPattern = null;
        lockPatternView.clearPattern();
        resetTv.setVisibility(View.INVISIBLE);
        showTip("请绘制手势密码，至少连接" + GesturePwdStore.MIN_POINTS + "个点", false);
    }

    @Override
    public void onPatternComplete(String pattern) {
        if (firstPattern == null) {
            // Each cell is one digit, so the string length is the number of cells: "012" joins 3
            // and is rejected while MIN_POINTS is 4.
            if (pattern.length() < GesturePwdStore.MIN_POINTS) {
                lockPatternView.showError();
                showTip("至少连接" + GesturePwdStore.MIN_POINTS + "个点，请重新绘制", true);
                return;
            }
            firstPattern = pattern;
            // The grid is cleared at once so the second drawing starts empty; the reset link
            // appears only from now on.
            lockPatternView.clearPattern();
            resetTv.setVisibility(View.VISIBLE);
            showTip("请再次绘制手势密码", false);
        } else if (firstPattern.equals(pattern)) {
            savePattern(pattern);
        } else {
            lockPatternView.showError();
            showTip("与上一次绘制不一致，请重新绘制", true);
        }
    }

    private void showTip(String tip, boolean error) {
        tipTv.setText(tip);
        tipTv.setTextColor(ContextCompat.getColor(this, error ? R.color.color_ff4a4a : R.color.text_color_3));
    }

    /**
     * 保存手势密码并开启手势锁
     */
    private void savePattern(String pattern) {
        String userId = DMApplication.getInstance().getUserLoginInfo().getUserId();
        // An existing row for the user is reused, so saveOrUpdate updates it instead of adding a
        // second record for the same id.
        LockPwd lockPwd = GesturePwdStore.load(this, userId);
        if (lockPwd == null) {
            lockPwd = new LockPwd();
            lockPwd.setUserId(userId);
        }
        lockPwd.setPwd(GesturePwdStore.encrypt(pattern));
        lockPwd.setHasSetLockPwd(true);
        lockPwd.setUseLockPwd(true);
        GesturePwdStore.save(this, lockPwd);
        // The "hasLocked" preference is kept in step with the database flag;
        // CheckGesturePasswordActivity clears both.
        SharedPreferenceUtils.put(this, "hasLocked", true);
        showToast("手势密码设置成功");
        leave();
    }

    /**
     * 离开本页；从登录进入时与登录成功一样回到首页
     */
    private void leave() {
        // MainActivity is started only when none is registered with AppManager, so an existing one
        // is not duplicated; otherwise finishing reveals the screen below.
        if (fromLogin && AppManager.getAppManager().getActivity(MainActivity.class) == null) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through leave, so a user who came from login also reaches the main page
        // instead of just closing this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
