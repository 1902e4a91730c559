package com.talnovel.dgx.bean;

import java.io.Serializable;

/**
 * 本地登录与手势锁记录, one row per user in the local database (table of DbUtils). id is the
 * auto-increment primary key: 0 for a row not yet saved. loginPwd and pwd (the gesture password)
 * are stored encrypted.
 */
public class LockPwd implements Serializable {

    private static final long serialVersionUID = -4183560236749520178L;

    private int id;                  // 主键
    private String userId;           // 用户ID
    private String account;          // 登录账号
    private String loginPwd;         // 登录密码(加密)
    private String pwd;              // 手势密码(加密)
    private boolean hasSetLockPwd;   // 是否已设置手势密码
    private boolean useLockPwd;      // 是否启用手势密码
    private boolean autoLogin;       // 是否自动登录

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean isHasSetLockPwd() {
        return hasSetLockPwd;
    }

    public void setHasSetLockPwd(boolean hasSetLockPwd) {
        this.hasSetLockPwd = hasSetLockPwd;
    }

    public boolean isUseLockPwd() {
        return useLockPwd;
    }

    public void setUseLockPwd(boolean useLockPwd) {
        this.useLockPwd = useLockPwd;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
