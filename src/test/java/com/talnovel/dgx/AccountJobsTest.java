/*
 * Runs account flows end to end through the app's screens with `AppDriver`, then checks what the
 * app and `BackendStub` hold afterwards: login, personal and enterprise registration, agreements,
 * password recovery, auto-login, expired sessions, input checks and real-name certification. Each
 * test starts from `driver.launch()` and moves by id names or shown texts. `loggedIn` reads the
 * session from `DMApplication`, and `user` and `sms` read the backend stub's records. The private
 * helpers chain on the driver, so each step settles before the next one.
 */
package com.talnovel.dgx;

import android.webkit.WebView;
import android.widget.CompoundButton;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.MainActivity;
import com.talnovel.dgx.ui.mine.setting.auth.RealNameAuthActivity;
import com.talnovel.dgx.ui.mine.setting.login.LoginActivity;
import com.talnovel.dgx.ui.mine.setting.login.OrganizationAuthActivity;
import com.talnovel.dgx.ui.mine.setting.login.ProtocolActivity;
import com.talnovel.dgx.ui.mine.setting.login.RegisterActivity;

import org.junit.Test;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backendstub.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, registration, agreements, password recovery, certification. */
public class AccountJobsTest extends AppTestBase {

    /**
     * The user name of the current session, or null when `DMApplication` holds no login info at
     * all.
     */
    private static String loggedIn() {
        UserLoginInfo info = DMApplication.getInstance().getUserLoginInfo();
        return info == null ? null : info.getUserName();
    }

    /**
     * Fills both fields and presses login, then returns the driver so callers can keep chaining;
     * the driver settles after each step, so the server's reply has arrived on return.
     */
    private AppDriver submitLogin(String name, String password) {
        return driver.type("user_name_et", name).type("password_et", password).click("loginBtn");
    }

    /** From the launcher: register link of the login screen, phone and SMS code, then name and password. */
    private void register(String link, String phone, String name, String password) {
        // `smsCode` reads the code the backend issued for this phone with "1" as its second
        // argument; password recovery passes "5" instead. The `btn_ok` click dismisses the dialog
        // shown after the code is sent, and `agreeBox` must be ticked before `nextBtn` moves on.
        driver.launch().click("tabIndex3").click(link)
                .type("phoneEdit", phone).click("verifyBtn").click("btn_ok")
                .type("verifyEdit", smsCode(phone, "1")).click("agreeBox").click("nextBtn")
                .type("userName", name).type("userPwd", password).type("rePwd", password).click("nextBtn");
    }

