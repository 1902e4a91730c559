/*
 * Part of the stand-in for the app's backend (not part of the app): the mall — goods list (both
 * request shapes the app sends), goods types and detail, the direct-purchase stores, the cart,
 * buy records, ordering with points or balance and the trade password (stock, points and balance
 * change, an exchange order and a points record are made), receipt addresses, exchange orders
 * (confirm receipt, detail, progress) and the points history. Seed rows: data-mall.json.
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backendstub.Store.s;

final class MallApi {
    /** Not enough stock, over the purchase limit, off the shelf. */
    static final String GOODS_REFUSED = "560001";
    /** Not enough points or balance. */
    static final String NOT_ENOUGH = "560002";
    /** An order whose state does not allow the change. */
    static final String ORDER_STATE = "560003";

    private MallApi() {
    }

    static void register(Map<String, BackendStub.Handler> r) {
        r.put("integral/goods/v/findGoodsList2App", MallApi::goodsList);
        r.put("integral/goodsType/v/findGoodsTypeList", MallApi::goodsTypes);
        r.put("integral/store/v/findStoreList", MallApi::storeList);
        r.put("integral/goods/v/findGoodsDetail", MallApi::goodsDetail);
        r.put("integral/goods/v/updateGoodsToCart.do", MallApi::updateCart);
        r.put("integral/goods/v/findShoppCart.do", MallApi::cart);
        r.put("integral/goods/v/delGoodsBatchToCart.do", MallApi::deleteFromCart);
        r.put("integral/goods/v/findBuyGoodsRecord.do", MallApi::buyRecords);
        r.put("integral/goods/v/buyGoods.do", MallApi::buyGoods);
        r.put("integral/goods/v/orderSubmit.do", MallApi::orderSubmit);
        r.put("user/consignee/v/findUserAddr.do", MallApi::addresses);
        r.put("user/consignee/v/UserAddrfindOne.do", MallApi::address);
        r.put("user/consignee/v/updateConsiAddr.do", MallApi::saveAddress);
        r.put("user/consignee/v/deleteConsiAddr.do", MallApi::deleteAddress);
        r.put("user/integral/v/findExchangeRec2App.do", MallApi::orders);
        r.put("user/integral/v/updateOrderGoods.do", MallApi::updateOrder);
        r.put("user/integral/v/findOrdDetail.do", MallApi::orderDetail);
        r.put("user/integral/v/findGoodsProgress.do", MallApi::orderProgress);
        r.put("user/integral/v/findIntegralRecord.do", MallApi::integralRecords);
    }

    // ---- goods ----

    /** A goods row as sent: the stored fields plus goodsTypeName. */
    static JsonObject goodsView(Store st, JsonObject g) {
        JsonObject v = g.deepCopy();
        JsonObject type = st.find("goodsTypes", "typeId", s(g, "goodsType"));
        v.addProperty("goodsTypeName", type == null ? "" : s(type, "typeName"));
        return v;
    }

    static JsonObject goods(Store st, String goodsId) {
        JsonObject g = st.find("goods", "goodsId", goodsId);
        if (g == null) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "商品不存在");
        }
        return g;
    }

    /**
     * Two request shapes. Newer (reqPageNum): goodsType, onShelves, integralLimitMin/Max filter;
     * orderType (on_sale_time, buy_amount, goods_integral_price, sort_way_amount) with orderState
     * asc/desc sorts; answered as a page. Older (pageIndex): goodsType, onShelves, scoreRange and
     * amountRange ("min-max") filter; sortWay (sort_way_newest, _hot, _score, _amount) with orderBy
     * ASC/DESC sorts; answered with itemCount, allowsBalance, the filter lists and scoreMallList.
     * Default order: newest first.
     */
    static JsonElement goodsList(Req r) {
        boolean old = r.params.has("pageIndex");
        List<JsonObject> rows = r.store.all("goods");
        rows.removeIf(g -> r.has("goodsType") && !r.str("goodsType").equals(s(g, "goodsType")));
        rows.removeIf(g -> r.has("onShelves") && !r.str("onShelves").equals(s(g, "onShelves")));
        rows.removeIf(g -> r.has("integralLimitMin") && Store.d(g, "goodsIntegralPrice") < r.integer("integralLimitMin", 0));
        rows.removeIf(g -> r.has("integralLimitMax") && Store.d(g, "goodsIntegralPrice") > r.integer("integralLimitMax", 0));
        rows.removeIf(g -> outOfRange(r.str("scoreRange"), Store.d(g, "goodsIntegralPrice")));
        rows.removeIf(g -> outOfRange(r.str("amountRange"), Store.d(g, "goodsMarketPrice")));
        String way = old ? r.str("sortWay").replace("sort_way_", "") : r.str("orderType");
        Comparator<JsonObject> order;
        switch (way) {
            case "buy_amount":
            case "hot":
                order = Comparator.comparingDouble(g -> Store.d(g, "numTrans"));
                break;
            case "goods_integral_price":
            case "score":
                order = Comparator.comparingDouble(g -> Store.d(g, "goodsIntegralPrice"));
                break;
            case "sort_way_amount":
            case "amount":
                order = Comparator.comparingDouble(g -> Store.d(g, "goodsMarketPrice"));
                break;
            case "on_sale_time":
            case "newest":
                order = Comparator.comparing(g -> s(g, "onSaleTime"));
                break;
            default:
                way = "";
                order = Store.newestFirst("onSaleTime");
        }
        if (!way.isEmpty() && "desc".equalsIgnoreCase(old ? r.str("orderBy") : r.str("orderState"))) {
            order = order.reversed();
        }
        rows.sort(order);
        JsonObject page = r.page(rows);
        if (!old) {
            return page;
        }
        JsonObject d = new JsonObject();
        d.addProperty("itemCount", rows.size());
        d.addProperty("allowsBalance", r.store.all("goods").stream()
                .anyMatch(g -> "1".equals(s(g, "onShelves")) && !"1".equals(s(g, "goodsBuyType"))));
        d.add("mallTypeList", Store.array(r.store.where("goodsTypes", t -> "1".equals(s(t, "typeStatus")))));
        d.add("scoreRangeList", new JsonArray());
        d.add("amountRangeList", new JsonArray());
        d.add("scoreMallList", page.getAsJsonObject("pageResult").get("list"));
        return d;
    }

    /** True when range is "min-max" (either side may be empty) and value lies outside it. */
    private static boolean outOfRange(String range, double value) {
        if (range.isEmpty() || !range.contains("-")) {
            return false;
        }
        String[] p = range.split("-", 2);
        return (!p[0].isEmpty() && value < Double.parseDouble(p[0])) || (!p[1].isEmpty() && value > Double.parseDouble(p[1]));
    }

    /** Goods types, typeStatus filtering (1 = shown), as a page. */
    static JsonElement goodsTypes(Req r) {
        return r.page(r.store.where("goodsTypes", t -> !r.has("typeStatus") || r.str("typeStatus").equals(s(t, "typeStatus"))));
    }

    /** Open stores (status 1), paged. */
    static JsonElement storeList(Req r) {
        return r.page(r.store.where("stores", st -> "1".equals(s(st, "status"))));
    }

    /** The logged-in user, or null when the request carries no live session. */
    private static JsonObject userOrNull(Req r) {
        String userId = r.token == null ? null : r.store.sessions.get(r.token.trim());
        return userId == null ? null : r.store.find("users", "userId", userId);
    }

    static String balance(JsonObject u) {
        return Store.money(Store.available(u));
    }

    /** One goods item; for a logged-in user also userScore, userBalance and num (goods in the cart). */
    static JsonElement goodsDetail(Req r) {
        JsonObject d = goodsView(r.store, goods(r.store, r.required("goodsId")));
        JsonObject u = userOrNull(r);
        if (u != null) {
            d.addProperty("userScore", (int) Store.d(u, "integral"));
            d.addProperty("userBalance", balance(u));
            d.addProperty("num", myCart(r.store, u).stream().mapToInt(c -> (int) Store.d(c, "goodsBuyNum")).sum());
        }
        return d;
    }

    // ---- cart ----

    private static List<JsonObject> myCart(Store st, JsonObject u) {
        return st.where("carts", c -> s(u, "userId").equals(s(c, "userId")));
    }

    /** Refuses a quantity the goods can't be had in: off the shelf, over the stock, over the limit. */
    private static void checkQuantity(JsonObject g, int num) {
        if (!"1".equals(s(g, "onShelves"))) {
            throw new BackendStub.ApiError(GOODS_REFUSED, "商品已下架");
        }
        int stock = (int) Store.d(g, "goodsStock");
        if (stock < 1 || num > stock) {
            throw new BackendStub.ApiError(GOODS_REFUSED, "商品库存不足");
        }
        int limit = (int) Store.d(g, "goodsPurchaseNum");
        if (limit > 0 && num > limit) {
            throw new BackendStub.ApiError(GOODS_REFUSED, "超过商品限购数量：" + limit);
        }
        if (num < 1) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "商品数量至少为1");
        }
    }

    /** The pay ways a goods item allows: "1" points, "2" balance, "3" either. */
    private static boolean allows(JsonObject g, String buyType) {
        String way = s(g, "goodsBuyType");
        return "3".equals(way) ? "1".equals(buyType) || "2".equals(buyType) : way.equals(buyType);
    }

    /**
     * operateType 1 adds goodsNum (default 1) of goodsId to the cart; 2 sets the line's goodsNum
     * and/or goodsBuyType (the pay way: 1 points, 2 balance).
     */
    static JsonElement updateCart(Req r) {
        JsonObject u = r.user();
        JsonObject g = goods(r.store, r.required("goodsId"));
        JsonObject line = myCart(r.store, u).stream().filter(c -> s(g, "goodsId").equals(s(c, "goodsId")))
                .findFirst().orElse(null);
        String op = r.required("operateType");
        if ("1".equals(op)) {
            int num = (line == null ? 0 : (int) Store.d(line, "goodsBuyNum")) + r.integer("goodsNum", 1);
            checkQuantity(g, num);
            if (line == null) {
                line = new JsonObject();
                line.addProperty("userId", s(u, "userId"));
                line.addProperty("goodsId", s(g, "goodsId"));
                line.addProperty("buyType", "2".equals(s(g, "goodsBuyType")) ? "2" : "1");
                line.addProperty("dateCreate", Store.now());
                r.store.db.getAsJsonArray("carts").add(line);
            }
            line.addProperty("goodsBuyNum", num);
            return null;
        }
        if (!"2".equals(op)) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "参数格式错误：operateType");
        }
        if (line == null) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "购物车中没有该商品");
        }
        if (r.has("goodsNum")) {
            checkQuantity(g, r.integer("goodsNum", 1));
        }
        if (r.has("goodsBuyType") && !allows(g, r.str("goodsBuyType"))) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "该商品不支持此购买方式");
        }
        if (r.has("goodsNum")) {
            line.addProperty("goodsBuyNum", r.integer("goodsNum", 1));
        }
        if (r.has("goodsBuyType")) {
            line.addProperty("buyType", r.str("goodsBuyType"));
        }
        return null;
    }

    /** The user's cart lines as the goods rows plus goodsBuyNum and buyType, oldest first. */
    static JsonElement cart(Req r) {
        JsonObject u = r.user();
        JsonArray list = new JsonArray();
        for (JsonObject c : myCart(r.store, u)) {
            JsonObject g = r.store.find("goods", "goodsId", s(c, "goodsId"));
            if (g != null) {
                JsonObject v = goodsView(r.store, g);
                v.add("goodsBuyNum", c.get("goodsBuyNum"));
                v.addProperty("buyType", s(c, "buyType"));
                list.add(v);
            }
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return d;
    }

    private static void dropCartLines(Store st, JsonObject u, List<String> ids) {
        for (java.util.Iterator<JsonElement> it = st.db.getAsJsonArray("carts").iterator(); it.hasNext(); ) {
            JsonObject c = it.next().getAsJsonObject();
            if (s(u, "userId").equals(s(c, "userId")) && ids.contains(s(c, "goodsId"))) {
                it.remove();
            }
        }
    }

    /** The goods ids of list=[{goodsId}], refused when empty. */
    private static List<String> listedIds(Req r, String emptyText) {
        List<String> ids = new ArrayList<>();
        JsonElement list = r.params.get("list");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                if (e.isJsonObject() && e.getAsJsonObject().has("goodsId")) {
                    ids.add(s(e.getAsJsonObject(), "goodsId"));
                }
            }
        }
        if (ids.isEmpty()) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, emptyText);
        }
        return ids;
    }

    static JsonElement deleteFromCart(Req r) {
        JsonObject u = r.user();
        List<String> ids = listedIds(r, "请选择要删除的商品");
        dropCartLines(r.store, u, ids);
        return null;
    }

    // ---- buying ----

    /** Who bought a goods item: one row per order line, newest first, the buyer's name masked. */
    static JsonElement buyRecords(Req r) {
        String goodsId = goods(r.store, r.required("goodsId")).get("goodsId").getAsString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : r.store.all("orders")) {
            JsonObject buyer = r.store.find("users", "userId", s(o, "userId"));
            String name = buyer == null ? "" : s(buyer, "userName");
            for (JsonElement e : o.getAsJsonArray("goods")) {
                JsonObject line = e.getAsJsonObject();
                if (goodsId.equals(s(line, "goodsId"))) {
                    JsonObject row = Store.pick(line, "goodsBuyNum", "goodsIntegralPrice", "goodsMarketPrice", "goodsBuyType");
                    row.addProperty("createTime", s(o, "createTime"));
                    row.addProperty("userName", name.length() > 2 ? name.substring(0, 2) + "***" : name + "***");
                    rows.add(row);
                }
            }
        }
        rows.sort(Store.newestFirst("createTime"));
        return r.page(rows);
    }

    /** The user's cart lines for the listed goods, as order lines (goods fields, num, pay way). */
    private static List<JsonObject> orderLines(Req r, JsonObject u) {
        List<JsonObject> lines = new ArrayList<>();
        List<JsonObject> cart = myCart(r.store, u);
        for (String id : listedIds(r, "请选择商品")) {
            JsonObject c = cart.stream().filter(x -> id.equals(s(x, "goodsId"))).findFirst()
                    .orElseThrow(() -> new BackendStub.ApiError(Store.NOT_FOUND, "购物车中没有该商品"));
            JsonObject v = goodsView(r.store, goods(r.store, id));
            v.addProperty("goodsSupportType", s(v, "goodsBuyType"));
            v.add("goodsBuyNum", c.get("goodsBuyNum"));
            v.addProperty("goodsBuyType", s(c, "buyType"));
            lines.add(v);
        }
        return lines;
    }

    /** The order to confirm: the lines, the user's points (userIntegral) and usable balance. */
    static JsonElement buyGoods(Req r) {
        JsonObject u = r.user();
        JsonObject d = new JsonObject();
        d.addProperty("userIntegral", (int) Store.d(u, "integral"));
        d.addProperty("userBalance", balance(u));
        d.addProperty("converPro", 100);
        d.add("goodsList", Store.array(orderLines(r, u)));
        return d;
    }

    /**
     * Places an order of the listed cart lines to addressId: checks the address, each line's
     * stock and limit, the trade password (tradePwd, MD5), then the points and balance; takes
     * them, lowers the stock, raises numTrans, empties those cart lines, and makes an exchange
     * order (status 1 待发货) and, when points were paid, a points record (when balance was, a capital
     * details row).
     */
    static JsonElement orderSubmit(Req r) {
        Store st = r.store;
        JsonObject u = r.user();
        JsonObject addr = st.find("addresses", "shippAddrId", r.required("addressId"));
        if (addr == null || !s(u, "userId").equals(s(addr, "userId"))) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "收货地址不存在");
        }
        List<JsonObject> lines = orderLines(r, u);
        int points = 0;
        double money = 0;
        for (JsonObject line : lines) {
            int num = (int) Store.d(line, "goodsBuyNum");
            checkQuantity(goods(st, s(line, "goodsId")), num);
            if ("2".equals(s(line, "goodsBuyType"))) {
                money += Store.d(line, "goodsMarketPrice") * num;
            } else {
                points += (int) Store.d(line, "goodsIntegralPrice") * num;
            }
        }
        Store.checkTradePassword(u, r.required("tradePwd"));
        if (points > Store.d(u, "integral")) {
            throw new BackendStub.ApiError(NOT_ENOUGH, "可用积分不足");
        }
        if (money > Double.parseDouble(balance(u)) + 1e-9) {
            throw new BackendStub.ApiError(NOT_ENOUGH, "账户余额不足");
        }
        u.addProperty("integral", (int) Store.d(u, "integral") - points);
        if (money > 0) {
            MoneyApi.changeBalance(st, u, "商品购买", -money);
        }
        JsonArray orderGoods = new JsonArray();
        for (JsonObject line : lines) {
            JsonObject g = goods(st, s(line, "goodsId"));
            int num = (int) Store.d(line, "goodsBuyNum");
            g.addProperty("goodsStock", (int) Store.d(g, "goodsStock") - num);
            g.addProperty("numTrans", (int) Store.d(g, "numTrans") + num);
            orderGoods.add(Store.pick(line, "goodsId", "goodsName", "goodsType", "goodsCode", "goodsIntegralPrice",
                    "goodsMarketPrice", "logoId", "logoUrl", "goodsBuyNum", "goodsBuyType"));
        }
        List<String> ids = lines.stream().map(l -> s(l, "goodsId")).toList();
        dropCartLines(st, u, ids);
        String now = Store.now();
        JsonObject o = new JsonObject();
        o.addProperty("orderId", "o" + UUID.randomUUID().toString().substring(0, 8));
        o.addProperty("orderCode", "DH" + now.replaceAll("\\D", "") + (st.all("orders").size() + 1));
        o.addProperty("userId", s(u, "userId"));
        o.addProperty("orderStatus", "1");
        o.addProperty("isPay", "1");
        for (String k : new String[]{"consigneeName", "consigneePhone", "consigneeAddress"}) {
            o.addProperty(k, s(addr, k));
        }
        JsonObject city = st.find("cities", "regionId", s(addr, "regionId"));
        o.addProperty("province", city == null ? "" : s(city, "province"));
        o.addProperty("city", city == null ? "" : s(city, "city"));
        o.addProperty("createTime", now);
        o.add("goods", orderGoods);
        st.db.getAsJsonArray("orders").add(o);
        if (points > 0) {
            JsonObject rec = new JsonObject();
            rec.addProperty("userId", s(u, "userId"));
            rec.addProperty("dateCreate", now);
            rec.addProperty("integralDir", "2");
            rec.addProperty("tradeTntegral", String.valueOf(points));
            rec.addProperty("tradeTypeName", "积分兑换");
            st.db.getAsJsonArray("integralRecords").add(rec);
        }
        return null;
    }

    // ---- addresses ----

    private static JsonObject myAddress(Req r, JsonObject u) {
        JsonObject a = r.store.find("addresses", "shippAddrId", r.required("shippAddrId"));
        if (a == null || !s(u, "userId").equals(s(a, "userId"))) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "收货地址不存在");
        }
        return a;
    }

    /**
     * The user's addresses, the default first, as list rows: consigneeCity is the region's
     * province and city names, isDefault "1" or "2".
     */
    static JsonElement addresses(Req r) {
        JsonObject u = r.user();
        List<JsonObject> rows = r.store.where("addresses", a -> s(u, "userId").equals(s(a, "userId")));
        rows.sort(Comparator.comparing(a -> "1".equals(s(a, "isDefault")) ? 0 : 1));
        JsonArray list = new JsonArray();
        for (JsonObject a : rows) {
            JsonObject v = Store.pick(a, "shippAddrId", "consigneeName", "consigneePhone", "consigneeAddress", "isDefault");
            JsonObject city = r.store.find("cities", "regionId", s(a, "regionId"));
            v.addProperty("consigneeCity", city == null ? "" : s(city, "province") + s(city, "city"));
            list.add(v);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return d;
    }

    /** One address to edit: consigneeCity is the region id, province and city its names. */
    static JsonElement address(Req r) {
        JsonObject a = myAddress(r, r.user());
        JsonObject v = Store.pick(a, "shippAddrId", "consigneeName", "consigneePhone", "consigneeAddress", "postCode", "isDefault");
        v.addProperty("consigneeCity", s(a, "regionId"));
        JsonObject city = r.store.find("cities", "regionId", s(a, "regionId"));
        v.addProperty("province", city == null ? "" : s(city, "province"));
        v.addProperty("city", city == null ? "" : s(city, "city"));
        JsonObject d = new JsonObject();
        d.add("singleResult", v);
        return d;
    }

    /**
     * Adds an address, or with shippAddrId changes one of the user's. consigneeCity is a city's
     * region id; isDefault "1" makes it the only default.
     */
    static JsonElement saveAddress(Req r) {
        JsonObject u = r.user();
        String name = r.str("consigneeName").trim();
        if (name.isEmpty()) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "收货人不能为空");
        }
        if (!r.str("consigneePhone").matches("1\\d{10}")) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "手机号码格式不正确");
        }
        if (r.store.find("cities", "regionId", r.str("consigneeCity")) == null) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "所在地区不存在");
        }
        if (r.str("consigneeAddress").trim().isEmpty()) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "详细地址不能为空");
        }
        JsonObject a;
        if (r.has("shippAddrId")) {
            a = myAddress(r, u);
        } else {
            a = new JsonObject();
            a.addProperty("shippAddrId", "a" + UUID.randomUUID().toString().substring(0, 8));
            a.addProperty("userId", s(u, "userId"));
            r.store.db.getAsJsonArray("addresses").add(a);
        }
        boolean isDefault = "1".equals(r.str("isDefault"));
        if (isDefault) {
            r.store.where("addresses", x -> s(u, "userId").equals(s(x, "userId")))
                    .forEach(x -> x.addProperty("isDefault", "2"));
        }
        a.addProperty("consigneeName", name);
        a.addProperty("consigneePhone", r.str("consigneePhone"));
        a.addProperty("regionId", r.str("consigneeCity"));
        a.addProperty("consigneeAddress", r.str("consigneeAddress").trim());
        a.addProperty("postCode", r.str("postCode"));
        a.addProperty("isDefault", isDefault ? "1" : "2");
        return null;
    }

    static JsonElement deleteAddress(Req r) {
        JsonObject a = myAddress(r, r.user());
        r.store.db.getAsJsonArray("addresses").remove(a);
        return null;
    }

    // ---- exchange orders and points ----

    private static JsonObject myOrder(Req r, JsonObject u) {
        JsonObject o = r.store.find("orders", "orderId", r.required("orderId"));
        if (o == null || !s(u, "userId").equals(s(o, "userId"))) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "订单不存在");
        }
        return o;
    }

    /** Order lines as the app reads them (GoodsOrderInfo): the goods' current fields plus the line's. */
    private static JsonArray orderGoods(Store st, JsonObject o) {
        JsonArray a = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = st.find("goods", "goodsId", s(line, "goodsId"));
            JsonObject v = g == null ? new JsonObject() : goodsView(st, g);
            v.addProperty("goodsSupportType", s(v, "goodsBuyType"));
            for (Map.Entry<String, JsonElement> en : line.entrySet()) {
                v.add(en.getKey(), en.getValue().deepCopy());
            }
            a.add(v);
        }
        return a;
    }

    /** The user's exchange orders, newest first, paged; each with its goodslist. */
    static JsonElement orders(Req r) {
        JsonObject u = r.user();
        List<JsonObject> rows = r.store.where("orders", o -> s(u, "userId").equals(s(o, "userId")));
        rows.sort(Store.newestFirst("createTime"));
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject o : rows) {
            JsonObject v = Store.pick(o, "orderId", "orderCode", "isPay", "orderStatus", "logisticsParty", "courierNumber",
                    "deliveryTime");
            v.addProperty("userName", s(u, "userName"));
            v.addProperty("realName", s(u, "realName"));
            v.add("goodslist", orderGoods(r.store, o));
            views.add(v);
        }
        return r.page(views);
    }

    /** updaType 4: confirms receipt of a shipped order (status 2 → 3, receiveTime now). */
    static JsonElement updateOrder(Req r) {
        JsonObject o = myOrder(r, r.user());
        if (!"4".equals(r.str("updaType"))) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "参数格式错误：updaType");
        }
        if (!"2".equals(s(o, "orderStatus"))) {
            throw new BackendStub.ApiError(ORDER_STATE, "订单未发货，不能确认收货");
        }
        o.addProperty("orderStatus", "3");
        o.addProperty("receiveTime", Store.now());
        return null;
    }

    static JsonElement orderDetail(Req r) {
        JsonObject o = myOrder(r, r.user());
        JsonObject d = Store.pick(o, "orderId", "orderCode", "orderStatus", "consigneeName", "consigneePhone", "province",
                "city", "consigneeAddress", "logisticsParty", "courierNumber");
        d.add("goodsList", orderGoods(r.store, o));
        return d;
    }

    /** The order's times: placed, shipped, received ("" until then). */
    static JsonElement orderProgress(Req r) {
        JsonObject o = myOrder(r, r.user());
        JsonObject d = new JsonObject();
        for (String k : new String[]{"createTime", "deliveryTime", "receiveTime"}) {
            d.addProperty(k, s(o, k));
        }
        return d;
    }

    /** The user's points (ableIntegral) and their history, newest first, paged. */
    static JsonElement integralRecords(Req r) {
        JsonObject u = r.user();
        List<JsonObject> rows = r.store.where("integralRecords", x -> s(u, "userId").equals(s(x, "userId")));
        rows.sort(Store.newestFirst("dateCreate"));
        JsonObject d = r.page(rows.stream().map(x -> Store.pick(x, "dateCreate", "integralDir", "tradeTntegral",
                "tradeTypeName")).toList());
        d.addProperty("ableIntegral", String.valueOf((int) Store.d(u, "integral")));
        return d;
    }
}
