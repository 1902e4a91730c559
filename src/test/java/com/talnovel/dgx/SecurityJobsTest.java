/*
 * Drives the settings, security-centre, password, gesture-lock and message-setting screens as a
 * logged-in test user through the shared driver, then checks what the screens show and what the
 * backend user rows and SharedPreferences hold. Each test starts with login and moves on by
 * clicking view id names or visible texts. Results are read from dialogs through alert, from
 * toasts, from the current activity and from stored values such as MD5 password hashes. Gesture
 * tests rely on draw and turnLockOn, which leave 0124 set as the gesture that later draws must
 * match. Tests dismiss a dialog with btn_ok or btn_cancel before using the screen behind it again.
 */
package com.talnovel.dgx;

import android.content.Intent;
import android.widget.CheckBox;

import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.MainActivity;
import com.talnovel.dgx.ui.mine.chat.MessageActivity;
import com.talnovel.dgx.ui.mine.setting.SettingActivity;
import com.talnovel.dgx.ui.mine.setting.gesture.SetGesturePasswordActivity;
import com.talnovel.dgx.ui.mine.setting.gesture.UnlockGesturePasswordActivity;
import com.talnovel.dgx.ui.mine.setting.login.LoginActivity;
import com.talnovel.dgx.ui.mine.setting.pwd.ModifyLoginPwdActivity;
import com.talnovel.dgx.ui.web.CommonWebViewActivity;
import com.talnovel.dgx.utils.MD5Util;
import com.talnovel.dgx.utils.SharedPreferenceUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Settings, security centre, passwords, gesture lock, notification tap. */
public class SecurityJobsTest extends AppTestBase {

    /**
     * Reads the content view only while a dialog is open and returns null otherwise, so matching
     * an expected message also proves that a dialog appeared.
     */
    private String alert() {
        return driver.dialog() == null ? null : driver.text("content");
    }

    /**
     * Casts whatever view the key finds to CheckBox, so any other view type fails the test with a
     * ClassCastException.
     */
    private boolean checked(String key) {
        return ((CheckBox) driver.require(key)).isChecked();
    }

    @Test
    public void securityCentreShowsTheStoredItemsAndLevel() {
        login("zhangsan", "abc123");
        driver.click("myAccountTv").click("safeInfoTv");
        // The phone shows only its first three and last four digits, and the real name only its
        // first character; this account's stored items rate the level as medium.
        assertEquals("138****0001", driver.text("phone"));
        assertEquals("已设置", driver.text("tradePwd"));
        assertEquals("未设置", driver.text("email"));
        assertTrue(driver.text("realName").startsWith("张 * *"));
        assertEquals("中", driver.text("safeLevelText"));
        assertFalse(driver.require("phoneAuthLayout").isEnabled());
    }

    @Test
    public void changedLoginPasswordLogsInAfterwards() {
        login("zhouba01", "zhouba123");
        driver.click("settingIv").click("pwdManagerTv").click("modifyLoginPwdTv")
                .type("oldPwd", "zhouba123").type("newPwd", "zhouba456").type("rePwd", "zhouba456").click("confirmBtn");
        assertEquals("密码修改成功，请重新登录！", alert());
        // The backend already holds the MD5 hash of the new password while the success dialog is
        // still showing.
        assertEquals(MD5Util.string2MD5("zhouba456"), user("zhouba01").get("password").getAsString());
        driver.click("btn_ok");
        // Confirming logs the user out and lands on LoginActivity, so the login that follows
        // proves the new password is accepted.
        assertTrue(driver.current() instanceof LoginActivity);
        assertFalse(DMApplication.getInstance().isLogined());
        driver.type("user_name_et", "zhouba01").type("password_et", "zhouba456").click("loginBtn");
        assertTrue(DMApplication.getInstance().isLogined());
        assertTrue(driver.current() instanceof MainActivity);
    }

