/*
 * Checks these flows through AppDriver and the BackendStub state: the update check at start, the
 * download and hand-off to the installer, the manual check from About, the background timeout, and
 * reading back a cached login in a new DMApplication. The @Before sets the stub's appVersion to
 * 1.0, so by default start finds no newer version. Only the download test raises it to 1.1.
 */
package com.talnovel.dgx;

import android.content.Intent;

import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.MainActivity;
import com.talnovel.dgx.utils.DMConstant;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import backendstub.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UpdateAndBackgroundJobsTest extends AppTestBase {

    @Before
    public void currentVersion() {
        BackendStub.state().getAsJsonObject("appVersion").addProperty("version", "1.0");
    }

    @Test
    public void newerVersionAtStartIsDownloadedAndHandedToTheInstaller() throws Exception {
        BackendStub.state().getAsJsonObject("appVersion").addProperty("version", "1.1");
        // 回复里可以没有 networkPath
        BackendStub.state().getAsJsonObject("appVersion").remove("networkPath");
        driver.launch();
        assertTrue(driver.text("content"), driver.text("content").contains("发现新版本 V1.1"));

        driver.click("立即更新");
        File apk = new File(DMConstant.StringConstant.DEFAULT_SAVE_FILE_PATH + "san_nong_zhi_fu.apk");
        // Makes at most 100 calls to await(100) while waiting for an intent to another app. If
        // none arrives, the get below fails on the empty list.
        for (int i = 0; i < 100 && driver.toOtherApps.isEmpty(); i++) {
            driver.await(100);
        }
        // The last intent sent out is treated as the hand-off to the installer.
        Intent install = driver.toOtherApps.get(driver.toOtherApps.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is passed as a URI under the app's FileProvider authority.
        assertEquals("com.talnovel.dgx.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("san_nong_zhi_fu.apk"));
        // The stub serves content that begins with the version text, so this proves the 1.1
        // download was written to the default save path.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("dgx 1.1"));
    }

    @Test
    public void currentVersionAsksNothingAtStartAndAboutSaysSo() {
        driver.launch();
        assertNull("no update dialog", driver.dialog());

        driver.start("ui.mine.setting.AboutActivity").click("checkUpdateBtn").click("btn_ok");
        assertEquals("当前已是最新版本！", driver.text("content"));
    }

    @Test
    public void backgroundForSixMinutesClosesTheAppUnlessItComesBack() {
        // Coming back after five minutes resets the timeout, so two more minutes in the foreground
        // keep the app open.
        driver.launch().background().pass(Duration.ofMinutes(5)).foreground().pass(Duration.ofMinutes(2));
        assertTrue("back within 6 minutes: still open", driver.current() instanceof MainActivity);

        // Six minutes in the background without returning is enough to finish every activity.
        driver.background().pass(Duration.ofMinutes(6));
        assertNull("6 minutes away: every activity finished", driver.current());
    }

    @Test
    public void cachedLoginIsBackInANewApplication() {
        driver.launch().click("tabIndex3")
                .type("user_name_et", "zhangsan").type("password_et", "abc123").click("loginBtn");
        String token = DMApplication.getInstance().getUserLoginInfo().getToken();
        assertNotNull(token);

        // A new DMApplication attached to the same base context simulates a restart. It can only
        // get the login from what the first instance stored.
        DMApplication fresh = new DMApplication();
        fresh.attachBaseContext(AppDriver.app().getBaseContext());
        UserLoginInfo cached = fresh.getUserLoginInfo();
        assertNotNull("the login survives the restart", cached);
        assertEquals(token, cached.getToken());
        assertEquals("zhangsan", cached.getUserName());

        // Clearing the login on the running instance must also clear the stored copy, since a
        // fresh instance then reports no login.
        DMApplication.getInstance().setUserLoginInfo(null);
        fresh = new DMApplication();
        fresh.attachBaseContext(AppDriver.app().getBaseContext());
        assertFalse("logging out clears it", fresh.isLogined());
    }
}
