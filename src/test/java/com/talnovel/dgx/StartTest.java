/*
 * Drives the app through AppDriver to check the first launch: the consent dialog and its two
 * agreement links, then the welcome screen, then MainActivity showing MainFragment. It also checks
 * that a later launch goes straight to MainActivity, and that cancelling the consent dialog leaves
 * no activity open.
 */
package com.talnovel.dgx;

import com.talnovel.dgx.ui.MainActivity;
import com.talnovel.dgx.ui.WelcomeActivity;
import com.talnovel.dgx.ui.mine.setting.login.ProtocolActivity;
import com.talnovel.dgx.ui_new.home.MainFragment;
import com.talnovel.dgx.utils.SharedPreferenceUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartGoesThroughConsentAndWelcomeToTheTabs() {
        // Setting isFirstRun to true makes this launch take the consent path. The second test
        // shows that a plain launch skips that path.
        SharedPreferenceUtils.put(AppDriver.app(), "isFirstRun", true);
        driver.launch();
        assertNotNull("the privacy consent shows first", driver.dialog());
        driver.click("《服务协议》");
        assertTrue("the links in the text open the agreements", driver.current() instanceof ProtocolActivity);
        // back() returns the driver, so the second link is clicked on the consent dialog after
        // returning from the first agreement.
        driver.back().click("《隐私政策》");
        assertEquals("隐私政策", driver.text("title_text"));
        driver.back();

        driver.click("btn_ok");
        assertTrue(driver.current() instanceof WelcomeActivity);

        driver.click("loading_point_3").click("start_btn");
        assertTrue(driver.current() instanceof MainActivity);
        assertTrue(((MainActivity) driver.current()).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MainFragment && f.isVisible()));
    }

    @Test
    public void laterStartsOpenTheTabsAndCancelLeaves() {
        driver.launch();
        assertTrue(driver.current() instanceof MainActivity);
        assertNull(driver.dialog());
        // Closing the app first lets the next launch start over, with isFirstRun set again so that
        // the consent dialog shows.
        driver.close();

        SharedPreferenceUtils.put(AppDriver.app(), "isFirstRun", true);
        driver.launch().click("btn_cancel");
        assertNull("cancel closes the splash screen", driver.current());
    }
}
