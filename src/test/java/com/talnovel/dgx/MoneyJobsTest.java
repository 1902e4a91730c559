/*
 * Exercises the account screens reached from the mine tab: bank cards, recharge through a payment
 * web page, withdrawal with its fee and trade password, and the trade, withdrawal and dividend
 * records. Each test logs in from the launcher, drives views by id name or visible text, then
 * checks the screen and the backend rows for zhangsan (user id u1001). The backend starts once per
 * class, so rows added or removed by one test are still there in the next; haveCard seeds a card
 * whenever a test needs one. Money is checked as available money, balance minus frozenAmount, read
 * before and after an action.
 */
package com.talnovel.dgx;

import com.google.gson.JsonObject;
import com.talnovel.dgx.ui.ThirdWebPageActivity;
import com.talnovel.dgx.ui.mine.WithdrawRecordActivity;
import com.talnovel.dgx.ui.mine.setting.UserInfoActivity;

import org.junit.Test;

import java.time.Duration;

import backendstub.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Bank cards, recharge, escrow account, withdrawal and the money records. */
public class MoneyJobsTest extends AppTestBase {

    /** From the launcher: logs in and opens 我的账户. */
    private AppDriver account(String user, String password) {
        // Chains the login with a tap on the account entry and returns the driver, so callers keep
        // chaining.
        return login(user, password).click("myAccountTv");
    }

    private static JsonObject zhangsan() {
        return user("zhangsan");
    }

    private static double available() {
        // Both fields are read from the users row on each call, so the value follows changes the
        // app made through the backend; a balance of 1000.00 with 200.00 frozen gives 800.0.
        // Results are doubles, so callers compare with a 0.001 tolerance.
        return Double.parseDouble(zhangsan().get("balance").getAsString()) - Double.parseDouble(zhangsan().get("frozenAmount").getAsString());
    }

    /** Gives zhangsan a card in the stand-in unless he has one. */
    private static void haveCard() {
        // Cards persist across this class's tests, so the seed is added only when zhangsan has
        // none, and a card another test added is kept. The row goes straight into the backend
        // state, where the app sees it on its next fetch.
        if (rows("bankCards", "userId", "u1001").isEmpty()) {
            JsonObject card = new JsonObject();
            card.addProperty("id", "bc-seed");
            card.addProperty("userId", "u1001");
            card.addProperty("bankId", "b2");
            card.addProperty("bankName", "中国农业银行");
            card.addProperty("cardNumber", "6214835710001234562");
            BackendStub.state().getAsJsonArray("bankCards").add(card);
        }
    }

    @Test
    public void seeMyBankCards() {
        haveCard();
        account("zhangsan", "abc123").click("bankManagerTv");
        String first = rows("bankCards", "userId", "u1001").get(0).get("cardNumber").getAsString();
        // The list masks the number to its first and last four digits: 6214835710001234562 shows
        // as "6214 **** **** 4562".
        assertTrue(driver.texts("swipe_listview", "bank_number_tv").contains(
                first.substring(0, 4) + " **** **** " + first.substring(first.length() - 4)));

        // Swiping the row with that bank name reveals its delete action; the deletion must also
        // remove the seeded row from the backend.
        driver.swipe("中国农业银行", "删除");
        assertEquals("删除银行卡成功", driver.text("content"));
        assertTrue(rows("bankCards", "id", "bc-seed").isEmpty());
    }

    @Test
    public void addABankCardWithTheBankAndRegionPickers() {
        // Removes all of zhangsan's cards first, so the one added below is found by its number and
        // the list starts empty.
        rows("bankCards", "userId", "u1001").forEach(BackendStub.state().getAsJsonArray("bankCards")::remove);
        account("zhangsan", "abc123").click("bankManagerTv").click("ll_bottom")
                .type("et_cardno", "6222020200112233446").type("et_cardno2", "6222020200112233446")
                .type("et_bank_sub", "文三路支行")
                .click("tv_bank").click("招商银行").click("tv_area").click("浙江省").click("杭州市")
                .click("submit_btn");
        assertEquals("添加银行卡成功", driver.text("content"));
        // The picked bank and city end up in the stored card as its bankName and regionId,
        // alongside the typed branch.
        JsonObject card = rows("bankCards", "userId", "u1001").stream()
                .filter(c -> c.get("cardNumber").getAsString().equals("6222020200112233446")).findFirst().get();
        assertEquals("招商银行", card.get("bankName").getAsString());
        assertEquals("3301", card.get("regionId").getAsString());
        assertEquals("文三路支行", card.get("branchName").getAsString());
        driver.click("btn_ok");
        assertTrue(driver.texts("swipe_listview", "bank_name_tv").contains("招商银行"));

        // A confirmation number that differs in its last digit is refused with a dialog.
        driver.click("ll_bottom").type("et_cardno", "6222020200112233446").type("et_cardno2", "6222020200112233445")
                .click("submit_btn");
        assertEquals("确认卡号与银行卡卡号不一致", driver.text("content"));
    }

    @Test
    public void rechargeThroughThePaymentPage() {
        double before = available();
        // Recharging 100 opens the payment web page; driver.web(driver.form()) submits its form.
        // After three seconds the app returns to the account screen, whose remaining amount is the
        // old available money plus 100, formatted to two decimals.
        account("zhangsan", "abc123").click("recharge_ll").type("recharge_edit_view", "100").click("recharge_regist_btn");
        assertTrue(driver.current() instanceof ThirdWebPageActivity);
        assertEquals("充值", driver.text("title_text"));
        driver.web(driver.form());
        assertEquals("充值成功,等待跳转", driver.toast().toString());
        driver.pass(Duration.ofSeconds(3));
        assertTrue(driver.current() instanceof UserInfoActivity);
        assertEquals(String.format("%.2f", before + 100), driver.text("remainAmountTv"));
        assertEquals(before + 100, available(), 0.001);

        driver.click("tradeRecordTv");
        assertEquals("充值", driver.texts("trade_list_view", "trade_type_tv").get(0));
        assertEquals("¥ +100.00", driver.texts("trade_list_view", "trade_amount_tv").get(0));
    }

