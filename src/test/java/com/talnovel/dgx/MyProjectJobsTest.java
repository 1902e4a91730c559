/*
 * Covers investing in projects and the mine tab's project lists: follow and lead applications paid
 * through a web page, a project's investors, followed projects, subscriptions, reservations,
 * application lists with payment and revocation, originated projects and a dividend's breakdown.
 * Tests run in name order and share the backend state for the whole class, so j88 and j89 act on
 * the applications j81 and j82 created, found again through application(). The tall screen
 * qualifier lets long lists lay out many rows at once so the driver can reach them by text. The
 * lists sit in tabbed fragments of one activity, so most checks read a fragment's own view.
 */
package com.talnovel.dgx;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.talnovel.dgx.ui.ThirdWebPageActivity;
import com.talnovel.dgx.ui.mine.RechargeActivity;
import com.talnovel.dgx.ui.mine.chat.MessageActivity;
import com.talnovel.dgx.ui.project.detail.ProjectDetailActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import backendstub.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs J81-J91: follow- and lead-investing, a project's investors, my followed projects,
 * subscriptions, reservations, lead / follow applications (pay, revoke), originated projects and
 * a dividend's breakdown. The methods run in name order: J88 and J89 pay and revoke what J81 and
 * J82 applied for.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(qualifiers = "w360dp-h8000dp")
public class MyProjectJobsTest extends AppTestBase {

    /** The newest application of zhangsan of that kind (1 lead, 2 follow) on a project. */
    private static JsonObject application(String projectId, String kind) {
        // Keeps the matching row with the greatest dateCreate, compared as strings, so dates must
        // share one fixed-width format. The >= lets a later row in the array win a tie, as the
        // copies added in j87 do. Returns null when zhangsan has no such application.
        JsonObject found = null;
        for (com.google.gson.JsonElement e : BackendStub.state().getAsJsonArray("investRecords")) {
            JsonObject o = e.getAsJsonObject();
            if ("u1001".equals(o.get("userId").getAsString()) && projectId.equals(o.get("projectId").getAsString())
                    && kind.equals(o.get("isLeadInvestor").getAsString())
                    && (found == null || o.get("dateCreate").getAsString().compareTo(found.get("dateCreate").getAsString()) >= 0)) {
                found = o;
            }
        }
        return found;
    }

    private static double money(String table, String key, String value, String field) {
        // Parses the field of the first matching row as a double; the row must exist.
        return Double.parseDouble(row(table, key, value).get(field).getAsString());
    }

    /** 跟投中标签的列表（行数含底栏）。 */
    private ListView followingList() {
        // Reads the list from the following tab's fragment, which must have a view.
        return fragmentView(com.talnovel.dgx.ui.mine.follow.FollowingFragment.class).findViewById(R.id.project_list_view);
    }

    /** Texts of the views with that id name inside the view of the shown fragment of that class. */
    private List<String> texts(Class<? extends Fragment> cls, String childId) {
        List<String> out = new ArrayList<>();
        AppDriver.collect(fragmentView(cls), childId, out);
        return out;
    }

