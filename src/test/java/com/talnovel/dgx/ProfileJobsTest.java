/*
 * Drives the mine tab, the account centre, the profile editors and the investor screens through
 * `driver`, against the backend stub's data. Each test logs in as a seeded account and moves by
 * tapping view ids. It then compares screen texts with literals or with values read back through
 * `row`/`field`. Edits are checked both on screen and in the stored row, so a change that only
 * updates the view still fails. All tests run under one fixed screen configuration, set by the
 * class's `@Config` qualifiers.
 */
package com.talnovel.dgx;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.talnovel.dgx.ui.mine.chat.ChatActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import backendstub.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab, account centre, profile and investor information. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileJobsTest extends AppTestBase {

    /**
     * Reads one field of the row whose `key` equals `value`. `row` returns null when nothing
     * matches (the test below compares it with null), so a missing row fails here with a
     * NullPointerException, not with a quiet mismatch.
     */
    private static String field(String table, String key, String value, String field) {
        return row(table, key, value).get(field).getAsString();
    }

    @Test
    public void minePageShowsTheUserAndLatestProjects() {
        login("zhangsan", "abc123");
        // The expected nickname is read from the `u1001` row rather than written out, so the check
        // follows the seed data.
        assertEquals(field("users", "userId", "u1001", "nickName"), driver.text("userNameTv"));
        List<String> projects = driver.texts("recyclerView", "projectNameTv");
        // Exactly three latest projects are listed. Each name must match a `projects` row by
        // `projectName`, and a failure reports the offending name.
        assertEquals(3, projects.size());
        for (String name : projects) {
            assertTrue(name, row("projects", "projectName", name) != null);
        }
    }

    @Test
    public void accountCentreHidesAndShowsTheBalance() {
        login("zhangsan", "abc123");
        driver.click("myAccountTv");
        // The balance is shown with two decimals before any masking.
        assertEquals("12000.00", driver.text("remainAmountTv"));
        // The eye icon is a toggle: the first tap masks the amount as eight spaced stars, and the
        // second tap restores the same text.
        driver.click("hint_amount_img");
        assertEquals("* * * * * * * *", driver.text("remainAmountTv"));
        driver.click("hint_amount_img");
        assertEquals("12000.00", driver.text("remainAmountTv"));
    }

    @Test
    public void personalBaseInfoShowsTheServersProfile() {
        login("lisi_touzi", "lisi123");
        driver.click("myAccountTv").click("baseInfoTv");
        assertEquals("lisi_touzi", driver.text("userName"));
        assertEquals("李四投资", driver.text("nickName"));
        // Masking keeps the first character of the real name, the first and last four digits of
        // the card number, the first three and last four digits of the phone number, and the first
        // three and last ten characters of the e-mail.
        assertEquals("李 * *", driver.text("realName"));
        assertEquals("3301**********4321", driver.text("cardId"));
        assertEquals("138****0003", driver.text("phone"));
        assertEquals("lis****il.example", driver.text("email"));
        // Province and city are joined by two spaces here, unlike the investor profile, which
        // joins them with none.
        assertEquals("浙江省  湖州市", driver.text("city"));
        // phone and e-mail are bound: no 去认证 links
        assertNull(driver.text("goToAuth4"));
        assertNull(driver.text("goToAuth3"));
    }

    @Test
    public void organisationBaseInfoShowsItsCompany() {
        login("huinong_touzi", "touzi123");
        driver.click("myAccountTv").click("baseInfoTv");
        assertEquals("惠农投资有限公司", driver.text("orgName"));
        // For an organisation, the first label reads as the social credit code, and the
        // organisation's codes and address follow.
        assertEquals("社会信用代码", driver.text("oneLab"));
        assertEquals("91330100MA2X8Y9Z0A", driver.text("orgCode"));
        assertEquals("J3310000567801", driver.text("bankLicense"));
        assertEquals("杭州市上城区解放路66号", driver.text("address"));
    }

    @Test
    public void newNicknameIsShownOnBaseInfoAndMinePage() {
        login("zhangsan", "abc123");
        // The edit flow is: open the field's editor, type, confirm with `btn_right`, then dismiss
        // the result dialog with `btn_ok`.
        driver.click("myAccountTv").click("baseInfoTv").click("nickname_layout")
                .type("nickNameEdit", "田园张三").click("btn_right").click("btn_ok");
        assertEquals("田园张三", driver.text("nickName"));
        // The stored nickname changes too, not just the label.
        assertEquals("田园张三", field("users", "userId", "u1001", "nickName"));
        // Two backs return to the mine tab, which must show the new nickname rather than a cached
        // one.
        driver.back().back();
        assertEquals("田园张三", driver.text("userNameTv"));
    }

    @Test
    public void newAddressAndCityAreShownBack() {
        login("zhangsan", "abc123");
        driver.click("myAccountTv").click("baseInfoTv").click("address_layout")
                .type("residenceEdit", " 赣州市章贡区红旗大道9号 ").click("btn_right").click("btn_ok");
        assertEquals("赣州市章贡区红旗大道9号", driver.text("address"));
        // The city picker is driven by tapping the province text and then the city text.
        driver.click("city_layout").click("江西省").click("赣州市").click("btn_ok");
        assertEquals("江西省  赣州市", driver.text("city"));
        // The stored `cityId` becomes the region id the picker sent for the chosen city.
        assertEquals("3607", field("profiles", "userId", "u1001", "cityId"));
    }

    @Test
    public void organisationIntroductionIsSaved() {
        login("huinong_touzi", "touzi123");
        driver.click("myAccountTv").click("baseInfoTv").click("org_introduction_layout")
                .type("introductionEdit", "专注生态农业的早期投资。").click("btn_right").click("btn_ok");
        assertEquals("专注生态农业的早期投资。", driver.text("orgIntroduction"));
    }

    @Test
    public void emptyEntriesAreRefusedBeforeSending() {
        login("huinong_touzi", "touzi123");
        driver.click("myAccountTv").click("baseInfoTv").click("nickname_layout")
                .type("nickNameEdit", "").click("btn_right");
        assertEquals("昵称设置不能为空！", driver.text("content"));
        // "abc" has three characters, below the 4–20 range, so the length rule fires after the
        // empty check.
        driver.click("btn_ok").type("nickNameEdit", "abc").click("btn_right");
        assertEquals("昵称长度必须在4-20个字符之间", driver.text("content"));
        // After each refusal, the dialog is dismissed, back leaves the editor, and `btn_cancel`
        // answers the prompt before the next editor opens. A spaces-only address counts as empty.
        driver.click("btn_ok").back().click("btn_cancel").click("address_layout").type("residenceEdit", "   ").click("btn_right");
        assertEquals("公司地址设置不能为空！", driver.text("content"));
        driver.click("btn_ok").back().click("btn_cancel").click("org_introduction_layout").type("introductionEdit", "").click("btn_right");
        assertEquals("机构说明不能为空！", driver.text("content"));
        // The stored nickname and address keep their seed values, which shows the refused entries
        // were never sent.
        assertEquals("惠农投资", field("users", "userId", "u2002", "nickName"));
        assertEquals("杭州市上城区解放路66号", field("profiles", "userId", "u2002", "address"));
    }

    @Test
    public void newAvatarFromAPictureIsUploadedAndShown() throws IOException {
        // Writes a solid red 400×300 PNG to a temp file to act as the picked photo.
        File picture = File.createTempFile("face", ".png");
        Bitmap red = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        login("zhangsan", "abc123");
        // The file is picked twice, once for the album and once for the cropper. The 1000 ms wait
        // lets the upload and profile save finish.
        driver.click("myAccountTv").click("baseInfoTv").click("header_layout").click("select_from_album")
                .pick(picture.getPath()) // the album
                .pick(picture.getPath()) // the cropper
                .await(1000);
        assertEquals("修改成功", String.valueOf(driver.toast()));
        String url = field("users", "userId", "u1001", "imageUrl");
        // The new avatar URL lies under `/upload/head/`, and an `uploads` row records it, so the
        // image really went to the server.
        assertTrue(url, url.startsWith("/upload/head/") && row("uploads", "url", url) != null);
        // Back twice reaches the mine tab; the 1500 ms wait gives the avatar time to load.
        driver.back().back().await(1500);
        Drawable shown = ((ImageView) driver.require("photoImg")).getDrawable();
        assertTrue(String.valueOf(shown), shown instanceof BitmapDrawable);
        Bitmap loaded = ((BitmapDrawable) shown).getBitmap();
        // Samples the centre pixel with loose bounds (red above 200, green and blue below 60), so
        // any strongly red pixel passes, not only exact pure red.
        int pixel = loaded.getPixel(loaded.getWidth() / 2, loaded.getHeight() / 2);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
    }

    @Test
    public void invitationShowsCodeInviteesAndReward() {
        login("zhangsan", "abc123");
        driver.click("recommendFriendTv");
        // The shown code is the `extensionCode` of the user's row.
        assertEquals(field("users", "userId", "u1001", "extensionCode"), driver.text("tv_invitation_code"));
        // Invitees are listed in this order, and their count and reward totals follow.
        assertEquals(Arrays.asList("huinong_touzi", "lisi_touzi"), driver.texts("dmListView", "tv_name"));
        assertEquals("推广客户总人数:2", driver.text("tv_invitation_person"));
        assertEquals("推广奖励总计:40", driver.text("tv_invitation_integral"));
        // The invited-count heading must be absent from the screen.
        assertNull(driver.find("已邀请（人）"));
    }

    @Test
    public void aboutShowsTheSiteAndCallsSupportOnlyWithPermission() {
        login("zhangsan", "abc123");
        driver.click("suggestionTv");
        // The expected number is read from the stub's `site` object, prefixed with the label.
        assertEquals("客服电话：" + BackendStub.state().getAsJsonObject("site").get("servicePhone").getAsString(),
                driver.text("tv_phone_number"));
        driver.click("tv_phone_number");
        // The first tap, made without the permission, only requests `CALL_PHONE`, and no CALL
        // intent is sent.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(driver.current()).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(driver.dump().contains("android.intent.action.CALL"));
        // Once the permission is granted, the same tap sends a CALL intent with a `tel:` URI to
        // another app.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        driver.click("tv_phone_number");
        assertTrue(driver.dump().contains("== sent to another app: android.intent.action.CALL tel:"));
    }

    @Test
    public void personalInvestorProfileShowsItsCases() {
        login("zhangsan", "abc123");
        driver.click("myAccountTv").click("certifiedInvestorsTv");
        // The area label is province plus city looked up through the user's `cityId` in `cities`,
        // joined with no separator.
        String cityId = field("profiles", "userId", "u1001", "cityId");
        assertEquals(field("cities", "regionId", cityId, "province") + field("cities", "regionId", cityId, "city"), driver.text("area_tv"));
        assertEquals("30万-50万", driver.text("year_income_tv"));
        assertEquals("300万", driver.text("personal_assets_tv"));
        assertEquals(Arrays.asList("丽水香菇基地"), driver.texts("invest_case_lv", "case_title_tv"));
        // The tags are searched for anywhere on the screen, not in a specific view.
        assertTrue("attention direction and experience tags", driver.find("生态养殖") != null && driver.find("天使投资") != null);
    }

    @Test
    public void organisationInvestorProfileShowsItsCompany() {
        login("huinong_touzi", "touzi123");
        driver.click("myAccountTv").click("certifiedInvestorsTv");
        assertEquals("惠农投资有限公司", driver.text("company_name_tv"));
        assertEquals("5000万", driver.text("capital_scale_tv"));
        assertEquals(Arrays.asList("生态黑猪养殖场"), driver.texts("invest_case_lv", "case_title_tv"));
    }

    @Test
    public void usersNotCertifiedAsInvestorsAreStopped() {
        login("nongye_qiye", "qiye123");
        driver.click("myAccountTv").click("certifiedInvestorsTv");
        // Both investor entries show the same refusal dialog for an account without investor
        // certification.
        assertEquals("你未完成认购人认证，请到电脑端完成认购人认证！", driver.text("content"));
        driver.click("btn_ok").click("investmentCaseTv");
        assertEquals("你未完成认购人认证，请到电脑端完成认购人认证！", driver.text("content"));
    }

    @Test
    public void refusedInvestmentCaseCanBeSwipedAway() {
        login("zhangsan", "abc123");
        driver.click("myAccountTv").click("investmentCaseTv");
        // Cases are listed in this order, each with a status text read from `status_img`.
        assertEquals(Arrays.asList("丽水高山蔬菜", "湖州桑蚕合作社", "丽水香菇基地"), driver.texts("investCaseListView", "case_title_tv"));
        assertEquals(Arrays.asList("审核不通过", "待审核", "审核通过"), driver.texts("investCaseListView", "status_img"));
        // only the refused case offers 删除
        assertEquals(1, driver.dump().split("\"删除\"", -1).length - 1);
        // Swipes that row to reveal its delete action and taps it.
        driver.swipe("丽水高山蔬菜", "删除");
        assertEquals("删除成功", driver.text("content"));
        assertEquals(Arrays.asList("湖州桑蚕合作社", "丽水香菇基地"), driver.texts("investCaseListView", "case_title_tv"));
        // The deleted case's stored row (`c6`) is gone, not just its list row.
        assertNull(row("investCases", "id", "c6"));
    }

    @Test
    public void investorDetailStartedByIntentShowsTheInvestorAndOpensAChat() {
        login("zhangsan", "abc123");
        // Opens the detail with an `InvestorInfo` extra as JSON, the way another screen would pass
        // it.
        driver.start("ui.invest.InvesterDetailActivity",
                "investorInfo:bean.InvestorInfo={\"userId\":\"u1002\",\"nickName\":\"李四投资\",\"userType\":1,\"userQualification\":\"3\",\"perCityName\":\"湖州市\"}");
        assertEquals("李四投资", driver.text("invester_name_tv"));
        // A `userQualification` of "3" is shown as the lead investor label.
        assertEquals("领投人", driver.text("invester_aptitude_tv"));
        // The investment cases are not in the extra, so they are loaded from the server for
        // `u1002`.
        assertEquals(Arrays.asList("赣南脐橙园"), driver.texts("invest_case_ll", "case_title_tv"));
        driver.click("btn_action");
        // The action opens a chat whose `otherId` is the shown investor.
        assertTrue(driver.current() instanceof ChatActivity);
        assertEquals("u1002", driver.current().getIntent().getStringExtra("otherId"));
    }

    @Test
    public void investorCannotMessageHimself() {
        login("lisi_touzi", "lisi123");
        // The logged-in account is `u1002` itself, so the action must be refused with a dialog and
        // no chat may open.
        driver.start("ui.invest.InvesterDetailActivity",
                "investorInfo:bean.InvestorInfo={\"userId\":\"u1002\",\"nickName\":\"李四投资\",\"userType\":1}");
        driver.click("btn_action");
        assertEquals("自己不能给自己发私信！", driver.text("content"));
        assertNotEquals(ChatActivity.class, driver.current().getClass());
    }
}
