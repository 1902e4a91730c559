package com.talnovel.dgx;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.blankj.utilcode.util.Utils;

import backendstub.BackendStub;

/** Runs the app under Robolectric against the backend stand-in, fresh for each test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    @AfterClass
    public static void stopBackend() {
        BackendStub.stop();
    }

    /**
     * utilcode keeps the first test's Application in a static field (the app sets it lazily), and
     * its ActivityUtils would start screens through that stale one: hand it this test's app.
     */
    @Before
    public void freshUtils() {
        Utils.init(AppDriver.app());
    }

    @After
    public void closeApp() {
        driver.close();
    }
}
