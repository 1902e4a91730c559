package com.talnovel.dgx;

import java.lang.reflect.Field;

import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

    /**
     * Statics that a new process would start afresh: blankj's utilities keep the first Application
     * they saw (each test has its own), and butterknife's click guard waits for a re-enabling post
     * that was lost with the last test's looper.
     */
    @Before
    public void freshApplication() throws ReflectiveOperationException {
        Utils.init(AppDriver.app());
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** The stand-in's row of table whose key field holds value, or null. */
    protected static JsonObject row(String table, String key, String value) {
        for (JsonElement e : BackendStub.state().getAsJsonArray(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && value.equals(o.get(key).getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** The stand-in's user of that user name, or null. */
    protected static JsonObject user(String userName) {
        return row("users", "userName", userName);
    }

    /** From the launcher: logs in from the mine tab as a user would. */
    protected AppDriver login(String user, String password) {
        return driver.launch().click("tabIndex3").type("user_name_et", user).type("password_et", password).click("loginBtn");
    }

    @After
    public void closeApp() {
        driver.close();
    }
}