    @Test
    public void loginPasswordChangeRefusesSameWrongOrDifferingEntries() {
        login("zhangsan", "abc123");
        driver.click("settingIv").click("pwdManagerTv").click("modifyLoginPwdTv");
        driver.type("oldPwd", "abc123").type("newPwd", "abc123").type("rePwd", "abc123").click("confirmBtn");
        assertEquals("新密码不能和原密码相同", alert());
        // oldPwd keeps abc123 from the previous attempt; only the two new entries change, and they
        // differ in one digit.
        driver.click("btn_ok").type("newPwd", "abc456").type("rePwd", "abc457").click("confirmBtn");
        assertEquals("两次密码输入不一致，请重试！", alert());
        // 与登录时本地保存的密码比较
        driver.click("btn_ok").type("oldPwd", "abc124").type("rePwd", "abc456").click("confirmBtn");
        assertEquals("原密码不正确，请重试", alert());
        // 从安全中心进入时没有本地密码，由服务器判断
        driver.click("btn_ok").back().back().back().click("myAccountTv").click("safeInfoTv").click("pwdAuthLayout")
                .type("oldPwd", "abc124").type("newPwd", "abc456").type("rePwd", "abc456").click("confirmBtn");
        // The refusal keeps the user on ModifyLoginPwdActivity, and this message ends with a
        // full-width exclamation mark, unlike the one from the local check.
        assertTrue(driver.current() instanceof ModifyLoginPwdActivity);
        assertEquals("原密码不正确，请重试！", alert());
        assertEquals(MD5Util.string2MD5("abc123"), user("zhangsan").get("password").getAsString());
    }

    @Test
    public void setTradePasswordFromTheSecurityCentre() {
        login("wangwu01", "wangwu123");
        driver.click("myAccountTv").click("safeInfoTv").click("tradePwdLayout")
                .type("newPwd", "135790").type("rePwd", "135791").click("confirmBtn");
        assertEquals("两次密码输入不一致，请重试！", alert());
        // newPwd keeps 135790, so retyping the confirmation alone completes the form.
        driver.click("btn_ok").type("rePwd", "135790").click("confirmBtn");
        assertEquals("交易密码设置成功！", alert());
        // Once the success dialog closes, safeInfoTv can be clicked again, and reopening the
        // security centre shows the trade password as set.
        driver.click("btn_ok").click("safeInfoTv");
        assertEquals("已设置", driver.text("tradePwd"));
        assertEquals(MD5Util.string2MD5("135790"), user("wangwu01").get("tradePassword").getAsString());
    }

    @Test
    public void changeTradePasswordFromThePasswordManager() {
        login("zhangsan", "abc123");
        // The trade-password entry is clicked by its visible text; zhangsan's current trade
        // password is 123456, as the stored hash checked below confirms.
        driver.click("settingIv").click("pwdManagerTv").click("修改交易密码")
                .type("oldPwd", "123456").type("newPwd", "123456").type("rePwd", "123456").click("confirmBtn");
        assertEquals("新交易密码不能和原交易密码相同", alert());
        driver.click("btn_ok").type("oldPwd", "111111").type("newPwd", "246810").type("rePwd", "246810").click("confirmBtn");
        assertEquals("原密码不正确，请重试", alert());
        assertEquals(MD5Util.string2MD5("123456"), user("zhangsan").get("tradePassword").getAsString());
        // Only oldPwd is corrected; newPwd and rePwd still hold 246810.
        driver.click("btn_ok").type("oldPwd", "123456").click("confirmBtn");
        assertEquals("交易密码修改成功！", alert());
        assertEquals(MD5Util.string2MD5("246810"), user("zhangsan").get("tradePassword").getAsString());
    }

    @Test
    public void recoverTradePasswordBySms() {
        login("sunqi01", "sunqi123");
        driver.click("settingIv").click("pwdManagerTv").click("修改交易密码").click("forgetPwdTv");
        assertEquals("138****0031", driver.text("phoneEdit"));
        driver.type("verifyEdit", "123456").click("nextBtn");
        // Typing a code without first pressing verifyBtn is refused.
        assertEquals("请先获取验证码！", alert());
        driver.click("btn_ok").click("verifyBtn")
                .type("verifyEdit", smsCode("13800000031", "33")).click("nextBtn")
                .type("newPwd", "864200").type("rePwd", "864200").click("confirmBtn");
        assertEquals("交易密码设置成功！", alert());
        assertEquals(MD5Util.string2MD5("864200"), user("sunqi01").get("tradePassword").getAsString());
    }

