package com.talnovel.dgx;

import com.blankj.utilcode.util.Utils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    /** blankj's utilities keep the first Application they saw: each test has its own. */
    @Before
    public void freshApplication() {
        Utils.init(AppDriver.app());
    }

    @After
    public void closeApp() {
        driver.close();
    }
}
