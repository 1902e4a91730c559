/*
 * Main screen with four tab fragments that a radio group switches between. init builds the
 * fragments in tab order, wires the group, opens the message screen for a notification launch and
 * checks for updates. onResume and onNewIntent check the tab held in the static index, and the
 * group's listener turns that choice into a hide/show transaction. Tabs 2 and 3 need a login: when
 * the user is logged out, the choice is moved back to the shown tab and the login screen opens. On
 * tabs 1 and 2, back closes the filter layout; otherwise it takes a second press within two
 * seconds to exit.
 */
package com.talnovel.dgx.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.talnovel.dgx.R;
import com.talnovel.dgx.bean.HomeHotProject;
import com.talnovel.dgx.ui.mine.chat.MessageActivity;
import com.talnovel.dgx.ui.mine.setting.login.LoginActivity;
import com.talnovel.dgx.ui_new.base.TjBaseActivity;
import com.talnovel.dgx.ui_new.home.MainFragment;
import com.talnovel.dgx.ui_new.life.LifeFragment;
import com.talnovel.dgx.ui_new.message.MessageFragment;
import com.talnovel.dgx.ui_new.mine.MineFragment;
import com.talnovel.dgx.utils.AppManager;
import com.talnovel.dgx.utils.NetConnectErrorManager;
import com.talnovel.dgx.utils.UpdateManager;
import com.talnovel.dgx.widgets.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends TjBaseActivity {
    /**
     * Static, so the chosen tab outlives this instance. init, onNewIntent and the tab listener
     * write it; onResume and onKeyDown read it.
     */
    public static int index = 0;
    private RadioGroup mainRadioGroup;
    private long mExitTime;
    private boolean isTop = true;
    private List<HomeHotProject> mHomeHotProjects;
    private Fragment currentFragment;
    /**
     * Same order as the fragments list and the tab ids; entry i tags fragment i when it is first
     * added.
     */
    private String[] tags = {"home", "project", "goods", "mine"};
    private List<Fragment> fragments = new ArrayList<>();
    private NetConnectErrorManager networkStatusManager;
    public static boolean isFilterLayoutShowing;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        // Tab requested by the caller, 0 if the extra is missing; onResume applies it.
        index = getIntent().getIntExtra("index", 0);

        fragments.add(MainFragment.newInstance());
        fragments.add(LifeFragment.newInstance());
        fragments.add(MessageFragment.newInstance());
        fragments.add(MineFragment.newInstance());

        initView();

        // A launchBundle extra marks a launch from a notification, so the message screen opens on
        // top.
        if (getIntent().getBundleExtra("launchBundle") != null) {//通知栏消息
            startActivity(new Intent(this, MessageActivity.class));
        }
        checkVersion();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            index = intent.getIntExtra("index", 0);
            setCurrentTab(index);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        changeNetStatus();
        isTop = true;
        // RadioGroup.check calls the listener only when the checked id changes, so resuming on the
        // same tab does no fragment work.
        setCurrentTab(index);
    }

    @Override
    protected void onPause() {
        isTop = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    protected void initView() {
        // The lambda re-runs changeNetStatus whenever the manager calls it.
        networkStatusManager = new NetConnectErrorManager(findViewById(R.id.rootLayout), findViewById(R.id.realTabContent),() -> changeNetStatus());
        mainRadioGroup = findViewById(R.id.mainRadioGroup);
        mainRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // When logged out and tab 2 or 3 is picked, index falls back to the shown fragment's
            // position, or 0 if none is shown yet. Checking that tab moves the choice back and
            // fires this listener again for an allowed tab.
            if ((checkedId == R.id.tabIndex3 || checkedId == R.id.tabIndex2)
                    && !DMApplication.getInstance().isLogined()) {
                int shownIndex = fragments.indexOf(currentFragment);
                index = shownIndex < 0 ? 0 : shownIndex;
                setCurrentTab(index);
                // Skips starting LoginActivity when it is already on top, so repeated taps do not
                // stack login screens.
                if (!(AppManager.getAppManager().currentActivity() instanceof LoginActivity)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    // Tells the login screen which tab was wanted: 3 or 2.
                    intent.putExtra("fromIndex", checkedId == R.id.tabIndex3 ? 3 : 2);
                    startActivity(intent);
                }
            } else {
                index = getCurrentIndex(checkedId);
                switchFragment(currentFragment, fragments.get(index), index);
            }
        });
    }

    private int getCurrentIndex(int checkedId) {
        switch (checkedId) {
            // default shares the tab 0 case, so any other id, such as -1 after the group is
            // cleared, picks the first tab.
            default:
            case R.id.tabIndex0:
                return 0;
            case R.id.tabIndex1:
                return 1;
            case R.id.tabIndex2:
                return 2;
            case R.id.tabIndex3:
                return 3;
        }
    }

    private void changeNetStatus() {
        // The answer arrives asynchronously, so the network state view may update after onResume
        // has returned.
        NetworkUtils.isAvailableAsync(isAvailable -> {
            if (isAvailable) {
                networkStatusManager.onNetGood();
            } else {
                networkStatusManager.onNetError();
            }
        });
    }

    public void switchFragment(Fragment currentFragment, Fragment targetFragment, int index) {
        // Nothing is shown yet, so the target is only added.
        if (currentFragment == null) {
            this.currentFragment = targetFragment;
            getSupportFragmentManager().beginTransaction().add(R.id.realTabContent, targetFragment, tags[index]).commit();
        } else if (this.currentFragment != targetFragment) {
            this.currentFragment = targetFragment;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!targetFragment.isAdded()) {
                transaction.hide(currentFragment).add(R.id.realTabContent, targetFragment, tags[index]).commit();
            } else {
                transaction.hide(currentFragment).show(targetFragment).commit();
            }
        }
    }

    /**
     * Values outside 0 to 3 change nothing.
     */
    public void setCurrentTab(int tabIndex) {
        switch (tabIndex) {
            case 0:
                mainRadioGroup.check(R.id.tabIndex0);
                break;
            case 1:
                mainRadioGroup.check(R.id.tabIndex1);
                break;
            case 2:
                mainRadioGroup.check(R.id.tabIndex2);
                break;
            case 3:
                mainRadioGroup.check(R.id.tabIndex3);
                break;
        }
    }

    public static void goDesk(Context context) {//回到桌面
        Intent home = new Intent(Intent.ACTION_MAIN);
        // Needed because context may not be an activity, and starting an activity from a
        // non-activity context requires a new task.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(home);
    }

    private void checkVersion() {
        UpdateManager.getInstance().checkForUpdate(this,false);
    }

    public static void setFilterLayoutShowing(boolean filterLayoutShowing) {
        isFilterLayoutShowing = filterLayoutShowing;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On tabs 1 and 2 with the filter layout open, back sends this broadcast instead of
            // counting toward exit.
            if ((index == 2 || index == 1) && isFilterLayoutShowing) {
                sendBroadcast(new Intent("com.talnovel.dgx.hint_filter_layout"));
            } else {
                // Double-press exit: the first press shows the hint and records the time. A second
                // press at 1.5 s finishes all activities, while one at 2.5 s shows the hint again
                // and restarts the window.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    ToastUtil.newInstance().show(this, R.string.app_exit);
                    mExitTime = System.currentTimeMillis();
                } else {
                    ActivityUtils.finishAllActivities();
                }
            }
            // Back is always consumed here, so the default finish never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    public List<HomeHotProject> getHomeHotProjects() {
        return mHomeHotProjects;
    }

    public void setHomeHotProjects(List<HomeHotProject> homeHotProjects) {
        mHomeHotProjects = homeHotProjects;
    }

}
