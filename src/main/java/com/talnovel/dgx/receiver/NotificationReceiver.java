/*
 * Handles a notification tap by routing the user toward the message screen along one of three
 * paths. If the app process is dead, it relaunches the app's launch activity with a bundle
 * carrying the toMessageActivity forward marker. If the process is alive and a gesture lock is
 * due, it opens the unlock screen with the same marker; otherwise it either reopens an unlock
 * screen already on top or starts MainActivity and MessageActivity together. getUserLockPwd reads
 * the stored lock from the local database through the context saved in onReceive.
 */
package com.talnovel.dgx.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talnovel.dgx.bean.LockPwd;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.MainActivity;
import com.talnovel.dgx.ui.mine.chat.MessageActivity;
import com.talnovel.dgx.ui.mine.setting.gesture.UnlockGesturePasswordActivity;
import com.talnovel.dgx.utils.AppManager;
import com.talnovel.dgx.utils.DMLog;
import com.talnovel.dgx.utils.EncryptUtil;
import com.talnovel.dgx.utils.PackageUtils;
import com.talnovel.dgx.utils.SharedPreferenceUtils;
import com.talnovel.dgx.utils.StringUtils;
import com.talnovel.dgx.utils.db.DbUtils;
import com.talnovel.dgx.utils.db.exception.DbException;
import com.talnovel.dgx.utils.db.sqlite.Selector;

public class NotificationReceiver extends BroadcastReceiver {

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // getUserLockPwd depends on this field, so it has to be set before the condition below
        // calls it.
        this.context = context;
        boolean isAppAlive = PackageUtils.isAppAlive(context, context.getPackageName());
        if (isAppAlive) {
            boolean isLogin = DMApplication.getInstance().isLogined();
            // The lock is shown only when the user is logged in, has a nonempty lock password,
            // hasLocked is true and more than 300000 ms (five minutes) have passed since
            // aliveTime; for example an aliveTime six minutes old gives 360000 > 300000. A missing
            // aliveTime defaults to the current time, so the elapsed time is about zero and this
            // branch is skipped.
            if (isLogin && !StringUtils.isEmptyOrNull(getUserLockPwd())
                    && (boolean) SharedPreferenceUtils.get(context, "hasLocked", false)
                    && System.currentTimeMillis() - (long) SharedPreferenceUtils.get(context, "aliveTime", System.currentTimeMillis()) > 5 * 60 * 1000) {
                Intent unlockGesture = new Intent(context, UnlockGesturePasswordActivity.class);
                unlockGesture.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("foward","toMessageActivity");
                unlockGesture.putExtra("launchBundle",bundle);
                unlockGesture.putExtra("isTemp",false);
                context.startActivity(unlockGesture);
            } else {
                DMLog.i("NotificationReceiver", "the app process is alive");
                Activity currentActivity = AppManager.getAppManager().currentActivity();
                // When the unlock screen is already the current activity, it is started again with
                // CLEAR_TOP rather than being bypassed to reach the messages.
                if (currentActivity instanceof UnlockGesturePasswordActivity){
                    Intent unlockGesture = new Intent(context, UnlockGesturePasswordActivity.class);
                    unlockGesture.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putString("foward","toMessageActivity");
                    unlockGesture.putExtra("launchBundle",bundle);
                    unlockGesture.putExtra("isTemp",false);
                    context.startActivity(unlockGesture);
                }else{
                    Intent toMain = new Intent(context, MainActivity.class);
                    toMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    toMain.putExtra("index", 3);
                    Intent toMessage = new Intent(context, MessageActivity.class);
                    // startActivities places MainActivity, opened at index 3, beneath
                    // MessageActivity, so backing out of the messages returns to the main screen.
                    context.startActivities(new Intent[]{toMain, toMessage});
                }
            }
        } else {
            DMLog.i("NotificationReceiver", "the app process is dead");
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Bundle bundle = new Bundle();
            bundle.putString("foward","toMessageActivity");
            launchIntent.putExtra("launchBundle",bundle);
            context.startActivity(launchIntent);
        }
    }

    /**
     * 从本地数据库获取当前用户手势锁密码
     */
    private String getUserLockPwd() {
        String result = "";
        DbUtils dbUtil = DbUtils.create(context);
        LockPwd lockPwd = null;
        try {
            dbUtil.createTableIfNotExist(LockPwd.class);
            String userId = (String) SharedPreferenceUtils.get(context, "currentUserId", "");
            lockPwd = (LockPwd) dbUtil.findFirst(Selector.from(LockPwd.class).where("userId", "=", userId));
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            dbUtil.close();
        }
        // Returns the empty string when no row matches the current userId, when the row has no
        // password, or when the query throws DbException; otherwise the stored value is decrypted.
        return lockPwd != null && lockPwd.getPwd() != null ? EncryptUtil.decrypt("ENCRYPTION_KEY_PLACEHOLDER", lockPwd.getPwd()) : result;
    }
}