    /** The view of the shown fragment of that class. */
    private View fragmentView(Class<? extends Fragment> cls) {
        // Returns the first fragment of that class with a created view; a missing one fails as an
        // assertion naming the class.
        for (Fragment f : ((FragmentActivity) driver.current()).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no fragment " + cls.getSimpleName());
    }

    /** The messages of the dialogs still shown (a reload's loading dialog may have come after them). */
    private static List<String> shownMessages() {
        List<String> out = new ArrayList<>();
        // ShadowDialog keeps every dialog shown during the test, so only those still showing that
        // have a content text view are read, in the order they were shown.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            TextView content = d.isShowing() ? d.findViewById(R.id.content) : null;
            if (content != null) {
                out.add(content.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void j81FollowInvestFreezesTheEarnestMoneyThroughThePayPage() {
        // With a financing target of 30 the screen offers 0.30 to 3.00, a hundredth and a tenth of
        // the target, and hides the project name row.
        login("zhangsan", "abc123").start("ui.project.detail.RecognitionProjectActivity",
                "id=p102", "projectName=生态黑猪代养计划", "financingTarget=30");
        assertEquals("0.30万", driver.text("tv_recognition_min"));
        assertEquals(null, driver.find("项目名称："));
        assertEquals("3.00万", driver.text("tv_recognition_max"));
        assertEquals("《跟投协议》", driver.text("agreementBtn"));

        // An empty amount is refused; the amount is entered in units of 10,000, so 0.5 is stored
        // as an investAmount of 5000.
        driver.click("btn_action");
        assertEquals("认投金额不能为空！", driver.text("content"));
        driver.click("btn_ok").type("et_invest_amount", "0.5").click("agreeBox").click("btn_action");
        assertTrue(driver.current() instanceof ThirdWebPageActivity);
        assertEquals("项目跟投", driver.text("title_text"));
        double frozen = money("users", "userId", "u1001", "frozenAmount");
        driver.web(driver.form());
        assertEquals("项目跟投成功", String.valueOf(driver.toast()));
        JsonObject applied = application("p102", "2");
        assertEquals("1", applied.get("status").getAsString());
        assertEquals(5000, Double.parseDouble(applied.get("investAmount").getAsString()), 0.001);
        // Paying through the form freezes 1000 as earnest money, a fifth of the 5000 applied for,
        // and leaves the application at status "1".
        assertEquals(frozen + 1000, money("users", "userId", "u1001", "frozenAmount"), 0.001);
    }

    @Test
    public void j82LeadInvestWithValuationAndOpinion() {
        login("zhangsan", "abc123").start("ui.project.detail.LeadRecognitionProjectActivity",
                "id=p101", "projectName=高山有机茶园认养", "financingTarget=50", "sellShares=20");
        // With a target of 50 the minimum lead amount shows as 5.00.
        assertEquals("5.00万", driver.text("tv_lead_recognition_min"));
        assertEquals(null, driver.find("项目名称："));
        driver.click("rb_estimate").click("btn_action");
        assertEquals("项目估值不能为空！", driver.text("content"));
        // A valuation of 300 is replaced with 250.00, so the screen caps it for these extras; 200
        // is accepted and stored as given.
        driver.click("btn_ok").type("et_project_estimate", "300");
        assertEquals("250.00", driver.text("et_project_estimate"));
        // An empty opinion is refused before payment. Paying for 6, that is 60000, stores 3000 of
        // earnest money.
        driver.type("et_project_estimate", "200").type("et_invest_amount", "6").click("btn_action");
        assertEquals("项目评价不能为空！", driver.text("content"));
        driver.click("btn_ok").type("et_project_opinion", "茶园管理规范，品牌成熟").click("agreeBox").click("btn_action");
        assertEquals("项目领投", driver.text("title_text"));
        driver.web(driver.form());
        JsonObject applied = application("p101", "1");
        assertEquals("1", applied.get("status").getAsString());
        assertEquals("200", applied.get("projectEstimate").getAsString());
        assertEquals(3000, Double.parseDouble(applied.get("earnestMoney").getAsString()), 0.001);
    }

    @Test
    public void j81j82EarnestMoneyOverTheBalanceLeadsToRecharge() {
        login("nongye_qiye", "qiye123").start("ui.project.detail.RecognitionProjectActivity",
                "id=p101", "projectName=高山有机茶园认养", "financingTarget=50");
        // The enterprise user's earnest money for 1 exceeds their balance, and the dialog's button
        // leads to the recharge screen.
        driver.type("et_invest_amount", "1").click("agreeBox").click("btn_action");
        assertEquals("您的账户余额不足，请先充值！", driver.text("content"));
        driver.click("去充值");
        assertTrue(driver.current() instanceof RechargeActivity);
    }

    @Test
    public void j83ProjectsLeadAndFollowInvestors() {
        // The boolean extra shows the lead investor above the followers list.
        login("zhangsan", "abc123").start("ui.project.recognition.ProjectRecognitionRecordActivity",
                "id=p103", "hasLeadInvestor:boolean=true");
        assertEquals("郑十一", driver.text("tv_name"));
        assertEquals("4.00万元", driver.text("tv_amount"));
        List<String> followers = driver.texts("listview", "tv_name");
        assertTrue(followers.toString(), followers.contains("钱十") && followers.contains("张三"));
        assertTrue(driver.texts("listview", "tv_amount").contains("1.00万元"));
    }

    @Test
    public void j84FollowedProjectsAndUnfollow() {
        login("zhangsan", "abc123").click("userInfoLayout").click("attention_ll");
        assertEquals(List.of("高山有机茶园认养", "五常稻花香水稻种植"), driver.texts("attention_list_view", "project_name_tv"));
        // Unfollowing drops p101 from both the list and the user's attentions array, leaving only
        // p103.
        driver.click("取消关注");
        assertEquals(List.of("五常稻花香水稻种植"), driver.texts("attention_list_view", "project_name_tv"));
        assertEquals("[\"p103\"]", row("users", "userId", "u1001").get("attentions").toString());
    }

    @Test
    public void j85SubscriptionsByStateWithoutRepeatedRows() {
        login("zhangsan", "abc123").click("referenceOrderTv");
        assertEquals("我的认购", driver.text("title_text"));
        List<String> times = texts(com.talnovel.dgx.ui.mine.investment.InvestingFragment.class, "tv_invest_time");
        // The first page holds 10 rows and loading more adds the 11th; 11 distinct invest times
        // show no row came twice.
        assertEquals(10, times.size());
        driver.click("上拉加载更多");
        times = texts(com.talnovel.dgx.ui.mine.investment.InvestingFragment.class, "tv_invest_time");
        assertEquals(11, times.size());
        assertEquals(11, new HashSet<>(times).size());

        driver.click("invest_success_tv");
        assertEquals(List.of("五常稻花香水稻种植", "湖羊养殖合作社"),
                texts(com.talnovel.dgx.ui.mine.investment.InvestSuccessFragment.class, "project_name_tv"));
        driver.click("invest_failed_tv");
        assertEquals(List.of("山地土鸡散养基地"),
                texts(com.talnovel.dgx.ui.mine.investment.InvestFailedFragment.class, "project_name_tv"));
    }

    @Test
    public void j86ReservationRecords() {
        login("zhangsan", "abc123").start("ui.mine.reservation.ReservationRecordActivity");
        assertEquals(List.of("2000.00", "3000.00"), driver.texts("reservation_record_list_view", "reservation_amount_tv"));
        assertEquals(List.of("4", "6"), driver.texts("reservation_record_list_view", "reservation_number_tv"));
    }

    @Test
    public void j87ApplicationsByStateWithTheFailureReason() {
        login("zhangsan", "abc123").start("ui.mine.header.HeaderProjectActivity");
        assertEquals(List.of("高山有机茶园认养", "生态黑猪代养计划"),
                texts(com.talnovel.dgx.ui.mine.header.HeaderingFragment.class, "project_name_tv"));
        driver.click("header_failed_tv");
        assertEquals(List.of("山地土鸡散养基地"),
                texts(com.talnovel.dgx.ui.mine.header.HeaderFailedFragment.class, "project_name_tv"));
        assertEquals(List.of("失败原因：发起人未接受领投申请，保证金已退回"),
                texts(com.talnovel.dgx.ui.mine.header.HeaderFailedFragment.class, "failed_reason_tv"));
        // Tapping the failure reason opens a dialog that repeats it.
        driver.click("失败原因");
        assertNotNull(driver.dialog());
        assertTrue(driver.text("content").contains("失败原因：发起人未接受领投申请，保证金已退回"));

        driver.back().back().start("ui.mine.follow.FollowProjectActivity");
        assertEquals(List.of("待确认", "已接受"),
                texts(com.talnovel.dgx.ui.mine.follow.FollowingFragment.class, "project_status_tv"));
        driver.click("follow_success_tv");
        assertEquals(List.of("五常稻花香水稻种植"),
                texts(com.talnovel.dgx.ui.mine.follow.FollowSuccessFragment.class, "project_name_tv"));
        driver.click("follow_failed_tv");
        assertEquals(List.of("失败原因：项目认购期满未达到融资目标，认投失败，保证金已退回"),
                texts(com.talnovel.dgx.ui.mine.follow.FollowFailedFragment.class, "failed_reason_tv"));

        // 翻到第二页后切到第三个标签再回来，行不重复
        com.google.gson.JsonArray records = BackendStub.state().getAsJsonArray("investRecords");
        // Nine copies of the newest p101 follow application are appended, so the following tab
        // holds 2 + 9 = 11 rows, more than a page. Each copy comes from the newest match, which
        // after the first pass is the previous copy, and each gets a distinct id.
        for (int i = 0; i < 9; i++) {
            JsonObject copy = application("p101", "2").deepCopy();
            copy.addProperty("id", "ap-more-" + i);
            records.add(copy);
        }
        driver.back().start("ui.mine.follow.FollowProjectActivity");
        // 点底栏“上拉加载更多”（行高，底栏在屏外）
        ListView list = followingList();
        // The footer row is built through the adapter and clicked directly, since it lies below
        // the laid-out rows.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        driver.settle();
        // Eleven rows plus the footer.
        assertEquals(11 + 1, followingList().getCount());
        driver.click("follow_failed_tv").pass(java.time.Duration.ofSeconds(1));
        driver.click("following_tv").pass(java.time.Duration.ofSeconds(1));
        // Switching to the failed tab and back reloads the following tab; every row's id must go
        // into the set only once.
        HashSet<String> ids = new HashSet<>();
        for (int i = 0; i < followingList().getCount() - 1; i++) {
            assertTrue(ids.add(((com.talnovel.dgx.bean.LeadOrFollowProject) followingList().getItemAtPosition(i)).getId()));
        }
        // Removes the nine appended rows from the end so the later tests see the original
        // applications.
        for (int i = 0; i < 9; i++) {
            records.remove(records.size() - 1);
        }
    }

    @Test
    public void j88PayAnAcceptedApplication() {
        // 发起人在网页端接受了 J81 的跟投申请（应用之外）
        JsonObject applied = application("p102", "2");
        // Status "2" with a cooling-off end far in the future sets j81's application up as
        // accepted and payable.
        applied.addProperty("status", "2");
        applied.addProperty("calmEnd", "2099-01-01 10:00:00");
        double balance = money("users", "userId", "u1001", "balance");
        login("zhangsan", "abc123").start("ui.mine.follow.FollowProjectActivity");
        driver.click("打款");
        // The 5000 application had 1000 frozen as earnest money, so 4000 is due; once paid, the
        // balance falls by the full 5000 and the status becomes "5".
        assertTrue(driver.text("content").contains("应付金额：4000.00元"));
        driver.click("btn_ok");
        assertEquals("打款", driver.text("title_text"));
        driver.web(driver.form());
        assertEquals("打款成功", String.valueOf(driver.toast()));
        assertEquals("5", applied.get("status").getAsString());
        assertEquals(balance - 5000, money("users", "userId", "u1001", "balance"), 0.001);
        assertEquals("已认投", texts(com.talnovel.dgx.ui.mine.follow.FollowingFragment.class, "project_status_tv").get(0));

        // 应付金额超过可用余额：提示充值
        driver.click("打款");
        // The next row asks for 19000.00, more than the available money, so confirming leads to
        // recharge instead of the payment page.
        assertTrue(driver.text("content").contains("应付金额：19000.00元"));
        driver.click("btn_ok");
        assertEquals("账户余额不足，请充值！", driver.text("content"));
        driver.click("充值");
        assertTrue(driver.current() instanceof RechargeActivity);
    }

    @Test
    public void j89RevokeAnApplicationAsksFirst() {
        double frozen = money("users", "userId", "u1001", "frozenAmount");
        login("zhangsan", "abc123").start("ui.mine.header.HeaderProjectActivity");
        // Revoking asks first: cancelling leaves j82's lead application at status "1".
        driver.click("撤销");
        assertEquals("确定撤销对\"高山有机茶园认养\"的认投吗？", driver.text("content"));
        driver.click("btn_cancel");
        assertEquals("1", application("p101", "1").get("status").getAsString());
        // After the 600 ms wait, confirming sets the status to "3" and unfreezes the 3000 of
        // earnest money j82 paid. The success message is read from the dialogs still shown, since
        // a reload's loading dialog may come after it.
        driver.await(600).click("撤销").click("btn_ok");
        assertTrue(shownMessages().contains("撤销成功！"));
        assertEquals("3", application("p101", "1").get("status").getAsString());
        assertEquals(frozen - 3000, money("users", "userId", "u1001", "frozenAmount"), 0.001);
    }

    @Test
    public void j90OriginatedProjectsPreviewMessagesDelete() {
        login("nongye_qiye", "qiye123").start("ui.mine.originate.OriginateProjectActivity");
        List<String> names = driver.texts("project_list_view", "project_name_tv");
        // The draft p109 heads the list; its preview opens the detail screen with its id, and the
        // private message button opens the message list.
        assertEquals("有机菌菇大棚（草稿）", names.get(0));
        assertTrue(names.toString(), names.contains("高山有机茶园认养") && names.contains("鱼菜共生示范园（未通过）"));
        driver.click("项目预览");
        assertTrue(driver.current() instanceof ProjectDetailActivity);
        assertEquals("p109", driver.current().getIntent().getStringExtra("id"));
        driver.back().click("查看私信");
        assertTrue(driver.current() instanceof MessageActivity);
        // Deleting asks first: cancelling keeps the p109 row, while confirming removes it from the
        // backend and from the list.
        driver.back().click("删除");
        assertEquals("确定删除该项目吗？", driver.text("content"));
        driver.click("btn_cancel");
        assertNotNull(row("projects", "id", "p109"));
        driver.await(600).click("删除").click("btn_ok");
        assertTrue(shownMessages().contains("删除成功！"));
        assertEquals(null, row("projects", "id", "p109"));
        assertFalse(driver.texts("project_list_view", "project_name_tv").contains("有机菌菇大棚（草稿）"));
    }

    @Test
    public void j91DividendBreakdownOfAnOriginatedProject() {
        // The breakdown for dividend dv1 shows the total, investors' masked nicknames, the
        // platform's management share and each row's share rate in list order.
        login("nongye_qiye", "qiye123").start("ui.mine.bonus.ShareDetailActivity", "applyId=dv1");
        assertEquals("分红总金额：12000.00元", driver.text("share_total_tv"));
        List<String> names = driver.texts("share_detail_ll", "nickname_tv");
        assertTrue(names.toString(), names.contains("赵**") && names.contains("张**"));
        assertNotNull(driver.find("平台管理分红"));
        assertEquals(List.of("5.00%", "3.00%", "100.00%"), driver.texts("share_detail_ll", "share_two_tv"));
    }
}