    @Test
    public void bindMobileInTheSecurityCentre() {
        login("wangwu01", "wangwu123");
        driver.click("myAccountTv").click("safeInfoTv").click("phoneAuthLayout").click("verifyBtn");
        assertEquals("手机号码不能为空！", alert());
        driver.click("btn_ok").type("phoneEdit", "13800000099").click("verifyBtn").click("btn_ok")
                .type("verifyEdit", smsCode("13800000099", "2")).click("submitBtn");
        assertEquals("绑定手机成功", alert());
        driver.click("btn_ok");
        assertEquals("138****0099", driver.text("phone"));
        assertEquals("1", user("wangwu01").get("mobileStatus").getAsString());
    }

    @Test
    public void bindEmailRaisesTheSecurityLevel() {
        login("zhaoliu01", "zhaoliu123");
        driver.click("myAccountTv").click("safeInfoTv");
        assertEquals("低", driver.text("safeLevelText"));
        driver.click("emailAuthLayout").type("emailEdit", "zhaoliu@mail").click("verifyBtn");
        // This address has no dot after the at sign and is refused as malformed.
        assertEquals("邮箱格式有误，请重试！", alert());
        driver.click("btn_ok").type("emailEdit", "zhaoliu@163.com").click("verifyBtn").click("btn_ok")
                .type("verifyEdit", smsCode("zhaoliu@163.com", "2")).click("submitBtn");
        assertEquals("绑定邮箱成功", alert());
        driver.click("btn_ok");
        // The bound email keeps the first three characters of its local part, followed by four
        // asterisks and the domain.
        assertEquals("zha****@163.com", driver.text("email"));
        assertEquals("中", driver.text("safeLevelText"));
    }

    /** Draws a gesture on the pattern view of the screen in front. */
    private void draw(String cells) {
        // Tests here set 0124 as the gesture and use 0125 as one that differs from it in its last
        // character.
        driver.type("gesture_lock_view", cells);
    }

    @Test
    public void setThenChangeGestureAfterTheLoginPassword() {
        login("zhangsan", "abc123");
        driver.click("settingIv").click("pwdManagerTv").click("gesture_pwd_btn");
        // The first draw is kept; the second differs, so the tip asks for a redraw, and a third
        // draw matching the first completes the setting.
        draw("0124");
        draw("0125");
        assertEquals("与上一次绘制不一致，请重新绘制", driver.text("gesture_tip_tv"));
        draw("0124");
        assertEquals("手势密码设置成功", driver.toast());
        assertEquals("修改手势密码", driver.await(100).text("gesture_pwd_btn"));
        // Changing an existing gesture first asks for the login password in a dialog, and abc124
        // is wrong for this account.
        driver.click("gesture_pwd_btn").type("content", "abc124").click("btn_ok");
        assertEquals("登录密码不正确，请重试！", alert());
        driver.click("btn_cancel").await(600).click("gesture_pwd_btn").type("content", "abc123").click("btn_ok");
        assertTrue(driver.current() instanceof SetGesturePasswordActivity);
    }

    /** Settings › gesture box with no gesture yet: set one (the lock is then on). */
    private void turnLockOn() {
        driver.click("settingIv").await(100).click("check_box");
        // With no gesture stored, ticking the box shows this prompt instead of locking, and
        // confirming it leads to the gesture-setting screen.
        assertEquals("您还没有设置手势密码，请先设置手势密码！", alert());
        driver.click("btn_ok");
        // Drawing the same gesture twice sets it, after which the app returns to SettingActivity
        // with the box ticked.
        draw("0124");
        draw("0124");
        driver.await(100);
        assertTrue(driver.current() instanceof SettingActivity);
        assertTrue(checked("check_box"));
    }

    @Test
    public void gestureLockOnAndOffWithTheRightGesture() {
        login("zhangsan", "abc123");
        turnLockOn();
        // The default passed to get is the opposite of the expected value, so a missing hasLocked
        // key also fails the assertion.
        assertTrue((boolean) SharedPreferenceUtils.get(AppDriver.app(), "hasLocked", false));
        driver.click("check_box");
        draw("0125");
        assertEquals("手势密码错误，请重新绘制", driver.text("gesture_tip_tv"));
        draw("0124");
        assertEquals("手势密码已关闭", driver.toast());
        assertFalse(driver.await(100).current() instanceof SetGesturePasswordActivity);
        assertFalse(checked("check_box"));
        assertFalse((boolean) SharedPreferenceUtils.get(AppDriver.app(), "hasLocked", true));
    }