    @Test
    public void withdrawToTheBoundCardWithTheTradePassword() {
        haveCard();
        double before = available();
        account("zhangsan", "abc123").click("withdraw_ll").type("input_amount_et", "50");
        // The fee is shown before any request: 50 gives a 2.00 fee and 48.00 actually received.
        assertEquals("2.00元", driver.text("withdraw_fee_tv"));
        assertEquals("48.00元", driver.text("real_income_amount_tv"));
        // A wrong trade password leaves the money untouched. With the right one, the whole 50, not
        // the 48 received, leaves the available money, and the newest withdrawal row records the
        // 2.00 fee.
        driver.click("withdraw_btn").type("content", "654321").click("btn_ok");
        assertEquals("原密码不正确，请重试", driver.toast().toString());
        assertEquals(before, available(), 0.001);

        driver.click("withdraw_btn").type("content", "123456").click("btn_ok");
        assertEquals("申请提现成功", driver.text("content"));
        driver.click("btn_ok");
        assertTrue(driver.current() instanceof WithdrawRecordActivity);
        assertEquals("50.00元", driver.texts("recordTypeListView", "withdraw_amount_tv").get(0));
        assertEquals("待审核", driver.texts("recordTypeListView", "status_tv").get(0));
        assertEquals(before - 50, available(), 0.001);
        JsonObject w = rows("withdrawals", "userId", "u1001").get(rows("withdrawals", "userId", "u1001").size() - 1);
        assertEquals("2.00", w.get("poundage").getAsString());
    }

    @Test
    public void withdrawalHistory() {
        account("zhangsan", "abc123").click("withdraw_ll").click("btn_right");
        assertTrue(driver.texts("recordTypeListView", "withdraw_amount_tv").contains("1000.00元"));
        assertTrue(driver.texts("recordTypeListView", "status_tv").contains("提现成功"));
    }

    @Test
    public void balanceChangeRecordsInBothScreens() {
        account("zhangsan", "abc123").click("tradeRecordTv");
        // Both the account's trade record screen and the one started directly must show the user's
        // current backend balance.
        assertTrue(driver.texts("trade_list_view", "remain_amount_tv").contains("余额：¥" + zhangsan().get("balance").getAsString()));

        driver.start("ui.mine.trade.TradeRecordActivity");
        assertTrue(driver.texts("trade_list_view", "remain_amount_tv").contains("余额：¥" + zhangsan().get("balance").getAsString()));
    }

    @Test
    public void myDividendRecords() {
        account("zhangsan", "abc123").click("tradeRecordTv").click("share_record_tv");
        assertEquals("五常稻花香水稻种植", driver.texts("follow_share_list_view", "project_name_tv").get(0));
        // 30000.00 paid, 10000 of 200000 held: 5%
        assertEquals("1500.00元", driver.texts("follow_share_list_view", "my_share_amount_tv").get(0));
        assertEquals("分红占比：5.00%", driver.texts("follow_share_list_view", "share_rate_tv").get(0));
    }

    @Test
    public void emptyAndTooLargeAmounts() {
        // An empty amount and an amount of 1, under the 2.00 minimum, are each refused with a
        // dialog.
        account("zhangsan", "abc123").click("recharge_ll").click("recharge_regist_btn");
        assertEquals("请输入充值金额", driver.text("content"));
        assertNull(driver.find("实际到账："));
        driver.click("btn_ok").type("recharge_edit_view", "1").click("recharge_regist_btn");
        assertEquals("对不起，最小充值金额为2.00元", driver.text("content"));

        haveCard();
        driver.click("btn_ok").back().click("withdraw_ll").click("withdraw_btn");
        assertEquals("请输入提现金额！", driver.toast().toString());
        // At 1.5 the fee is larger than the amount, so the received text shows zero. An amount of
        // 99999999 is replaced with the available money to two decimals.
        driver.type("input_amount_et", "1.5");
        assertEquals("0元（提现金额小于手续费）", driver.text("real_income_amount_tv"));
        driver.type("input_amount_et", "99999999");
        assertEquals(String.format("%.2f", available()), driver.text("input_amount_et"));
    }

    @Test
    public void enterpriseUsersAreRefused() {
        // The enterprise user is refused both recharge and withdrawal with a dialog.
        account("nongye_qiye", "qiye123").click("recharge_ll");
        assertEquals("企业用户请到电脑端进行充值！", driver.text("content"));
        driver.click("btn_ok").click("withdraw_ll");
        assertEquals("企业用户请到电脑端进行提现！", driver.text("content"));
    }

    @Test
    public void withoutRealNameCertificationCardsAndMoneyWait() {
        // A user without real-name certification sees an empty state that leads to certification
        // instead of the add-card bar, and recharge is refused.
        account("qianqi", "abc123").click("bankManagerTv");
        assertEquals("你需要实名认证，才可以绑定银行卡！", driver.text("text_view"));
        assertEquals("马上去认证", driver.text("action_tv"));
        assertNull(driver.find("ll_bottom"));
        driver.back().click("recharge_ll");
        assertEquals("充值需进行实名认证", driver.text("content"));
    }
}
