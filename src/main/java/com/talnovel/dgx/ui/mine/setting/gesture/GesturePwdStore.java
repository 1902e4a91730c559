/*
 * Static helpers around the LockPwd table. load and save each open their own DbUtils, create the
 * table if it is missing and close the connection in finally, so callers hold no connection.
 * Patterns are stored only encrypted through encrypt, and matches checks an attempt by decrypting
 * the stored value with the same key. Database errors are printed and swallowed: load then returns
 * null and save does nothing.
 */
package com.talnovel.dgx.ui.mine.setting.gesture;

import android.content.Context;

import com.talnovel.dgx.bean.LockPwd;
import com.talnovel.dgx.utils.EncryptUtil;
import com.talnovel.dgx.utils.db.DbUtils;
import com.talnovel.dgx.utils.db.exception.DbException;
import com.talnovel.dgx.utils.db.sqlite.Selector;

/**
 * 手势密码在本地数据库（LockPwd 表）中的读写。The gesture is stored encrypted with the key that
 * NotificationReceiver decrypts it with.
 */
class GesturePwdStore {
    private static final String GESTURE_KEY = "ENCRYPTION_KEY_PLACEHOLDER";
    /** 手势密码最少连接的点数 */
    static final int MIN_POINTS = 4;

    private GesturePwdStore() {
    }

    /**
     * 读取用户的 LockPwd，没有时返回 null
     */
    static LockPwd load(Context context, String userId) {
        DbUtils db = DbUtils.create(context);
        try {
            db.createTableIfNotExist(LockPwd.class);
            // Only the first row whose userId equals the argument is returned, so callers see at
            // most one record per user.
            return db.findFirst(Selector.from(LockPwd.class).where("userId", "=", userId));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        } finally {
            db.close();
        }
    }

    static void save(Context context, LockPwd lockPwd) {
        DbUtils db = DbUtils.create(context);
        try {
            db.createTableIfNotExist(LockPwd.class);
            db.saveOrUpdate(lockPwd);
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    static String encrypt(String pattern) {
        return EncryptUtil.encrypt(pattern, GESTURE_KEY);
    }

    /**
     * 绘制的手势是否与保存的手势密码一致
     */
    static boolean matches(LockPwd lockPwd, String pattern) {
        // A missing record or an empty stored password counts as no match, so callers need not
        // check for null before calling.
        if (lockPwd == null || lockPwd.getPwd() == null || lockPwd.getPwd().isEmpty()) {
            return false;
        }
        // The drawn pattern is compared as plain digits with the decrypted stored value, e.g.
        // "0125" against the decrypted "0125".
        return pattern.equals(EncryptUtil.decrypt(GESTURE_KEY, lockPwd.getPwd()));
    }
}
