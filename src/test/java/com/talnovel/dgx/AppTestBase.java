package com.talnovel.dgx;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnovel.dgx.ui.MainActivity;
import com.talnovel.dgx.utils.SharedPreferenceUtils;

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
     * they saw (each test has its own), butterknife's click guard waits for a re-enabling post
     * that was lost with the last test's looper, the home tab comes first and the network is up.
     * The privacy terms count as agreed to at an earlier start (a first start sets isFirstRun).
     */
    @Before
    public void freshApplication() throws ReflectiveOperationException {
        Utils.init(AppDriver.app());
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        MainActivity.index = 0;
        ShadowNetworkUtils.online = true;
        SharedPreferenceUtils.put(AppDriver.app(), "isFirstRun", false);
    }

    /** The stand-in's rows of table whose key field holds value (all rows when key is null). */
    protected static List<JsonObject> rows(String table, String key, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : BackendStub.state().getAsJsonArray(table)) {
            JsonObject o = e.getAsJsonObject();
            if (key == null || o.has(key) && !o.get(key).isJsonNull() && value.equals(o.get(key).getAsString())) {
                rows.add(o);
            }
        }
        return rows;
    }

    /** The stand-in's first row of table whose key field holds value, or null. */
    protected static JsonObject row(String table, String key, String value) {
        List<JsonObject> rows = rows(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The SMS the stand-in sent to target for type (its log shows the code to a console user). */
    protected static JsonObject sms(String target, String type) {
        for (JsonObject o : rows("smsCodes", "target", target)) {
            if (type.equals(o.get("type").getAsString())) {
                return o;
            }
        }
        throw new AssertionError("no SMS code sent to " + target);
    }

    protected static String smsCode(String target, String type) {
        return sms(target, type).get("code").getAsString();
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
