package com.talnovel.dgx.bean;

import java.io.Serializable;

/**
 * 登录用户信息. Filled by Gson from the "data" of loginCheck (the field names are the JSON keys),
 * cached with DMCache under "dm_login_user", and kept up to date through the setters. userType is
 * 1 for a personal and 2 for an enterprise account. The status fields are "1" when the item is
 * done (verified, bound, set); they start as "" so that an absent key compares unequal instead of
 * throwing. remainAmount is the available balance as text.
 */
public class UserLoginInfo implements Serializable {

    private static final long serialVersionUID = 2935072405962713618L;

    private String token;              // 登录令牌
    private String userId;             // 用户ID
    private String userName;           // 登录用户名
    private String nickName;           // 昵称
    private String realName = "";      // 真实姓名
    private String mobile;             // 手机号
    private String email;              // 邮箱
    private String imageUrl;           // 头像(相对路径)
    private String idCard2;            // 身份证号
    private int userType;              // 用户类型 1:个人 2:企业
    private int userQualification;     // 用户资质
    private String userStatus = "";    // 实名认证状态
    private String idcardStatus = "";  // 身份证认证状态
    private String mobileStatus = "";  // 手机认证状态
    private String emailStatus = "";   // 邮箱认证状态
    private String safeStatus = "";    // 安全认证状态
    private String partyStatus = "";   // 第三方账户状态
    private String bandcardBind = "";  // 银行卡绑定状态
    private String tranPasswordStatus = ""; // 交易密码状态
    private String remainAmount = "0.00"; // 可用余额

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIdCard2(String idCard2) {
        this.idCard2 = idCard2;
    }

    public int getUserType() {
        return userType;
    }

    public int getUserQualification() {
        return userQualification;
    }

    public void setUserQualification(int userQualification) {
        this.userQualification = userQualification;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public void setIdcardStatus(String idcardStatus) {
        this.idcardStatus = idcardStatus;
    }

    public String getMobileStatus() {
        return mobileStatus;
    }

    public void setMobileStatus(String mobileStatus) {
        this.mobileStatus = mobileStatus;
    }

    public void setEmailStatus(String emailStatus) {
        this.emailStatus = emailStatus;
    }

    public void setSafeStatus(String safeStatus) {
        this.safeStatus = safeStatus;
    }

    public String getPartyStatus() {
        return partyStatus;
    }

    public void setPartyStatus(String partyStatus) {
        this.partyStatus = partyStatus;
    }

    public void setBandcardBind(String bandcardBind) {
        this.bandcardBind = bandcardBind;
    }

    public String getTranPasswordStatus() {
        return tranPasswordStatus;
    }

    public void setTranPasswordStatus(String tranPasswordStatus) {
        this.tranPasswordStatus = tranPasswordStatus;
    }

    public String getRemainAmount() {
        return remainAmount;
    }

    public void setRemainAmount(String remainAmount) {
        this.remainAmount = remainAmount;
    }
}
