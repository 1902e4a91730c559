/*
 * Drives the app through AppDriver under Robolectric, with network state read from
 * ShadowNetworkUtils, and checks what the home, life, message and mine tabs show against the rows
 * in BackendStub's state. Each test reaches widgets by id name or by visible text through the
 * driver, acts, then reads the visible fragment, a WebView's loaded data, or the backend rows the
 * action changed. Some tests edit backend rows partway through to show the app rereads them after
 * a refresh. The private helpers walk the view tree to find a WebView or ViewPager, and
 * loginByBroadcast logs in without passing through the login screen.
 */
package com.talnovel.dgx;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui.MainActivity;
import com.talnovel.dgx.ui.home.NoticeActivity;
import com.talnovel.dgx.ui.home.WebViewActivity;
import com.talnovel.dgx.ui.mine.chat.ChatActivity;
import com.talnovel.dgx.ui.mine.chat.MessageActivity;
import com.talnovel.dgx.ui.mine.setting.login.LoginActivity;
import com.talnovel.dgx.ui_new.base.BaseWebViewActivity;
import com.talnovel.dgx.ui_new.home.FarmerCourseActivity;
import com.talnovel.dgx.ui_new.home.MainFragment;
import com.talnovel.dgx.ui_new.life.LifeFragment;
import com.talnovel.dgx.ui_new.message.MessageFragment;
import com.talnovel.dgx.ui_new.mine.MineFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab, news, messages and private chat against the backend stand-in. */
@Config(shadows = ShadowNetworkUtils.class)
public class HomeMessageJobsTest extends AppTestBase {

    /**
     * Casts the current activity to MainActivity, so it only works while the main screen is on
     * top; it returns the first visible fragment in the fragment manager's order, or null when
     * none is visible.
     */
    private Fragment shownTab() {
        return ((MainActivity) driver.current()).getSupportFragmentManager().getFragments().stream()
                .filter(Fragment::isVisible).findFirst().orElse(null);
    }

