/*
 * Covers the project screens: list filtering, the category screen, the detail page, following,
 * subscribing with the balance or on the H5 page, reservations, records, news, comments, dividends
 * and the full-screen image viewer. `projectListLoggedIn`/`openProject` reach a detail through the
 * UI list and its three filter columns. `detail` logs in and starts the detail screen by id.
 * `item`, `shows` and `ListRow` find list rows by an exact visible text through a recursive walk
 * over `TextView`s. Amounts are mostly derived from backend rows, and every money test also checks
 * the stored balance, frozen amount or records afterwards.
 */
package com.talnovel.dgx;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnovel.dgx.ui.ImageViewerActivity;
import com.talnovel.dgx.ui.mine.investment.InvestmentProjectActivity;
import com.talnovel.dgx.ui.mine.reservation.ReservationRecordActivity;
import com.talnovel.dgx.ui.mine.setting.login.LoginActivity;
import com.talnovel.dgx.ui.project.detail.JSInterface;
import com.talnovel.dgx.ui.project.detail.ProjectDetailActivity;
import com.talnovel.dgx.ui.shop.order.PayWebActivity;
import com.talnovel.dgx.ui.shop.order.PaymentActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Projects: browse, detail, follow, subscribe and pay, records, news, comments, dividends, pictures. */
public class ProjectJobsTest extends AppTestBase {

    private static JsonObject project(String id) {
        return row("projects", "id", id);
    }

    /**
     * Formats a numeric project field in units of ten thousand with two decimals. For example,
     * 123456 becomes 12.3456 and is shown as "12.35万".
     */
    private static String wan(String projectId, String field) {
        return String.format("%.2f万", project(projectId).get(field).getAsDouble() / 10000);
    }

    /** Every shown row (name, amount) is one of the project's records of that table. */
    private void assertRowsFrom(String table, String projectId, String amountField) {
        // Names and amounts are parallel lists of the visible rows; the empty check stops an empty
        // list from passing with no comparison.
        List<String> names = driver.texts("dmListView", "tv_name");
        List<String> amounts = driver.texts("dmListView", "tv_money");
        assertFalse(names.isEmpty());
        java.util.Set<String> data = new java.util.HashSet<>();
        for (JsonObject r : rows(table, "projectId", projectId)) {
            // Each key is "nickName amount元", with the amount as the raw stored string. The shown
            // amount must therefore match the stored text exactly; for example, "1000.00元" needs
            // "1000.00" stored.
            data.add(r.get("nickName").getAsString() + " " + r.get(amountField).getAsString() + "元");
        }
        for (int i = 0; i < names.size(); i++) {
            assertTrue(names.get(i) + " " + amounts.get(i) + " in " + data, data.contains(names.get(i) + " " + amounts.get(i)));
        }
    }

    /** From the launcher: logs zhangsan in (the mine tab shows) and opens the project list from 最新项目. */
    private void projectListLoggedIn() {
        driver.launch().click("tabIndex3")
                .type("user_name_et", "zhangsan").type("password_et", "abc123").click("loginBtn")
                .click("newestProjectTv");
    }

    /** Opens a filter column and picks the option with that name in its panel. */
    private void filter(String column, String name) {
        driver.click(column);
        item("filter_type_lv", name);
    }