    @Test
    public void notificationTapAfterFiveMinutesAwayAsksForTheGesture() {
        login("zhangsan", "abc123");
        turnLockOn();
        driver.background();
        // Sending the app to the background stores the time in aliveTime; a missing key would read
        // as 0 and fail the next check.
        long away = (long) SharedPreferenceUtils.get(AppDriver.app(), "aliveTime", 0L);
        assertTrue(System.currentTimeMillis() - away < 60_000);
        // Within a minute of leaving, the notification broadcast opens MessageActivity without
        // asking for the gesture.
        driver.broadcast("receiver.NotificationReceiver");
        assertTrue(driver.current() instanceof MessageActivity);

        driver.background();
        // 离开 6 分钟：主机时钟不能拨快，把记下的离开时间提前
        SharedPreferenceUtils.put(AppDriver.app(), "aliveTime",
                (long) SharedPreferenceUtils.get(AppDriver.app(), "aliveTime", 0L) - 6 * 60_000);
        driver.broadcast("receiver.NotificationReceiver");
        assertTrue(driver.current() instanceof UnlockGesturePasswordActivity);
        draw("0125");
        assertEquals("密码错误，还可以再输入4次", driver.text("gesture_tip_tv"));
        draw("0124");
        assertTrue(driver.current() instanceof MessageActivity);
    }

    @Test
    public void noticeOffTurnsSoundAndVibrationOff() {
        login("zhangsan", "abc123");
        // Unticking notifications unticks and disables sound and vibration and stores vibration as
        // false.
        driver.click("settingIv").click("msgSettingTv").click("notice_check_box");
        assertFalse(checked("sound_check_box") || checked("vibration_check_box"));
        assertFalse(driver.require("sound_check_box").isEnabled());
        assertFalse((boolean) SharedPreferenceUtils.get(AppDriver.app(), "vibration", true));
        driver.click("notice_check_box").click("sound_check_box");
        assertTrue((boolean) SharedPreferenceUtils.get(AppDriver.app(), "sound", false));
        // Leaving and reopening the message settings still shows the sound box enabled and ticked.
        assertTrue(driver.back().click("msgSettingTv").await(100).current().findViewById(R.id.sound_check_box).isEnabled());
        assertTrue(checked("sound_check_box"));
        assertFalse(checked("vibration_check_box"));
    }

    @Test
    public void privacyPolicyOpensItsPage() {
        login("zhangsan", "abc123");
        driver.click("settingIv").click("privacyProtocolTv");
        assertTrue(driver.current() instanceof CommonWebViewActivity);
        assertEquals("https://www.agri-platform.example/front/common/showAgreement.html?id=4",
                driver.current().getIntent().getStringExtra("url"));
        assertEquals("隐私政策", driver.text("隐私政策"));
    }

    @Test
    public void aboutShowsVersionAndDialsTheSitePhone() {
        login("zhangsan", "abc123");
        driver.click("settingIv").click("aboutTv");
        assertTrue(driver.text("appVersion").contains("1."));
        assertNull(driver.find("版本号："));
        assertEquals("400-123-4567", driver.text("phoneNum"));
        driver.click("dialServicePhone");
        // toOtherApps records intents aimed outside the app, and the dial intent is the last one.
        Intent dial = driver.toOtherApps.get(driver.toOtherApps.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI carries the number without its dashes.
        assertEquals("tel:4001234567", dial.getDataString());
        driver.click("checkUpdateBtn");
        assertEquals("确定检查更新？", alert());
    }

    @Test
    public void logOutAfterConfirming() {
        login("zhangsan", "abc123");
        driver.click("settingIv").click("loginOutBtn");
        assertEquals("确定要退出当前账号？", alert());
        driver.click("btn_cancel");
        assertTrue(DMApplication.getInstance().isLogined());
        driver.click("loginOutBtn").click("btn_ok");
        assertFalse(DMApplication.getInstance().isLogined());
        // 回到首页时“我的”页签仍选中，未登录便打开登录页
        assertTrue(driver.current() instanceof LoginActivity);
        driver.back();
        // Backing out of the login screen reaches MainActivity with its static index set to 0.
        assertTrue(driver.current() instanceof MainActivity);
        assertEquals(0, MainActivity.index);
    }
}