    /** The HTML the current screen's WebView was given. */
    private String loadedHtml() {
        // Takes the first WebView in the decor view. The shadow records only loadDataWithBaseURL
        // calls, so a screen that loaded a URL yields an empty string, and callers' contains
        // checks fail as assertions rather than with a null pointer.
        WebView web = find(driver.current().getWindow().getDecorView(), WebView.class);
        assertNotNull("the screen has a web view", web);
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Depth-first, pre-order search: the view itself is tested before its children, so a matching
     * parent wins over any descendant, and among siblings the lowest index wins; null when nothing
     * in the subtree matches.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void loginByBroadcast(String user, String password) {
        // Extras are passed as key=value strings; the assertion makes sure the application holds
        // the user's login info before the test goes on, since the message tab and chat screens
        // need it.
        driver.broadcast("com.talnovel.dgx.auto_login", "userName=" + user, "password=" + password);
        assertEquals(user, DMApplication.getInstance().getUserLoginInfo().getUserName());
    }

    /** Taps the banner page at pager position page (1 = the first banner). */
    private void tapBanner(int page) {
        // The banner view wraps a ViewPager, which is searched for inside it. Jumping without
        // smooth scrolling and then settling makes sure the click lands on the page just chosen
        // rather than one mid-scroll.
        ViewPager pager = find(driver.require("topBannerView"), ViewPager.class);
        pager.setCurrentItem(page, false);
        driver.settle();
        driver.click("topBannerView");
    }

    @Test
    public void tabsSwitchLoginGatesTwoAndThreeAndTwoBacksLeave() {
        // Tabs 2 and 3 need a login: tab 2 opens LoginActivity and Back returns to the tab shown
        // before; logging in from tab 3 comes back to the mine tab, after which every tab opens.
        driver.launch().click("tabIndex1");
        assertTrue(shownTab() instanceof LifeFragment);

        driver.click("tabIndex2");
        assertTrue("messages need a login", driver.current() instanceof LoginActivity);
        driver.back();
        assertTrue("the tab snaps back", shownTab() instanceof LifeFragment);

        driver.click("tabIndex3").type("user_name_et", "zhangsan").type("password_et", "abc123").click("loginBtn");
        assertTrue(driver.current() instanceof MainActivity);
        assertTrue(shownTab() instanceof MineFragment);
        driver.click("tabIndex2");
        assertTrue(shownTab() instanceof MessageFragment);
        driver.click("tabIndex0");
        assertTrue(shownTab() instanceof MainFragment);

        // Leaving takes two Backs: the first only shows the exit toast and keeps MainActivity, the
        // second finishes it so the driver has no current activity.
        driver.back();
        assertEquals("再按一次退出程序", String.valueOf(driver.toast()));
        assertTrue("the first Back only toasts", driver.current() instanceof MainActivity);
        driver.back();
        assertNull("the second Back leaves", driver.current());
    }

    @Test
    public void offlineNoticeCoversTheTabsUntilTheNetworkIsBack() {
        // The shadow is switched off before launch so the main screen starts in its offline state;
        // await(300) gives its delayed work time to run.
        ShadowNetworkUtils.online = false;
        driver.launch().await(300);
        assertEquals(View.VISIBLE, driver.require("noNetworkLayout").getVisibility());
        assertNull("the tab content is hidden", driver.find("realTabContent"));

        // Turning the network back on does not by itself restore the tabs; the tap on the notice
        // layout is what makes the screen check again and swap the notice for the tab content.
        ShadowNetworkUtils.online = true;
        driver.click("noNetworkLayout").await(300);
        assertNull(driver.find("noNetworkLayout"));
        assertNotNull(driver.find("realTabContent"));
    }

    @Test
    public void homeBannerComesFromTheServerAndATapOpensItsCurrentLink() {
        driver.launch();
        assertNull("the default banner is hidden", driver.find("defaultBanner"));
        assertNotNull(driver.find("topBannerView"));
        assertEquals(Arrays.asList("走进高山茶园：一片茶叶的旅程", "黑猪养殖户的新年账本"),
                driver.texts("farmerStoryRv", "projectNameTv"));

        // Page 3 is a banner with no link, so the tap leaves MainActivity on top.
        tapBanner(3);
        assertTrue("a banner without a link is ignored", driver.current() instanceof MainActivity);

        tapBanner(2);
        assertTrue(driver.current() instanceof WebViewActivity);
        assertEquals("新人专享", driver.text("title_text"));
        assertEquals("https://www.platform.example/activity/newcomer.html",
                shadowOf(find(driver.current().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        driver.back();

        row("advertise", "id", "a2").addProperty("partnerUrl", "www.platform.example/activity/autumn.html");
        MainFragment home = (MainFragment) shownTab();
        home.onRefresh();
        driver.settle();
        tapBanner(2);
        assertEquals("a tap after a refresh opens the new link", "http://www.platform.example/activity/autumn.html",
                shadowOf(find(driver.current().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void farmCourseListsOpensAndRefreshesFromPageOne() {
        // onRefresh is called directly because pull gestures are not simulated; the same two
        // titles afterwards show the refresh reloads page 1 instead of appending a copy.
        driver.launch().click("nongJiKeTangTv");
        List<String> titles = Arrays.asList("茶树春季修剪要点", "生猪冬季防疫指南");
        assertEquals(titles, driver.texts("recyclerView", "news_item_title"));

        ((FarmerCourseActivity) driver.current()).onRefresh();
        driver.settle();
        assertEquals("pull-to-refresh reloads page 1", titles, driver.texts("recyclerView", "news_item_title"));

        // Items are clicked by their title text. The opened notice is rendered from HTML that
        // pulls news.css and news.js from the app's assets, checked by their file URLs.
        driver.click("茶树春季修剪要点");
        assertTrue(driver.current() instanceof NoticeActivity);
        String html = loadedHtml();
        assertTrue(html, html.contains("剪去树冠面3至5厘米"));
        assertTrue(html.contains("file:///android_asset/css/news.css") && html.contains("file:///android_asset/js/news.js"));
    }

    @Test
    public void newsAndNoticesListAndOpenOneItem() {
        driver.launch().click("farmerStoryTv");
        // The pager's list holds news and notices together, in the order shown.
        assertEquals(Arrays.asList("走进高山茶园：一片茶叶的旅程", "黑猪养殖户的新年账本", "稻蟹共养：一块田的两份收成",
                "平台系统升级公告", "五常稻花香项目分红公告"), driver.texts("news_view_pager", "news_item_title"));

        driver.click("走进高山茶园：一片茶叶的旅程");
        assertTrue(driver.current() instanceof NoticeActivity);
        String html = loadedHtml();
        assertTrue(html, html.contains("来源：农民日报") && html.contains("茶农们已经背着竹篓上山"));
    }

    @Test
    public void orderMessagesOpenAndMarkReadThenAllRead() {
        driver.launch();
        loginByBroadcast("zhangsan", "abc123");
        driver.click("tabIndex2");
        // Letter l1 starts unread ("0"); opening it must set it to "1" in the backend, so the read
        // mark goes through the server, not only the list.
        assertEquals("0", row("letters", "id", "l1").get("noticeStatus").getAsString());

        driver.click("您的订单 DD20240001 已发货，快递单号 SF1234567890。");
        assertTrue(driver.current() instanceof BaseWebViewActivity);
        assertEquals("1", row("letters", "id", "l1").get("noticeStatus").getAsString());
        assertTrue(loadedHtml().contains("<b>DD20240001</b>"));
        // Recreating the activity, as on a configuration change, must show the same letter HTML
        // again.
        driver.recreate();
        assertTrue("the message comes back after recreation", loadedHtml().contains("<b>DD20240001</b>"));
        driver.back();

        // The clear icon marks all of the logged-in user's letters read: l3 turns to "1", while
        // l4, which belongs to another user, stays "0".
        driver.click("clearMessageImg");
        assertEquals("标记成功", String.valueOf(driver.toast()));
        assertEquals("1", row("letters", "id", "l3").get("noticeStatus").getAsString());
        assertEquals("another user's letters stay unread", "0", row("letters", "id", "l4").get("noticeStatus").getAsString());
    }

    @Test
    public void stationNoticesListAndOpen() {
        driver.launch();
        loginByBroadcast("zhangsan", "abc123");
        driver.click("tabIndex2").click("stationMessageTv").click("平台系统升级公告");
        assertTrue(driver.current() instanceof NoticeActivity);
        assertTrue(loadedHtml().contains("暂停认购与提现服务"));
    }

    @Test
    public void twoUsersExchangePrivateMessagesAndOneDeletesTheConversation() {
        driver.launch();
        loginByBroadcast("zhangsan", "abc123");
        // The notification receiver's broadcast opens the private message list directly.
        driver.broadcast("receiver.NotificationReceiver");
        assertTrue(driver.current() instanceof MessageActivity);
        assertEquals(Arrays.asList("绿野农业有限公司", "惠农投资"), driver.texts("listview", "tv_name"));

        driver.click("绿野农业有限公司");
        assertTrue(driver.current() instanceof ChatActivity);
        assertTrue(driver.texts("listview", "tv_content_left").contains("预计下月初开放，届时会有站内通知。"));
        // Text of spaces only is refused with a dialog, and Back dismisses that dialog before the
        // real message is typed; a sent message empties the box and shows as a right-hand bubble.
        driver.type("et_edit_message", "   ").click("btn_send");
        assertEquals("发送内容不能为空！", driver.text("content"));
        driver.back();
        driver.type("et_edit_message", "好的，我周末去园区看看").click("btn_send");
        assertEquals("", driver.text("et_edit_message"));
        assertTrue(driver.texts("listview", "tv_content_right").contains("好的，我周末去园区看看"));
        // Closing the driver ends the first user's session. MainActivity.index is reset by hand
        // because freshApplication runs before each test, not between two launches in one test.
        driver.close();

        MainActivity.index = 0;
        driver.launch();
        loginByBroadcast("nongye_qiye", "qiye123");
        driver.start("ui.mine.chat.MessageActivity");
        assertEquals(Arrays.asList("张三"), driver.texts("listview", "tv_name"));
        assertEquals(Arrays.asList("好的，我周末去园区看看"), driver.texts("listview", "tv_msg_content"));

        // The second user deletes the conversation from their own list; the c1 row's senderDel is
        // not "1", so the deletion is kept for this user alone.
        driver.click("删除");
        assertTrue(driver.texts("listview", "tv_name").isEmpty());
        assertFalse("zhangsan keeps the conversation",
                "1".equals(String.valueOf(row("chats", "id", "c1").get("senderDel"))));
    }
}