    /** Taps the row of a list that shows the text. */
    private void item(String list, String text) {
        // Only the children currently laid out are scanned, so a row scrolled off screen is not
        // found.
        AdapterView<?> view = (AdapterView<?>) driver.require(list);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (shows(view.getChildAt(i), text)) {
                // The adapter position is the first visible position plus the child index. For
                // example, first visible 5 and child 2 gives position 7, so clicks stay correct
                // after scrolling.
                view.performItemClick(view.getChildAt(i), view.getFirstVisiblePosition() + i, 0);
                driver.settle();
                return;
            }
        }
        throw new AssertionError("no row " + text + "\n" + driver.dump());
    }

    /**
     * Depth-first: true when any `TextView` in the subtree shows exactly `text`. Other leaf views
     * count as no match.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView) {
            return text.contentEquals(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Logged in, the project list filtered down to one project, whose detail is opened. */
    private void openProject(String status, String industry, String phase, String name) {
        // Filters are applied in order (status, industry, phase) until the named project is
        // listed, and then its row is tapped.
        projectListLoggedIn();
        filter("type_one_ll", status);
        filter("type_two_ll", industry);
        filter("type_three_ll", phase);
        item("project_list_view", name);
        assertTrue(driver.current() instanceof ProjectDetailActivity);
    }

    /** Logged in from the launcher, a project's detail as its rows in the lists open it. */
    private void detail(String projectId) {
        // Skips the list and filters: logs in through the mine tab, then starts the detail screen
        // with the project id as an extra.
        driver.launch().click("tabIndex3")
                .type("user_name_et", "zhangsan").type("password_et", "abc123").click("loginBtn")
                .start("ui.project.detail.ProjectDetailActivity", "id=" + projectId);
    }

    @Test
    public void filtersByStatusIndustryAndPhase() {
        // Opens the list while logged out.
        driver.launch().click("lookProjectTv");
        filter("type_one_ll", "认购中");
        assertEquals(Arrays.asList("生态黑猪代养计划", "高山有机茶园认养"), driver.texts("project_list_view", "project_name_tv"));
        // Subscribing projects show "元" as the target unit and an empty remaining-time label.
        assertEquals(Arrays.asList("元", "元"), driver.texts("project_list_view", "financing_target_unit_tv"));
        assertEquals(Arrays.asList("", ""), driver.texts("project_list_view", "tv_sysj_t_lab"));
        filter("type_two_ll", "种植");
        filter("type_three_ll", "成长期");
        assertEquals(Arrays.asList("高山有机茶园认养"), driver.texts("project_list_view", "project_name_tv"));
        filter("type_one_ll", "已分红");
        // A combination with no match shows the empty-result message instead of rows.
        assertEquals("当前筛选条件没有项目！", driver.text("当前筛选条件没有项目！"));

        // 看预约 (status 10) keeps its status when a phase is chosen
        driver.back().click("kanYuYueTv");
        // The reservation entry opens the list with its preset status already chosen.
        assertEquals("预告中", driver.text("type_one_tv"));
        filter("type_three_ll", "筹备期");
        assertEquals(Arrays.asList("赣南脐橙果园"), driver.texts("project_list_view", "project_name_tv"));
    }

    @Test
    public void categoryScreenFiltersItsIndustryByStatus() {
        // Starts the category screen with a title and an industry id as extras; the id selects
        // which industry's projects are listed.
        driver.launch().start("ui.project.ProjectClassifyActivity", "title=养殖", "id=2");
        assertEquals("养殖", driver.text("title_text"));
        assertEquals(Arrays.asList("生态黑猪代养计划", "稻田蟹共养基地"),
                driver.texts("project_classify_list_view", "project_name_tv").subList(0, 2));
        filter("type_one_ll", "认购中");
        assertEquals(Arrays.asList("生态黑猪代养计划"), driver.texts("project_classify_list_view", "project_name_tv"));
    }

    @Test
    public void detailShowsTheProjectAndItsIntro() {
        openProject("认购中", "种植", "成长期", "高山有机茶园认养");
        assertEquals("高山有机茶园认养", driver.text("tv_projectName"));
        // The target is a literal, while the invested total is derived from the `p101` row through
        // `wan`.
        assertEquals("50.00万", driver.text("tv_financingTarget"));
        assertEquals(wan("p101", "investAmount"), driver.text("tv_investAmount"));
        assertEquals("", driver.text("tv_remainingDayUnit"));
        assertEquals("我要认购", driver.text("btn_action"));
        // The intro is loaded with `loadDataWithBaseURL`, and its HTML must carry the intro text,
        // the sponsor line and the bundled asset script.
        String html = shadowOf((android.webkit.WebView) driver.require("mWebView")).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("认养一亩可获当年春茶") && html.contains("发起方：绿野农业有限公司")
                && html.contains("file:///android_asset/js/projectDetail.js"));
    }

    @Test
    public void loggedOutDetailHidesTheActionsAndOffersLogin() {
        driver.launch().click("lookProjectTv");
        filter("type_one_ll", "认购中");
        item("project_list_view", "高山有机茶园认养");
        // Logged out, the action button and the load-more area are absent, and the login button
        // opens `LoginActivity`.
        assertNull(driver.find("btn_action"));
        assertNull(driver.find("ll_scroll_load_more"));
        driver.click("btn_login");
        assertTrue(driver.current() instanceof LoginActivity);

        // 未登录也能看评论；发表时服务端要求登录
        driver.back().click("ll_project_comment");
        assertTrue(shows(driver.require("listview"), "茶园海拔高，春茶品质有保障吗？"));
        // Counts stored comments before posting, so the line below can show that the refused post
        // stored nothing.
        int comments = rows("comments", "projectId", "p101").size();
        driver.click("ll_write_comment").type("et_write_comment", "好项目").click("tv_send");
        // The server refuses the anonymous post; the app toasts the message and moves to login.
        assertEquals("未登录，请重新登录！", String.valueOf(driver.toast()));
        assertTrue(driver.current() instanceof LoginActivity);
        assertEquals(comments, rows("comments", "projectId", "p101").size());
    }

    @Test
    public void followsAProjectOnce() {
        detail("p102");
        // The first tap follows the project and stores it in the user's `attentions`.
        driver.click("btn_right");
        assertEquals("关注成功", String.valueOf(driver.toast()));
        assertTrue(user("zhangsan").getAsJsonArray("attentions").toString().contains("p102"));
        int follows = user("zhangsan").getAsJsonArray("attentions").size();
        // A second tap must not add a duplicate, so the list size stays the same.
        driver.click("btn_right");
        assertEquals(follows, user("zhangsan").getAsJsonArray("attentions").size());
    }

    /**
     * Types the amount, taps pay, enters the trade password in the dialog's `content` field and
     * confirms. The agreement must already be ticked.
     */
    private void pay(String amount, String tradePassword) {
        driver.type("et_invest_money", amount).click("btn_go_pay")
                .type("content", tradePassword).click("btn_ok");
    }

    @Test
    public void subscribesWithTheBalanceAndSeesItInTheRecords() {
        openProject("认购中", "种植", "成长期", "高山有机茶园认养");
        // The balance is stored as a string, so it is parsed for the arithmetic.
        double before = Double.parseDouble(user("zhangsan").get("balance").getAsString());
        driver.click("btn_action");
        assertTrue(driver.current() instanceof PaymentActivity);
        // Remaining is the 500000 target minus the invested amount. Concatenating a double prints
        // it with ".0", for example "487000.0元".
        double left = 500000 - project("p101").get("investAmount").getAsDouble();
        assertEquals("剩余金额 : " + left + "元/500000.0元", driver.text("tv_remain_money"));
        driver.click("ll_check");
        pay("1000", "123456");
        assertEquals("支付成功", driver.text("content"));
        driver.click("btn_ok");
        assertTrue(driver.current() instanceof InvestmentProjectActivity);
        // The stored balance drops by exactly the 1000 paid, within 0.001.
        assertEquals(before - 1000, Double.parseDouble(user("zhangsan").get("balance").getAsString()), 0.001);

        // Back twice returns to the mine tab, and the list is reopened to check the new total.
        driver.back().back().click("newestProjectTv");
        filter("type_one_ll", "认购中");
        filter("type_two_ll", "种植");
        item("project_list_view", "高山有机茶园认养");
        // The new total is the previous `investAmount` plus 1000. For example, 13000 plus 1000 is
        // shown as "1.40万".
        assertEquals(String.format("%.2f万", (500000 - left + 1000) / 10000), driver.text("tv_investAmount"));
        driver.click("ll_invest_record");
        // The newest record is listed first, with the name and the two-decimal amount.
        assertEquals("张三", driver.texts("dmListView", "tv_name").get(0));
        assertEquals("1000.00元", driver.texts("dmListView", "tv_money").get(0));
    }

    @Test
    public void reservesAPreSaleProject() {
        detail("p111");
        // This project is in pre-sale, so the action reads as a reservation and the payment screen
        // has no H5 option.
        assertEquals("我要预约", driver.text("btn_action"));
        double frozen = user("zhangsan").get("frozenAmount").getAsDouble();
        driver.click("btn_action");
        assertEquals("预约金额 : ", driver.text("tv_amount_name"));
        assertNull(driver.find("h5PayMethodCb"));
        driver.click("ll_check");
        pay("1500", "123456");
        assertEquals("支付成功", driver.text("content"));
        // A reservation raises `frozenAmount` by the amount paid instead of spending the balance.
        assertEquals(frozen + 1500, user("zhangsan").get("frozenAmount").getAsDouble(), 0.001);
        assertEquals(2, rows("reservations", "projectId", "p111").size());
        driver.click("btn_ok");
        assertTrue(driver.current() instanceof ReservationRecordActivity);
        driver.start("ui.project.detail.ProjectDetailActivity", "id=p111");
        // Reopened, the detail shows the reserved state and the updated reserved total.
        assertEquals("已预约", driver.text("btn_action"));
        assertEquals("2.15万", driver.text("tv_investAmount"));
    }

    @Test
    public void paysOnTheH5Page() throws Exception {
        openProject("认购中", "养殖", "筹备期", "生态黑猪代养计划");
        String balance = user("zhangsan").get("balance").getAsString();
        int records = rows("investRecords", "projectId", "p102").size();
        // The H5 box is ticked before the agreement and amount, so `btn_go_pay` opens
        // `PayWebActivity` instead of the password dialog.
        driver.click("btn_action").click("h5PayMethodCb").click("ll_check").type("et_invest_money", "1500").click("btn_go_pay");
        assertTrue(driver.current() instanceof PayWebActivity);
        assertTrue("the pay page shows the amount", driver.dump().contains("1500.00"));
        // the page's form, as the user fills it in; the page it answers goes back to the app by itself
        driver.type("cardNo", "6222020202020202").web(driver.form());
        assertEquals("支付成功", String.valueOf(driver.toast()));
        assertFalse(driver.current() instanceof PaymentActivity || driver.current() instanceof PayWebActivity);
        // The H5 payment adds one invest record but leaves the balance untouched, since the money
        // was not taken from it.
        assertEquals(records + 1, rows("investRecords", "projectId", "p102").size());
        assertEquals(balance, user("zhangsan").get("balance").getAsString());
    }

    @Test
    public void paymentRules() {
        detail("p101");
        driver.click("btn_action");
        // The checks run in this order: empty amount, agreement, the 1000 minimum, the increment
        // rule, the balance, then the trade password. Each input is chosen to fail only at its
        // step.
        driver.click("btn_go_pay");
        assertEquals("认购金额不能为空", String.valueOf(driver.toast()));
        driver.type("et_invest_money", "1000").click("btn_go_pay");
        assertEquals("请先同意认购协议", String.valueOf(driver.toast()));
        driver.click("ll_check");
        driver.type("et_invest_money", "500").click("btn_go_pay");
        assertEquals("认购金额必须大于等于1000.00元", driver.text("content"));
        driver.click("btn_ok").type("et_invest_money", "1500").click("btn_go_pay");
        assertEquals("认购金额必须等于“递增金额的整数倍+起购金额”", driver.text("content"));
        // 13000 passes the amount rules but exceeds the balance, so a toast offers the card
        // payment.
        driver.click("btn_ok").type("et_invest_money", "13000").click("btn_go_pay");
        assertEquals("账户余额不足，可用银联支付", String.valueOf(driver.toast()));
        String balance = user("zhangsan").get("balance").getAsString();
        // 2000 passes every amount check, so only the wrong trade password stops it, and the
        // balance stays the same.
        pay("2000", "654321");
        assertEquals("原密码不正确，请重试", String.valueOf(driver.toast()));
        assertEquals(balance, user("zhangsan").get("balance").getAsString());
    }

    @Test
    public void subscriptionRecords() {
        detail("p101");
        driver.click("ll_invest_record");
        assertEquals("认购记录", driver.text("title_text"));
        assertRowsFrom("investRecords", "p101", "investAmount");
    }

    @Test
    public void reservationRecords() {
        detail("p106");
        // This project has no subscription record entry, only reservation records.
        assertNull(driver.find("ll_invest_record"));
        driver.click("ll_reservation_record");
        assertEquals("预约记录", driver.text("title_text"));
        assertRowsFrom("reservations", "p106", "reservationAmount");
    }

    @Test
    public void newsWithPhotos() {
        detail("p101");
        driver.click("ll_project_dynamic");
        assertEquals(Arrays.asList("春茶开采", "茶园施肥"), driver.texts("listview", "tv_title"));
        // The first news item shows two pictures in its grid, and `iv_photo` is visible.
        assertEquals(2, ((ViewGroup) driver.require("grid_view")).getChildCount());
        assertTrue(driver.find("iv_photo").getVisibility() == View.VISIBLE);
    }

    @Test
    public void postsACommentAndAReply() {
        detail("p101");
        // A comment of spaces only is refused before sending.
        driver.click("ll_project_comment").click("ll_write_comment").type("et_write_comment", "   ").click("tv_send");
        assertEquals("内容不能为空！", String.valueOf(driver.toast()));
        driver.await(600); // 同一按钮 500ms 内的再次点击不算
        driver.type("et_write_comment", "明前茶什么时候发货？").click("tv_send");
        assertEquals("发表项目评论成功！", String.valueOf(driver.toast()));
        assertTrue(shows(driver.require("listview"), "明前茶什么时候发货？"));

        // 回复李四的评论（自己的评论没有回复按钮）
        ListRow lisi = new ListRow("listview", "李四");
        // The reply button is found inside the other user's row, because the user's own comment
        // has none.
        lisi.click("btn_reply");
        driver.await(600);
        driver.type("et_write_comment", "同问").click("tv_send");
        assertEquals("回复项目评论成功！", String.valueOf(driver.toast()));
        assertTrue(driver.texts("listview", "tv_content").contains("同问"));
        // Three comments are stored for `p101` after the new comment and the reply.
        assertEquals(3, rows("comments", "projectId", "p101").size());
    }

    /** The row of a list showing a text, to click a view inside it. */
    private final class ListRow {
        final View row;

        /**
         * Scans only the direct children of the list and keeps the first match. With no match, it
         * fails with a dump of the screen.
         */
        ListRow(String list, String text) {
            ViewGroup view = (ViewGroup) driver.require(list);
            View found = null;
            for (int i = 0; i < view.getChildCount() && found == null; i++) {
                found = shows(view.getChildAt(i), text) ? view.getChildAt(i) : null;
            }
            if (found == null) {
                throw new AssertionError("no row " + text + "\n" + driver.dump());
            }
            row = found;
        }

        void click(String idName) {
            // Resolves the id name at run time in the app's package. An unknown name gives id 0,
            // no view is found, and the click fails the test.
            View v = row.findViewById(AppDriver.app().getResources().getIdentifier(idName, "id", AppDriver.app().getPackageName()));
            v.performClick();
            driver.settle();
        }
    }

    @Test
    public void dividendsByPeriod() {
        detail("p104");
        driver.click("ll_project_bonus_record");
        assertEquals("分红阶段：第一期（首批湖羊出栏）", driver.text("tv_bonus_period"));
        // The dividend rows show masked names, per-member amounts and shares for the first period.
        assertEquals(Arrays.asList("赵**", "张**", "孙**"), driver.texts("ll_bonus_detail", "nickname_tv"));
        assertEquals(Arrays.asList("5520.00", "1840.00", "3680.00"), driver.texts("ll_bonus_detail", "share_amount_tv"));
        assertEquals(Arrays.asList("3.00%", "100.00%"), driver.texts("ll_bonus_detail", "share_two_tv"));

        // Opens the period picker and chooses the second period.
        driver.click("ll_period");
        item("lv_filter_type", "第2期");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // 选期后 300ms 才重新加载
        driver.settle();
        assertEquals("分红阶段：第二期（年度结算）", driver.text("tv_bonus_period"));
        // Each second-period amount is half the first: 5520 to 2760, 1840 to 920 and 3680 to 1840.
        assertEquals(Arrays.asList("2760.00", "920.00", "1840.00"), driver.texts("ll_bonus_detail", "share_amount_tv"));
    }

    @Test
    public void opensAPictureOfTheIntroFullScreen() {
        detail("p101");
        android.webkit.WebView web = (android.webkit.WebView) driver.require("mWebView");
        // The intro HTML carries a relative image path. The page's script passes the full address
        // to the bridge.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<img src='/upload/project/p101_intro.jpg'>"));
        // Takes the JavaScript bridge registered as "jsInterface" to call it the way the page
        // would.
        JSInterface bridge = (JSInterface) shadowOf(web).getJavascriptInterface("jsInterface");
        // A `javascript:` URL must not open the viewer, so the detail screen stays on top.
        bridge.showBigImg("javascript:alert(1)");
        driver.settle();
        assertTrue(driver.current() instanceof ProjectDetailActivity);
        // 页面脚本把图片的完整地址交给 showBigImg
        bridge.showBigImg("https://www.agriplatform.example/upload/project/p101_intro.jpg");
        driver.settle();
        assertTrue(driver.current() instanceof ImageViewerActivity);
        // The viewer receives the exact URL as the `imgUrl` extra, and tapping the image closes
        // it.
        assertEquals("https://www.agriplatform.example/upload/project/p101_intro.jpg", driver.current().getIntent().getStringExtra("imgUrl"));
        driver.click("image_viewer_iv");
        assertTrue(driver.current() instanceof ProjectDetailActivity);
    }

    @Test
    public void opensALicenceScanOfTheOrganisationFullScreen() {
        driver.launch().click("tabIndex3")
                .type("user_name_et", "huinong_touzi").type("password_et", "touzi123").click("loginBtn")
                .click("myAccountTv").click("certifiedInvestorsTv");
        // The licence image's tag holds its URL, and the tap must pass that same URL to the
        // viewer.
        String url = (String) driver.require("yyzzfyj_img").getTag();
        driver.click("yyzzfyj_img");
        assertTrue(driver.current() instanceof ImageViewerActivity);
        assertEquals(url, driver.current().getIntent().getStringExtra("imgUrl"));
    }
}
