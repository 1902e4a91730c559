package com.talnovel.dgx;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.talnovel.dgx.bean.UserLoginInfo;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.mine.setting.login.LoginActivity;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backendstub.BackendStub;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ServerRepliesTest extends AppTestBase {

    private static Set<String> data(String table, String field) {
        Set<String> values = new HashSet<>();
        JsonArray rows = BackendStub.state().getAsJsonArray(table);
        for (JsonElement row : rows) {
            values.add(row.getAsJsonObject().get(field).getAsString());
        }
        return values;
    }

    private static void assertShownFrom(List<String> shown, Set<String> data) {
        assertFalse("the list shows rows", shown.isEmpty());
        assertTrue(shown + " come from " + data, data.containsAll(shown));
    }

    @Test
    public void homeAndLifeTabsShowTheServersLists() {
        driver.launch();
        assertShownFrom(driver.texts("nongMuJingXuanRv", "projectNameTv"), data("projects", "projectName"));
        assertShownFrom(driver.texts("nongMuYangZhiRv", "projectNameTv"), data("projects", "projectName"));
        assertShownFrom(driver.texts("farmerStoryRv", "projectNameTv"), data("media", "infoTitle"));

        driver.click("tabIndex1");
        assertShownFrom(driver.texts("viewPager", "goodsTitleTv"), data("goods", "goodsName"));
        assertShownFrom(driver.texts("viewPager", "storeNameTv"), data("stores", "storeName"));
    }

    @Test
    public void staleLoginSendsTheUserToTheLoginScreen() {
        DMApplication.getInstance().setUserLoginInfo(
                new Gson().fromJson("{\"token\":\"stale\",\"userId\":\"1\"}", UserLoginInfo.class));
        driver.launch().click("tabIndex3");
        assertTrue(driver.current() instanceof LoginActivity);
        assertTrue(driver.current().getIntent().getBooleanExtra("fromUnLogin", false));
        assertFalse(DMApplication.getInstance().isLogined());
    }

    @Test
    public void refusedLoginShowsTheServersDescription() {
        driver.launch().click("tabIndex3")
                .type("user_name_et", "zhangsan").type("password_et", "wrong12").click("loginBtn");
        assertTrue(driver.text("content"), driver.text("content").startsWith("密码错误"));
        assertFalse(DMApplication.getInstance().isLogined());
    }
}
