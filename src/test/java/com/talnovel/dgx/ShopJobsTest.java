/*
 * Runs the life tab, catalogue, goods detail, cart, order, address and points screens against the
 * JSON state held by BackendStub, checking both the screens and the rows the backend changed.
 * Helpers read and edit that state directly: cartOf rewrites u1001's cart before a test, cartLine
 * finds one of its lines, and str and num read fields without throwing on gaps. Screens are driven
 * by view id names or shown texts, and rowWith and clickIn reach views inside list items. Several
 * checks read rows fetched before an action, relying on the backend changing those same objects,
 * and where a test lowers points or stock a finally block puts the value back.
 */
package com.talnovel.dgx;

import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnovel.dgx.receiver.BidAndCreReceiver;
import com.talnovel.dgx.ui.mine.integral.IntegralRecordActivity;
import com.talnovel.dgx.ui.shop.GoodsDetailActivity;
import com.talnovel.dgx.ui.shop.GoodsListActivityTwo;
import com.talnovel.dgx.ui.shop.order.ConfirmOrderActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import backendstub.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Life tab and shop: their jobs against the backend stand-in, and the rules they rest on. */
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class ShopJobsTest extends AppTestBase {

    private AppDriver zhangsan() {
        return login("zhangsan", "abc123");
    }

    /**
     * A missing key and a JSON null both read as an empty string, so lookups in sparse rows do not
     * throw.
     */
    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /**
     * Parses through double so stored numbers such as 1000.0 work, then truncates toward zero, so
     * "99.5" gives 99; empty or missing reads as 0, and non-numeric text throws
     * NumberFormatException.
     */
    private static int num(JsonObject o, String key) {
        return (int) Double.parseDouble(str(o, key).isEmpty() ? "0" : str(o, key));
    }

    /** Empties zhangsan's cart and puts these goods in it, one each, paid by points where allowed. */
    private static void cartOf(String... goodsIds) {
        JsonArray carts = BackendStub.state().getAsJsonArray("carts");
        // The loop walks the list that rows returned while removing from the JsonArray itself, so
        // the removals do not disturb the iteration.
        for (JsonObject c : rows("carts", "userId", "u1001")) {
            carts.remove(c);
        }
        for (String id : goodsIds) {
            JsonObject c = new JsonObject();
            c.addProperty("userId", "u1001");
            c.addProperty("goodsId", id);
            c.addProperty("goodsBuyNum", 1);
            // Goods whose goodsBuyType is "2" get buyType "2", the cash payment seen in the cart
            // test; any other value, empty included, gets "1", payment in points.
            c.addProperty("buyType", "2".equals(str(row("goods", "goodsId", id), "goodsBuyType")) ? "2" : "1");
            carts.add(c);
        }
    }

    private static JsonObject cartLine(String goodsId) {
        List<JsonObject> lines = rows("carts", "userId", "u1001");
        // Drops lines for other goods; if several lines share the goods the first is returned, and
        // none gives null.
        lines.removeIf(c -> !goodsId.equals(str(c, "goodsId")));
        return lines.isEmpty() ? null : lines.get(0);
    }

    private static String goodsName(String id) {
        return str(row("goods", "goodsId", id), "goodsName");
    }

    /** The row of a list that shows that text. */
    private View rowWith(String text) {
        View v = driver.require(text);
        // Climbs from the view showing the text until its parent is the AdapterView, so the result
        // is the list item itself; text outside any list makes the climb reach a non-View parent
        // and the cast fail.
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Clicks the view with that id name inside the list row that shows the text. */
    private void clickIn(String rowText, String id) {
        View row = rowWith(rowText);
        // The id name is resolved through getIdentifier, so callers can name views inside a row by
        // their id strings.
        row.findViewById(AppDriver.app().getResources().getIdentifier(id, "id", AppDriver.app().getPackageName()))
                .performClick();
        // performClick bypasses the driver, so settle is called before the test reads the result.
        driver.settle();
    }

    private List<String> shown(String list, String id) {
        return driver.texts(list, id);
    }

    @Test
    public void lifeTabListsOnShelfGoodsAndItsCartIconAddsOne() {
        cartOf();
        zhangsan().click("tabIndex1");
        List<String> names = shown("viewPager", "goodsTitleTv");
        // The tab must list exactly the goods whose onShelves is "1", with the same count and
        // every name among them, so g5, off the shelf, stays out.
        List<String> onShelf = rows("goods", "onShelves", "1").stream().map(g -> str(g, "goodsName"))
                .collect(Collectors.toList());
        assertEquals(onShelf.size(), names.size());
        assertTrue(onShelf.containsAll(names));
        assertFalse("off the shelf", names.contains(goodsName("g5")));
        assertEquals(rows("stores", "status", "1").size(), shown("viewPager", "storeNameTv").size());

        driver.click("addShopCartImg");
        assertEquals("加入购物车成功", driver.toast());
        // The cart was emptied first, so its only line belongs to the goods whose cart icon was
        // clicked, the first listed, with quantity 1.
        String first = names.get(0);
        JsonObject line = rows("carts", "userId", "u1001").get(0);
        assertEquals(first, goodsName(str(line, "goodsId")));
        assertEquals(1, num(line, "goodsBuyNum"));
    }

    @Test
    public void homeOpensTheOnlineMall() {
        driver.launch().click("onLineShoppingMallTv");
        assertTrue(driver.current() instanceof GoodsListActivityTwo);
        assertEquals("在线商城", driver.text("title_text"));
    }

    @Test
    public void oldCatalogueFiltersByCategoryAndSortsByPoints() {
        // The old catalogue is started directly by class name and lists every on-shelf goods.
        driver.start("ui.shop.GoodsListActivity");
        assertEquals(rows("goods", "onShelves", "1").size(), shown("listView1", "tv_title").size());

        driver.click("btn_category").click("茶叶饮品");
        // Expected tea goods are those of type t2 that are on the shelf; the category itself is
        // picked by its shown label.
        List<String> tea = rows("goods", "goodsType", "t2").stream().filter(g -> "1".equals(str(g, "onShelves")))
                .map(g -> str(g, "goodsName")).collect(Collectors.toList());
        List<String> shownTea = shown("listView1", "tv_title");
        assertEquals(tea.size(), shownTea.size());
        assertTrue(shownTea.containsAll(tea));

        driver.click("btn_sort").click("积分 ↓");
        List<String> points = shown("listView1", "tv_real_price");
        // The sort keeps the tea filter, so its two items appear ordered by points: 1500 before
        // 1000 descending, reversed ascending.
        assertEquals(Arrays.asList("积分1500", "积分1000"), points);
        driver.click("btn_sort").click("积分 ↑");
        assertEquals(Arrays.asList("积分1000", "积分1500"), shown("listView1", "tv_real_price"));
    }

    @Test
    public void goodsDetailShowsTheItemAndItsDescription() {
        zhangsan().click("tabIndex1").click(goodsName("g7"));
        assertTrue(driver.current() instanceof GoodsDetailActivity);
        JsonObject g7 = row("goods", "goodsId", "g7");
        assertEquals(goodsName("g7"), driver.text("tv_title"));
        assertEquals("积分：1000", driver.text("tv_score"));
        assertEquals("¥99.00", driver.text("tv_price"));
        assertEquals("茶叶饮品", driver.text("tv_category"));
        assertEquals(str(g7, "goodsStock"), driver.text("tv_stock"));
        assertEquals("不限购", driver.text("tv_num_limit"));
        // The description reaches the WebView through loadDataWithBaseURL; its HTML must hold the
        // stored goodsDetail and link the stylesheet, and both assets must exist.
        String html = shadowOf((WebView) driver.require("goodsDetailWeb")).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains(str(g7, "goodsDetail")) && html.contains("css/projectDetail.css"));
        assertNotNull(openAsset("css/projectDetail.css"));
        assertNotNull(openAsset("js/zepto.min.js"));
    }

    /**
     * Returns the asset as UTF-8 text, or null when it cannot be opened, so assertNotNull checks
     * that it exists.
     */
    private static String openAsset(String name) {
        try (java.io.InputStream in = AppDriver.app().getAssets().open(name)) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    @Test
    public void detailAddsToTheCartAndRefusesGoodsOutOfStock() {
        cartOf();
        zhangsan().click("tabIndex1").click(goodsName("g7")).click("tv_add_card");
        assertEquals("加入购物车成功", driver.toast());
        assertEquals(1, num(cartLine("g7"), "goodsBuyNum"));

        driver.back().click(goodsName("g3"));
        // g3 has no stock, so adding it shows a dialog and creates no cart line.
        assertEquals("0", driver.text("tv_stock"));
        driver.click("tv_add_card");
        assertEquals("商品库存不足", driver.text("content"));
        assertNull(cartLine("g3"));
    }

    @Test
    public void buyRecordsListWhoBoughtTheItem() {
        zhangsan().click("tabIndex1").click(goodsName("g1")).click("ll_buy_record");
        // Buyer names are cut to two letters and asterisks, in the order the records arrive. The
        // price column is the line total: 2 items give 1600.00 and 1 gives 800.00, 800 each.
        assertEquals(Arrays.asList("no***", "zh***"), shown("recordTypeListView", "record_name_tv"));
        assertEquals(Arrays.asList("2", "1"), shown("recordTypeListView", "record_number_tv"));
        assertEquals(Arrays.asList("1600.00", "800.00"), shown("recordTypeListView", "record_price_tv"));
    }

    @Test
    public void cartTicksChangesQuantityAndPayTypeAndDeletes() {
        cartOf("g7", "g6");
        zhangsan().click("shoppingGoodsTv");
        assertEquals(Arrays.asList(goodsName("g7"), goodsName("g6")), shown("orderShopListView", "order_title_tv"));

        driver.click("score_detele_btn");
        // Deleting with nothing ticked only shows a toast, and both backend lines remain.
        assertEquals("请选择要删除的商品", driver.toast());
        assertEquals(2, rows("carts", "userId", "u1001").size());

        clickIn(goodsName("g7"), "order_item_cb");
        clickIn(goodsName("g7"), "btn_cart_add");
        // The plus button saves quantity 2 in the backend at once; with g7 ticked the totals read
        // 2 items and 2 × 1000 = 2000 points.
        assertEquals(2, num(cartLine("g7"), "goodsBuyNum"));
        assertEquals("共2件商品", driver.text("commodity_number_tv"));
        assertEquals("2000积分 + ¥0.00", driver.text("commodity_price_tv"));

        clickIn(goodsName("g7"), "rb_amount");
        // Switching the line to cash stores buyType "2"; the total becomes 0 points and 2 × 99.00
        // = 198.00.
        assertEquals("2", str(cartLine("g7"), "buyType"));
        assertEquals("0积分 + ¥198.00", driver.text("commodity_price_tv"));

        driver.click("score_detele_btn");
        // Deletion removes only the ticked line, from both the backend and the list.
        assertNull(cartLine("g7"));
        assertNotNull(cartLine("g6"));
        assertEquals(Arrays.asList(goodsName("g6")), shown("orderShopListView", "order_title_tv"));
    }

    @Test
    public void cartReloadStartsTheSelectionAfresh() {
        cartOf("g7", "g6");
        zhangsan().click("shoppingGoodsTv");
        clickIn(goodsName("g7"), "order_item_cb");
        assertEquals("共1件商品", driver.text("commodity_number_tv"));
        // to the order screen and back: the cart reloads in onResume
        driver.click("score_settlement_btn").back();
        // The reloaded cart has every tick cleared, so the count is back to 0.
        assertEquals("共0件商品", driver.text("commodity_number_tv"));
        assertFalse(((android.widget.CheckBox) rowWith(goodsName("g7")).findViewById(
                com.talnovel.dgx.R.id.order_item_cb)).isChecked());
        clickIn(goodsName("g6"), "order_item_cb");
        assertEquals("共1件商品", driver.text("commodity_number_tv"));
        // Ticking and unticking g6 moves the count with the ticks, and settling with nothing
        // ticked is refused.
        clickIn(goodsName("g6"), "order_item_cb");
        assertEquals("共0件商品", driver.text("commodity_number_tv"));
        driver.click("score_settlement_btn");
        assertEquals("请选择商品！", driver.toast());
    }

    @Test
    public void orderWithANewPickedAddressPaysPointsWithTheTradePassword() {
        cartOf();
        JsonObject g7 = row("goods", "goodsId", "g7");
        int stock = num(g7, "goodsStock");
        int points = num(row("users", "userId", "u1001"), "integral");
        // Stock, points and the order count are read before buying so that the changes can be
        // checked as differences afterwards.
        int orders = rows("orders", null, null).size();

        zhangsan().click("tabIndex1").click(goodsName("g7")).click("tv_buy");
        assertTrue(driver.current() instanceof ConfirmOrderActivity);
        assertEquals("1000积分", driver.text("commodity_price_tv"));
        driver.click("check_addr_lv").click("ll_bottom").click("save_addr_btn");
        // Saving a new address with every field empty is refused for its missing consignee.
        assertEquals("收货人不能为空", driver.toast());
        driver.type("consignee_et", "王五").type("contact_phone_et", "13912345678")
                .type("detail_address_et", "吴兴区爱山街道1号")
                .click("sz_regioin_tv").click("浙江省").click("湖州市");
        assertEquals("浙江省湖州市", driver.text("sz_regioin_tv"));
        driver.click("save_addr_btn");
        assertTrue(shown("check_addr_lv", "receiver_tv").contains("王五"));

        driver.click("王五");
        assertEquals("王五", driver.text("order_confirm_name"));
        assertNull("no 默认 badge for a new address", driver.find("order_default_tv"));
        // Payment asks for the trade password in a dialog, and 123456 is zhangsan's.
        driver.click("go_pay_btn").type("content", "123456").click("btn_ok");
        assertEquals("购买成功", driver.toast());
        assertTrue(driver.current() instanceof IntegralRecordActivity);

        List<JsonObject> all = rows("orders", null, null);
        assertEquals(orders + 1, all.size());
        JsonObject order = all.get(all.size() - 1);
        assertEquals("王五", str(order, "consigneeName"));
        assertEquals("湖州市", str(order, "city"));
        assertEquals("1", str(order, "orderStatus"));
        // g7 was read before the purchase; reading it again sees the new stock because row returns
        // the live state object, which the backend changes in place.
        assertEquals(stock - 1, num(g7, "goodsStock"));
        // The order took g7's 1000 points; the points screen reached afterwards shows the new
        // balance and a -1000 entry first.
        assertEquals(points - 1000, num(row("users", "userId", "u1001"), "integral"));
        assertNull(cartLine("g7"));
        assertTrue(shown("orderListView", "order_num_tv").contains("订单号：" + str(order, "orderCode")));
        assertEquals(String.valueOf(points - 1000), driver.text("tv_able_Integral"));
        assertEquals("-1000", shown("dmListView", "tv_integral").get(0));
    }

    @Test
    public void cartSettlesAnOrderPaidByBalance() {
        cartOf("g7");
        JsonObject user = row("users", "userId", "u1001");
        double balance = Double.parseDouble(str(user, "balance"));
        int points = num(user, "integral");
        zhangsan().click("shoppingGoodsTv");
        clickIn(goodsName("g7"), "order_item_cb");
        clickIn(goodsName("g7"), "rb_amount");
        driver.click("score_settlement_btn");
        assertTrue(driver.current() instanceof ConfirmOrderActivity);
        assertEquals("¥99.00", driver.text("commodity_price_tv"));
        driver.click("go_pay_btn").type("content", "123456").click("btn_ok");
        assertEquals("购买成功", driver.toast());

        // user is the same live row, so its balance drops by 99 while its points stay as they
        // were.
        assertEquals(balance - 99, Double.parseDouble(str(user, "balance")), 0.001);
        assertEquals(points, num(user, "integral"));
        List<JsonObject> all = rows("orders", null, null);
        JsonObject line = all.get(all.size() - 1).getAsJsonArray("goods").get(0).getAsJsonObject();
        assertEquals("2", str(line, "goodsBuyType"));
        assertEquals("¥99.00", shown("orderListView", "order_total_tv").get(0));
        driver.back().click("myAccountTv").click("tradeRecordTv");
        assertEquals("商品购买", shown("trade_list_view", "trade_type_tv").get(0));
        // The trade record lists the purchase first, with a negative amount.
        assertEquals("¥ -99.00", shown("trade_list_view", "trade_amount_tv").get(0));
    }

    @Test
    public void orderNeedsAnAddress() {
        login("nongye_qiye", "qiye123").click("tabIndex1").click(goodsName("g6")).click("tv_buy");
        assertTrue(driver.current() instanceof ConfirmOrderActivity);
        assertNotNull(driver.find("no_addr_ll"));
        driver.click("go_pay_btn");
        assertEquals("您还未建立收货地址", driver.toast());
        // This account has no address, so paying stops at a toast and opens no password dialog.
        assertNull(driver.dialog());
    }

    @Test
    public void orderRefusesAWrongTradePasswordAndTooFewPoints() {
        cartOf();
        JsonObject user = row("users", "userId", "u1001");
        int points = num(user, "integral");
        int stock = num(row("goods", "goodsId", "g7"), "goodsStock");
        int orders = rows("orders", null, null).size();

        zhangsan().click("tabIndex1").click(goodsName("g7")).click("tv_buy")
                .click("go_pay_btn").type("content", "654321").click("btn_ok");
        assertTrue(driver.current() instanceof ConfirmOrderActivity);
        assertEquals("原密码不正确，请重试", driver.toast());
        assertEquals(orders, rows("orders", null, null).size());
        assertEquals(points, num(user, "integral"));
        assertEquals(stock, num(row("goods", "goodsId", "g7"), "goodsStock"));
        // The cart was emptied at the start, so this line was made on the way to payment and stays
        // when payment fails; after a successful order it is gone.
        assertNotNull(cartLine("g7"));

        // Points are lowered below g7's 1000, and the check then refuses before any password
        // dialog opens; finally restores the balance even if an assertion fails.
        user.addProperty("integral", 500);
        try {
            driver.back().click("tv_buy").click("go_pay_btn");
            assertEquals("可用积分不足", driver.toast());
            assertNull(driver.dialog());
        } finally {
            user.addProperty("integral", points);
        }
    }

    @Test
    public void accountAddressesListAndDeleteBySwipe() {
        JsonObject extra = new JsonObject();
        extra.addProperty("shippAddrId", "a-del");
        extra.addProperty("userId", "u1001");
        extra.addProperty("consigneeName", "赵六");
        extra.addProperty("consigneePhone", "13700000000");
        extra.addProperty("regionId", "3607");
        extra.addProperty("consigneeAddress", "章贡区1号");
        // The extra row is not the default and belongs to u1001, so the list must show it among
        // zhangsan's addresses.
        extra.addProperty("isDefault", "2");
        BackendStub.state().getAsJsonArray("addresses").add(extra);

        zhangsan().click("myAccountTv").click("receiptAddressTv");
        List<String> names = shown("check_addr_lv", "receiver_tv");
        assertEquals(rows("addresses", "userId", "u1001").size(), names.size());
        // Shown addresses put the region's province and city names before the street text.
        assertTrue(shown("check_addr_lv", "address_tv").contains("江西省赣州市章贡区1号"));

        driver.swipe("赵六", "0");
        assertEquals("确定删除该收货地址吗", driver.text("content"));
        driver.click("btn_ok");
        assertEquals("成功删除地址", driver.toast());
        // Confirming removes the row from the backend as well as from the list.
        assertTrue(rows("addresses", "shippAddrId", "a-del").isEmpty());
        assertFalse(shown("check_addr_lv", "receiver_tv").contains("赵六"));
    }

    @Test
    public void editAddressKeepsItsDefaultAndRefusesAnEmptyConsignee() {
        JsonObject a1 = row("addresses", "shippAddrId", "a1");
        a1.addProperty("isDefault", "1");
        zhangsan().click("myAccountTv").click("receiptAddressTv");
        clickIn(str(a1, "consigneeName"), "iv_edit");
        assertEquals(str(a1, "consigneeName"), driver.text("consignee_et"));
        assertEquals("浙江省杭州市", driver.text("sz_regioin_tv"));

        // A consignee of a single space counts as empty.
        driver.type("consignee_et", " ").click("save_addr_btn");
        assertEquals("收货人不能为空", driver.text("content"));
        driver.click("btn_ok").type("consignee_et", "张三丰").type("detail_address_et", "西湖区文三路200号")
                .click("save_addr_btn");
        assertEquals("张三丰", str(a1, "consigneeName"));
        assertEquals("西湖区文三路200号", str(a1, "consigneeAddress"));
        // The region was not touched, so regionId keeps its value.
        assertEquals("3301", str(a1, "regionId"));
        assertEquals("the default stays", "1", str(a1, "isDefault"));
        assertTrue(shown("check_addr_lv", "receiver_tv").contains("张三丰"));
    }

    @Test
    public void exchangeOrdersConfirmReceiptOfAShippedOrder() {
        JsonObject o1 = row("orders", "orderId", "o1");
        // o1 is marked shipped, status "2", so its row shows the shipped label and a confirm
        // button.
        o1.addProperty("orderStatus", "2");
        zhangsan().click("myOrderTv");
        assertTrue(shown("orderListView", "order_num_tv").contains("订单号：" + str(o1, "orderCode")));
        assertEquals("已发货", ((TextView) rowWith("订单号：" + str(o1, "orderCode"))
                .findViewById(com.talnovel.dgx.R.id.order_status_tv)).getText().toString());
        driver.click("confirm_tv");
        assertEquals("是否确认收货？", driver.text("content"));
        driver.click("btn_ok");
        assertEquals("确认收货成功", driver.text("content"));
        driver.click("btn_ok");
        // Confirming stores status "3" and a receipt time, and the confirm button leaves the list.
        assertEquals("3", str(o1, "orderStatus"));
        assertFalse(str(o1, "receiveTime").isEmpty());
        assertNull(driver.find("confirm_tv"));
    }

    @Test
    public void orderDetailShowsAddressLogisticsAndTimes() {
        JsonObject o3 = row("orders", "orderId", "o3");
        zhangsan().click("myOrderTv");
        clickIn("订单号：" + str(o3, "orderCode"), "detail_tv");
        assertEquals("张三", driver.text("username_tv"));
        assertEquals("浙江省杭州市西湖区文三路100号", driver.text("addr_tv"));
        assertEquals("物流：中通快递", driver.text("logistics_tv"));
        assertEquals("快递单号：ZT1111222233", driver.text("ksdh_tv"));
        assertEquals("成交时间：" + str(o3, "createTime"), driver.text("cj_time_tv"));
        // The order time appears only with the deal-time label; no view shows a separate
        // order-time label.
        assertNull(driver.find("下单时间："));
        assertEquals("发货时间：" + str(o3, "deliveryTime"), driver.text("fh_time_tv"));
        assertEquals("确认收货时间：" + str(o3, "receiveTime"), driver.text("receive_time_tv"));
        // The completion time shown is the receipt time.
        assertEquals("订单完成时间：" + str(o3, "receiveTime"), driver.text("complete_time_tv"));
        assertTrue(driver.find(goodsName("g3")) != null);
        assertNull(driver.find("待收货"));
    }

    @Test
    public void pointsTabShowsTheBalanceAndHistory() {
        zhangsan().click("myOrderTv").click("integral_record_tv");
        JsonObject user = row("users", "userId", "u1001");
        assertEquals(str(user, "integral"), driver.text("tv_able_Integral"));
        List<JsonObject> records = rows("integralRecords", "userId", "u1001");
        // The list shows one row for each points record of u1001, the seeded entries included.
        assertEquals(records.size(), shown("dmListView", "tv_integral").size());
        List<String> seeded = shown("dmListView", "tv_state");
        assertTrue(seeded.containsAll(Arrays.asList("注册奖励", "投资奖励", "积分兑换")));
        assertTrue(shown("dmListView", "tv_integral").containsAll(Arrays.asList("+2000", "+1800", "-800")));
    }

    @Test
    public void cartChangedBroadcastReloadsTheDetailAndTheCart() {
        cartOf("g6");
        JsonObject g7 = row("goods", "goodsId", "g7");
        zhangsan().click("shoppingGoodsTv");
        assertEquals(Arrays.asList(goodsName("g6")), shown("orderShopListView", "order_title_tv"));
        // cartOf changes only the backend; the cart screen shows the new line only after the
        // cart-changed broadcast.
        cartOf("g6", "g7");
        driver.broadcast(BidAndCreReceiver.SHOP_CARD_SUCCESS_RECEIVER);
        assertEquals(Arrays.asList(goodsName("g6"), goodsName("g7")), shown("orderShopListView", "order_title_tv"));

        driver.back().click("tabIndex1").click(goodsName("g7"));
        int stock = num(g7, "goodsStock");
        // Stock is lowered while the detail screen is open; the broadcast makes it reload and show
        // the lower value, and finally restores the stock.
        g7.addProperty("goodsStock", stock - 3);
        try {
            driver.broadcast(BidAndCreReceiver.SHOP_CARD_SUCCESS_RECEIVER);
            assertEquals(String.valueOf(stock - 3), driver.text("tv_stock"));
        } finally {
            g7.addProperty("goodsStock", stock);
        }
    }
}
