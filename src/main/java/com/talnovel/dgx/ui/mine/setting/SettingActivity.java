/*
 * Settings screen that links to password management, message settings, the about page and the
 * privacy policy, switches the gesture lock on or off, and logs the user out. Each onResume
 * reloads the current user's LockPwd record from the local database after a 20 ms delay and sets
 * the checkbox from it. Toggling the checkbox or logging out changes the shared lockPwd field and
 * writes it back on a pool thread through saveLockPwdToDb. The checkbox handler does nothing until
 * that delayed load has filled lockPwd.
 */
package com.talnovel.dgx.ui.mine.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.LockPwd;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.MainActivity;
import com.talnovel.dgx.ui.mine.setting.gesture.CheckGesturePasswordActivity;
import com.talnovel.dgx.ui.mine.setting.gesture.SetGesturePasswordActivity;
import com.talnovel.dgx.ui.mine.setting.pwd.PwdManagerActivity;
import com.talnovel.dgx.ui.web.CommonWebViewActivity;
import com.talnovel.dgx.utils.AppManager;
import com.talnovel.dgx.utils.DMConstant;
import com.talnovel.dgx.utils.SharedPreferenceUtils;
import com.talnovel.dgx.utils.ThreadsPool;
import com.talnovel.dgx.utils.db.DbUtils;
import com.talnovel.dgx.utils.db.exception.DbException;
import com.talnovel.dgx.utils.db.sqlite.Selector;
import com.talnovel.dgx.widgets.utils.AlertDialogUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Gesture-lock switch; its state is set from lockPwd in getUserLockPwd, and it is unchecked
     * again when the user declines to set a gesture.
     */
    private CheckBox check_box;
    /**
     * Gesture-lock record of the logged-in user; null until the delayed load in getUserLockPwd
     * assigns it, then changed by onClick and loginOut and saved by saveLockPwdToDb.
     */
    private LockPwd lockPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate picks up any change made to the stored record
        // while another screen was on top.
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(R.string.setting);
        check_box = findViewById(R.id.check_box);
        // A click listener rather than a checked-change listener, so the setChecked calls made in
        // code elsewhere in this class do not re-enter onClick.
        check_box.setOnClickListener(this);
    }

    private void initData() {
        getUserLockPwd();
    }

    /**密码管理*/
    public void pwdManagerOnClick(View view){
        if(checkClick(view.getId())){
            startActivity(new Intent(this, PwdManagerActivity.class));
        }
    }

    /**消息设置*/
    public void msgSettingOnClick(View view){
        if(checkClick(view.getId())){
            startActivity(new Intent(this, MsgSettingActivity.class));
        }
    }


    /**
     * 手势密码开关
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.check_box:
                // Clicks that arrive before the delayed load has set lockPwd are ignored, although
                // the CheckBox has already toggled its own state by then.
                if(lockPwd == null){
                    return;
                }
                // No gesture saved yet: the click has just checked the box, so choosing cancel or
                // dismissing the dialog unchecks it again, while OK opens
                // SetGesturePasswordActivity.
                if(!lockPwd.isHasSetLockPwd()){
                    AlertDialogUtil.confirm(this, "您还没有设置手势密码，请先设置手势密码！", new AlertDialogUtil.ConfirmListener() {
                        @Override
                        public void onOkClick() {
                            startActivity(SetGesturePasswordActivity.class);
                        }

                        @Override
                        public void onCancelClick() {
                            check_box.setChecked(false);
                        }

                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            check_box.setChecked(false);
                        }
                    });
                }else{
                    // CheckBox toggles before onClick runs, so isChecked() is the state just
                    // chosen. Checking turns the lock on at once, stores hasLocked in shared
                    // preferences and saves the record; unchecking is not saved here but handed to
                    // CheckGesturePasswordActivity.
                    if(check_box.isChecked()){
                        SharedPreferenceUtils.put(this, "hasLocked", true);
                        lockPwd.setUseLockPwd(true);
                        saveLockPwdToDb();
                    }else{
                        startActivity(CheckGesturePasswordActivity.class);
                    }
                }
                break;
        }
    }

    /**退出登录**/
    public void loginOut(View view) {
        AlertDialogUtil.confirm(this, "确定要退出当前账号？", new AlertDialogUtil.ConfirmListener(){
            @Override
            public void onOkClick() {
                // On confirm, autoLogin is cleared in the stored record first; then the main page
                // index goes back to home, the in-memory login info is set to null, and both
                // UserInfoActivity and this screen are finished.
                if(lockPwd != null){
                    lockPwd.setAutoLogin(false);
                    saveLockPwdToDb();
                }
                MainActivity.index = DMConstant.DigitalConstant.PAGE_HOME;
                DMApplication.getInstance().setUserLoginInfo(null);
                AppManager.getAppManager().finishActivity(UserInfoActivity.class);
                finish();
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    /**关于**/
    public void gotoAbout(View view){
        startActivity(new Intent(this, AboutActivity.class));
    }


    /**获取用户手势密码相关信息**/
    private void getUserLockPwd(){
        //延迟20毫秒执行
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Posted through a Handler on the main thread, so check_box can be set directly; a
                // new DbUtils is opened for each load and closed in finally.
                DbUtils dbUtils = DbUtils.create(SettingActivity.this);
                try {
                    dbUtils.createTableIfNotExist(LockPwd.class);
                    String userId = DMApplication.getInstance().getUserLoginInfo().getUserId();
                    lockPwd = dbUtils.findFirst(Selector.from(LockPwd.class).where("userId", "=", userId));
                    // The box is checked only when the lock is both in use and set. Any exception
                    // while reading is printed and leaves check_box as it was.
                    if(lockPwd.isUseLockPwd() && lockPwd.isHasSetLockPwd()){
                        check_box.setChecked(true);
                    }else{
                        check_box.setChecked(false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    dbUtils.close();
                }
            }
        }, 20);
    }

    /**保存数据**/
    private void saveLockPwdToDb(){
        // Runs on a ThreadsPool worker to keep the database write off the UI thread; the table is
        // created if absent, and a null lockPwd is replaced by a new LockPwd before saveOrUpdate.
        ThreadsPool.executeOnExecutor(() -> {
            DbUtils dbUtils = DbUtils.create(SettingActivity.this);
            try {
                dbUtils.createTableIfNotExist(LockPwd.class);
                if(lockPwd == null) {
                    lockPwd = new LockPwd();
                }
                dbUtils.saveOrUpdate(lockPwd);
            }catch (DbException e){
                e.printStackTrace();
            }finally {
                dbUtils.close();
            }
        });
    }

    /**隐私政策**/
    public void checkPrivacyProtocol(View view){
        // Opens the privacy policy page in CommonWebViewActivity with its title.
        if(checkClick(view.getId())){
            CommonWebViewActivity.startActivity(this, "https://www.agri-platform.example/front/common/showAgreement.html?id=4", "隐私政策");
        }
    }

}
