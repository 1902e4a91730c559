package com.talnovel.dgx;

import com.talnovel.dgx.ui.MainActivity;
import com.talnovel.dgx.utils.SharedPreferenceUtils;

import org.junit.Test;

public class ScratchNineTest extends AppTestBase {
    static { System.setProperty("backendstub.log", "true"); }
    void p(String t) { System.out.println("=== " + t + "\n" + driver.dump()); }
    @Test
    public void explore() {
        MainActivity.index = 0;
        SharedPreferenceUtils.put(AppDriver.app(), "isFirstRun", false);
        driver.launch().click("tabIndex3").type("user_name_et", "zhangsan").type("password_et", "abc123").click("loginBtn");
        driver.await(1500);
        driver.click("myAccountTv").await(1000);
        driver.click("hint_amount_img"); p("HIDDEN");
        driver.click("baseInfoTv").await(1000); p("BASE");
        driver.click("nickname_layout").await(500); p("NICK");
        driver.type("nickNameEdit", "新的昵称").click("btn_right").await(1000); p("NICK SAVED");
        try { driver.click("确定").await(1000); } catch (Exception e) { System.out.println(e); }
        p("AFTER NICK");
        driver.click("address_layout").await(500); p("ADDR");
        driver.type("residenceEdit", "杭州市滨江区江南大道1号").click("btn_right").await(1000); p("ADDR SAVED");
        try { driver.click("确定").await(1000); } catch (Exception e) { System.out.println(e); }
        driver.click("city_layout").await(1000); p("CITY");
    }
}