    @Test
    public void logInByPhoneFromTheMessagesTab() {
        driver.launch().click("tabIndex2");
        // The messages tab needs a login, so tapping it opens the login screen instead.
        assertTrue(driver.current() instanceof LoginActivity);
        List<String> urls = new CopyOnWriteArrayList<>();
        // Rebuilds OkGo's shared client with an interceptor that records every request URL; a
        // `CopyOnWriteArrayList` is used because the interceptor may run on OkHttp threads while
        // the test reads the list.
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            urls.add(chain.request().url().toString());
            return chain.proceed(chain.request());
        }).build());
        submitLogin("13800000001", "abc123");
        assertTrue(driver.current() instanceof MainActivity);
        // After login the app returns to the tab that asked for it, not to the home tab.
        assertTrue(((CompoundButton) driver.find("tabIndex2")).isChecked());
        assertEquals("zhangsan", loggedIn());
        // 密码不进网址
        assertTrue(urls.toString(), urls.stream().anyMatch(u -> u.contains("loginCheck") && !u.contains("password")));
    }

    @Test
    public void personalUserRegistersCertifiesLogsOutAndInAgain() {
        register("personalRegisterTv", "13700000007", "lisi2024", "pass1234");
        assertTrue(driver.current() instanceof RealNameAuthActivity);
        assertEquals("lisi2024", loggedIn());
        assertEquals("13700000007", user("lisi2024").get("mobile").getAsString());

        // Bank and area are chosen in pickers by their shown text; the area needs a province and
        // then a city, and the label joins both.
        driver.click("tv_bank").click("中国农业银行").click("tv_area").click("浙江省").click("湖州市");
        assertEquals("浙江省湖州市", driver.text("tv_area"));
        driver.type("realName", "李四").type("idCard", "110105199003071239")
                .type("et_cardno", "6228480012345678903").type("et_cardno2", "6228480012345678903")
                .type("et_bank_sub", "湖州分行").type("bankCardPhone", "13700000007").click("submitBtn");
        assertEquals("实名认证成功", driver.text("content"));
        JsonObject u = user("lisi2024");
        assertEquals("李四", u.get("realName").getAsString());
        assertEquals("1", u.get("idcardStatus").getAsString());
        // Assumes the newly bound card is the first entry of the stub's `bankCards` array.
        JsonObject card = BackendStub.state().getAsJsonArray("bankCards").get(0).getAsJsonObject();
        assertEquals("中国农业银行", card.get("bankName").getAsString());
        assertEquals("3305", card.get("regionId").getAsString());

        // Three Backs leave the certification flow for the main screen, where `userNameTv` shows
        // the account name.
        driver.click("btn_ok").back().back().back();
        assertEquals("lisi2024", driver.text("userNameTv"));
        driver.click("settingIv").click("loginOutBtn").click("btn_ok");
        assertFalse(DMApplication.getInstance().isLogined());
        assertTrue(driver.current() instanceof LoginActivity);
        submitLogin("lisi2024", "pass1234");
        // Logging in again loads the certified real name from the server, so certification
        // outlived the logout.
        assertEquals("李四", DMApplication.getInstance().getUserLoginInfo().getRealName());
    }

    @Test
    public void enterpriseUserRegistersAndCertifies() {
        register("establishmentRegisterTv", "13600000006", "qingshan01", "qs123456");
        assertTrue(driver.current() instanceof OrganizationAuthActivity);
        // The contact phone is masked to its first three and last four digits: 13600000006 becomes
        // 136****0006.
        assertEquals("136****0006", driver.text("contactPhone"));
        driver.type("legalPersonName", "王五").type("legalPersonIdCard", "330102198506124563")
                .type("enterpriseName", "青山农业有限公司").type("bankLicense", "J1234567890123")
                .type("creditCode", "91330100MA2B3C4D5N").type("enterpriseContact", "赵六").click("submitBtn");
        assertTrue("lands on the mine tab", driver.current() instanceof MainActivity);
        assertTrue(((CompoundButton) driver.find("tabIndex3")).isChecked());
        JsonObject u = user("qingshan01");
        assertEquals("青山农业有限公司", u.get("companName").getAsString());
        assertEquals("王五", u.get("realName").getAsString());
        assertEquals("13600000006", u.get("mobile").getAsString());
    }

    @Test
    public void agreementsShowTheStandInsText() {
        driver.launch().click("tabIndex3").click("personalRegisterTv").click("protocol_btn");
        assertTrue(driver.current() instanceof ProtocolActivity);
        assertEquals("服务协议", driver.text("title_text"));
        assertTrue(page().contains("注册即表示您同意本协议全部条款"));

        // Starts the agreement screen directly with an int extra, using the driver's
        // "key:type=value" form with a class name relative to the package.
        driver.start("ui.mine.setting.login.ProtocolActivity", "type:int=1");
        assertEquals("认购协议", driver.text("title_text"));
        assertTrue(page().contains("<h1>《认购协议》</h1>"));
    }

    private String page() {
        // Reads the HTML the app handed the WebView through `loadDataWithBaseURL`, as Robolectric
        // recorded it; no page is fetched.
        return shadowOf((WebView) driver.find("webPage")).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void recoverTheLoginPasswordBySmsThenLogIn() {
        driver.launch().click("tabIndex3").click("findPwdTv")
                .type("phoneEdit", "13900000002").click("verifyBtn")
                .type("verifyEdit", smsCode("13900000002", "5")).click("nextBtn")
                .type("newPwd", "nyqy5678").type("rePwd", "nyqy5678").click("confirmBtn");
        assertEquals("密码设置成功，请重新登录！", driver.text("content"));
        driver.click("btn_ok");
        assertTrue(driver.current() instanceof LoginActivity);
        submitLogin("nongye_qiye", "qiye123");
        // After the reset the old password is refused, and no session is created.
        assertTrue(driver.text("content").startsWith("密码错误"));
        assertFalse(DMApplication.getInstance().isLogined());
        driver.click("btn_ok");
        submitLogin("nongye_qiye", "nyqy5678");
        assertEquals("nongye_qiye", loggedIn());
    }

    @Test
    public void autoLoginBroadcastLogsTheUserIn() {
        // The action is not an app class, so the driver sends it to every receiver registered for
        // it.
        driver.launch().broadcast("com.talnovel.dgx.auto_login", "userName=zhangsan", "password=abc123");
        assertEquals("zhangsan", loggedIn());
        driver.click("tabIndex3");
        assertEquals("张三", driver.text("userNameTv"));
    }

    @Test
    public void expiredSessionOpensTheLoginScreenAndBackLeavesTheHomeTab() {
        driver.launch().click("tabIndex3");
        submitLogin("zhangsan", "abc123").click("tabIndex2");
        // Replaces the session with one holding only an expired token; the next server call, made
        // by `clearMessageImg`, finds it invalid.
        expireSession();
        driver.click("clearMessageImg");
        LoginActivity login = (LoginActivity) driver.current();
        assertTrue(login.getIntent().getBooleanExtra("fromUnLogin", false));
        assertFalse(DMApplication.getInstance().isLogined());
        // Back from a login forced by expiry lands on the home tab, not on the messages tab the
        // user was on.
        driver.back();
        assertTrue(driver.current() instanceof MainActivity);
        assertTrue(((CompoundButton) driver.find("tabIndex0")).isChecked());
    }

    @Test
    public void loginChecksInputThenShowsTheStandInsRefusal() {
        // The checks run in order: empty name, characters outside the allowed set, empty password,
        // and length (three characters is under four); only input that passes all of them reaches
        // the server.
        driver.launch().click("tabIndex3").click("loginBtn");
        assertEquals("用户名不能为空！", driver.text("content"));
        driver.click("btn_ok");
        submitLogin("a#b", "abc123");
        assertEquals("请输入正确的用户名/手机号/邮箱！", driver.text("content"));
        driver.click("btn_ok");
        submitLogin("zhangsan", "");
        assertEquals("密码不能为空！", driver.text("content"));
        driver.click("btn_ok");
        submitLogin("zhangsan", "abc");
        assertEquals("密码4-16个字符，区分大小写！", driver.text("content"));
        driver.click("btn_ok");
        submitLogin("nobody99", "abc123");
        assertEquals("用户不存在", driver.text("content"));
    }

    @Test
    public void registrationRefusesBadPhonesAndWrongOrExpiredCodes() {
        driver.launch().click("tabIndex3").click("personalRegisterTv").click("verifyBtn");
        assertEquals("手机号码不能为空！", driver.text("content"));
        driver.click("btn_ok").type("phoneEdit", "12345").click("verifyBtn");
        assertEquals("手机号码格式有误，请重试！", driver.text("content"));
        driver.click("btn_ok").type("phoneEdit", "13800000001").click("verifyBtn");
        assertEquals("手机号码已注册，你可以用它直接登录！", driver.text("content"));
        // Clicks the dialog's button by its text; the login screen then opens with the phone
        // already filled in.
        driver.click("登录");
        assertTrue(driver.current() instanceof LoginActivity);
        assertEquals("13800000001", driver.text("user_name_et"));

        driver.click("personalRegisterTv").type("phoneEdit", "13400000004").click("verifyBtn").click("btn_ok");
        String code = smsCode("13400000004", "1");
        // Changes only the sixth digit, wrapping 9 to 0: for "123459" it types "123450". The code
        // must have at least six characters.
        String wrong = code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
        driver.type("verifyEdit", wrong).click("agreeBox").click("nextBtn");
        assertEquals("操作失败，请稍后重试（错误码：200011）", driver.text("content"));
        // Backdates the stored code by eleven minutes (660000 ms), so the correct code now gets a
        // different refusal from the wrong one.
        sms("13400000004", "1").addProperty("sentAt", System.currentTimeMillis() - 11 * 60_000L);
        driver.click("btn_ok").type("verifyEdit", code).click("nextBtn");
        assertEquals("操作失败，请稍后重试（错误码：200012）", driver.text("content"));
        assertTrue(driver.current() instanceof RegisterActivity);
    }

    @Test
    public void recoveringForAnUnregisteredPhoneOffersToRegisterIt() {
        driver.launch().click("tabIndex3").click("findPwdTv")
                .type("phoneEdit", "13300000003").click("verifyBtn");
        assertEquals("手机号码未注册，你可以用它来注册一个新账号！", driver.text("content"));
        driver.click("去注册");
        assertTrue(driver.current() instanceof RegisterActivity);
        assertEquals("13300000003", driver.text("phoneEdit"));
    }

    @Test
    public void certificationChecksInputAndRefusesAnIdCardCertifiedByAnother() {
        driver.launch().click("tabIndex3");
        // The certification screen is reached through the account page, whose recharge entry asks
        // for certification first.
        submitLogin("wangwu", "ww1234").click("myAccountTv").click("recharge_ll").click("去认证");
        assertTrue(driver.current() instanceof RealNameAuthActivity);
        driver.click("submitBtn");
        // Certification input errors appear as toasts, not dialogs, so they are read with
        // `toast()`.
        assertEquals("姓名不能为空！", driver.toast().toString());
        // This number differs only in its last character from the one accepted in the personal
        // registration test, and it is refused before any request.
        driver.type("realName", "王五").type("idCard", "110105199003071230").click("submitBtn");
        assertEquals("你输入的身份证有误，请确认后重试！", driver.toast().toString());
        driver.type("idCard", "330102199001011234").type("et_cardno", "6228480012345678903")
                .type("et_cardno2", "6228480012345678903").click("tv_bank").click("招商银行")
                .click("tv_area").click("江西省").click("赣州市")
                .type("et_bank_sub", "赣州分行").type("bankCardPhone", "13500000003").click("submitBtn");
        // An ID card already certified by another user is refused by the server, and
        // `idcardStatus` stays "0".
        assertTrue(driver.toast().toString().contains("200021"));
        assertEquals("0", user("wangwu").get("idcardStatus").getAsString());
    }

    /**
     * Gson leaves every field that the JSON lacks at its default, so only the token and user id
     * are set.
     */
    private static void expireSession() {
        DMApplication.getInstance().setUserLoginInfo(
                new Gson().fromJson("{\"token\":\"expired\",\"userId\":\"u1001\"}", UserLoginInfo.class));
    }
}
