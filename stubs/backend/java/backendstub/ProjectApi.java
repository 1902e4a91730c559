/*
 * Part of the stand-in for the app's backend (not part of the app): projects — the paged project
 * list and the computed project row (progress, remaining days) other endpoints reuse; a project's
 * rules (projectSet); subscribing, reserving, follow- and lead-investing (recognitionProject) with
 * the balance or through the H5 pay page (pay/h5Pay, which other handlers reuse through
 * newOrder / PAID); the subscription records and the dividends by period.
 *
 * Tables: "investRecords" (one subscription or follow/lead application: projectId, userId,
 * nickName, userPic, investAmount in yuan, isLeadInvestor "0" plain / "1" lead / "2" follow,
 * status as RecognitionStatus: "5" 已认投, "1" 待确认, "7" 待提交 (earnest money not yet paid),
 * earnestMoney, dateCreate ...), "reservations" (projectId, userId, reservationAmount, status "1"
 * 预约中 / "2" 已转认购), "projectSets" (one project's rules), "dividends" (one project's period:
 * id = applyId, bonusPeriods, bonusTotal, rates), "payOrders" (H5 pay orders by transNumber).
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import static backendstub.Store.available;
import static backendstub.Store.money;
import static backendstub.Store.s;
import static backendstub.Store.wan;

final class ProjectApi {
    private ProjectApi() {
    }

    static void register(Map<String, BackendStub.Handler> r) {
        r.put("bus/equityProject/v/projectList", ProjectApi::projectList);
        r.put("bus/project/v/projectSet", ProjectApi::projectSet);
        r.put("bus/investmentProject/v/recognitionProject", ProjectApi::subscribe);
        r.put("bus/equityProject/v/recognitionProject", ProjectApi::applyInvest);
        r.put("bus/equityProject/v/recognitionRecordList", ProjectApi::recognitionRecordList);
        r.put("bus/projectDividends/v/dividendsMaxPeriods", ProjectApi::dividendsMaxPeriods);
        r.put("bus/projectDividends/v/proDividDeatilList", ProjectApi::dividendDetails);
        BackendStub.RAW.put("pay/h5Pay", ProjectApi::h5Pay);
        BackendStub.RAW.put("pay/h5PayConfirm", ProjectApi::h5PayConfirm);
        BackendStub.RAW.put("pay/callback.action", ProjectApi::payCallback);
        r.put("system/basicInfoSet/v/projectBaseConfigName", ProjectApi::baseConfigName);
        r.put("system/basicInfoSet/v/projectBaseTypeInfo", ProjectApi::baseTypeInfo);
        r.put("bus/equityProject/v/projectDetail", ProjectApi::projectDetail);
        r.put("bus/project/v/project", ProjectApi::projectIntro);
        r.put("collect/v/isCollectOrClick", ProjectApi::isCollect);
        r.put("collect/v/collectOrClick", ProjectApi::collect);
        r.put("bus/reservateData/v/isReservate.do", ProjectApi::isReservate);
        r.put("bus/equityProject/v/isInvested", ProjectApi::isInvested);
        r.put("bus/businessManage/v/projectBusinessSet", ProjectApi::businessSet);
        r.put("bus/reservateData/v/findAlreadyReservateAmount", ProjectApi::alreadyReserved);
        r.put("bus/projectReservation/v/reservationRecordList.do", ProjectApi::reservationRecordList);
        r.put("bus/equityProject/v/dynamicOrDisclosureList", ProjectApi::dynamics);
        r.put("comment/v/commentList", ProjectApi::commentList);
        r.put("comment/v/insertComment", ProjectApi::insertComment);
        r.put("comment/v/insertReplyComment", ProjectApi::insertReply);
        PAID.put("subscribe", (st, o) -> {
            JsonObject p = st.find("projects", "id", s(o, "projectId"));
            JsonObject u = st.find("users", "userId", s(o, "userId"));
            addInvest(st, p, u, Store.d(o, "amount"), "0", "5");
        });
        PAID.put("earnest", (st, o) -> {
            JsonObject u = st.find("users", "userId", s(o, "userId"));
            double earnest = Store.d(o, "amount");
            if (available(u) < earnest) {
                throw new BackendStub.ApiError(Store.BAD_PARAM, "账户余额不足");
            }
            u.addProperty("frozenAmount", money(Store.d(u, "frozenAmount") + earnest));
            st.find("investRecords", "id", s(o, "recordId")).addProperty("status", "1");
        });
    }

    static final String HOST = "https://www.platform.example/platform/";

    /** H5 pay order kind -> what paying it does (other handlers add their kinds). */
    static final Map<String, BiConsumer<Store, JsonObject>> PAID = new HashMap<>();

    /** A shown project, or one of the logged-in user's own (draft, checking ...). */
    static JsonObject project(Req r, String key) {
        JsonObject p = r.store.find("projects", "id", r.str(key));
        if (p != null && status(p) < 5) {
            String userId = r.token == null ? null : r.store.sessions.get(r.token.trim());
            p = s(p, "launcherId").equals(userId) ? p : null;
        }
        if (p == null) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "项目不存在");
        }
        return p;
    }

    static double amount(Req r, String key) {
        if (!r.has(key)) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "认购金额不能为空");
        }
        try {
            double v = Double.parseDouble(r.str(key));
            if (v <= 0 || Double.isNaN(v) || Double.isInfinite(v)) {
                throw new NumberFormatException();
            }
            return v;
        } catch (NumberFormatException e) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "认购金额输入有误");
        }
    }

    static String nextId(Store st, String table, String prefix) {
        return prefix + (st.all(table).size() + 1) + Long.toString(System.nanoTime() % 100000, 36);
    }

    /** Records a subscription (or a follow/lead application) and, once paid, adds it to the project. */
    static JsonObject addInvest(Store st, JsonObject p, JsonObject u, double amount, String lead, String status) {
        JsonObject rec = new JsonObject();
        rec.addProperty("id", nextId(st, "investRecords", "ir"));
        rec.addProperty("projectId", s(p, "id"));
        rec.addProperty("userId", s(u, "userId"));
        rec.addProperty("nickName", s(u, "nickName"));
        rec.addProperty("userPic", s(u, "imageUrl"));
        rec.addProperty("investAmount", money(amount));
        rec.addProperty("isLeadInvestor", lead);
        rec.addProperty("status", status);
        rec.addProperty("dateCreate", Store.now());
        st.db.getAsJsonArray("investRecords").add(rec);
        if ("5".equals(status)) {
            p.addProperty("investAmount", Store.d(p, "investAmount") + amount);
            p.addProperty("investNumber", (int) Store.d(p, "investNumber") + 1);
        }
        return rec;
    }

    /** A new unpaid H5 pay order; the page to open is HOST + "pay/h5Pay?transNumber=" + its number. */
    static JsonObject newOrder(Store st, JsonObject u, String projectId, String kind, double amount, String returnUrl) {
        JsonObject o = new JsonObject();
        String trans = "T" + System.currentTimeMillis() + st.all("payOrders").size();
        o.addProperty("transNumber", trans);
        o.addProperty("userId", s(u, "userId"));
        o.addProperty("projectId", projectId);
        o.addProperty("kind", kind);
        o.addProperty("amount", money(amount));
        o.addProperty("status", "0");
        o.addProperty("returnUrl", returnUrl == null ? HOST + "pay/callback.action?transNumber=" + trans : returnUrl);
        o.addProperty("dateCreate", Store.now());
        if (!st.db.has("payOrders")) {
            st.db.add("payOrders", new JsonArray());
        }
        st.db.getAsJsonArray("payOrders").add(o);
        return o;
    }

    /** The pay page of an order (what the WebView shows): amount, and a form that pays it. */
    static String payPage(Store st, JsonObject o) {
        JsonObject p = st.find("projects", "id", s(o, "projectId"));
        String card = "subscribe".equals(s(o, "kind"))
                ? "<p>银行卡号 <input name=\"cardNo\" inputmode=\"numeric\"></p>" : "<p>从账户余额冻结</p>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>订单支付</title></head><body>"
                + "<h3>" + (p == null ? "" : s(p, "projectName")) + "</h3><p>订单号 " + s(o, "transNumber") + "</p>"
                + "<p>支付金额 <b id=\"amount\">" + s(o, "amount") + "</b> 元</p>"
                + "<form id=\"payForm\" method=\"get\" action=\"" + HOST + "pay/h5PayConfirm\">"
                + "<input type=\"hidden\" name=\"transNumber\" value=\"" + s(o, "transNumber") + "\">" + card
                + "<button type=\"submit\">确认支付</button></form></body></html>";
    }

    static JsonObject order(Req r) {
        JsonObject o = r.store.find("payOrders", "transNumber", r.str("transNumber"));
        if (o == null) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "订单不存在");
        }
        return o;
    }

    static String htmlPage(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
    }

    /** The pay page, or a page saying why there is none. */
    static BackendStub.Raw h5Pay(Req r) {
        try {
            return BackendStub.Raw.html(payPage(r.store, order(r)));
        } catch (BackendStub.ApiError e) {
            return BackendStub.Raw.html(htmlPage("<p id=\"error\">" + e.getMessage() + "</p>"));
        }
    }

    /**
     * The pay page's form: pays the order (a subscription by card needs a 16-19 digit card number)
     * and answers a page that goes on to the order's return address; a refusal is a page saying why.
     */
    static BackendStub.Raw h5PayConfirm(Req r) {
        try {
            JsonObject o = order(r);
            if (!"0".equals(s(o, "status"))) {
                throw new BackendStub.ApiError(Store.BAD_PARAM, "订单已支付");
            }
            if ("subscribe".equals(s(o, "kind")) && !r.str("cardNo").matches("\\d{16,19}")) {
                throw new BackendStub.ApiError(Store.BAD_PARAM, "银行卡号有误");
            }
            PAID.get(s(o, "kind")).accept(r.store, o);
            o.addProperty("status", "1");
            o.addProperty("datePay", Store.now());
            String back = s(o, "returnUrl");
            return BackendStub.Raw.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta http-equiv=\"refresh\" content=\"0;url=" + back + "\"></head>"
                    + "<body><p>支付成功</p><a id=\"back\" href=\"" + back + "\">返回</a></body></html>");
        } catch (BackendStub.ApiError e) {
            return BackendStub.Raw.html(htmlPage("<p id=\"error\">" + e.getMessage() + "</p>"));
        }
    }

    static BackendStub.Raw payCallback(Req r) {
        JsonObject o = r.store.find("payOrders", "transNumber", r.str("transNumber"));
        return BackendStub.Raw.html(htmlPage("<p>" + (o != null && "1".equals(s(o, "status")) ? "支付成功" : "未支付") + "</p>"));
    }

    /** The project's rules (limits in percent of the target, earnest money: unit "1" = percent). */
    static JsonElement projectSet(Req r) {
        JsonObject p = project(r, "projectId");
        JsonObject set = r.store.find("projectSets", "projectId", s(p, "id"));
        if (set == null) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "项目未设置认投规则");
        }
        JsonObject data = new JsonObject();
        data.add("singleResult", set.deepCopy());
        return data;
    }

    /**
     * Subscribing (认购中 5, 预购中 12) or reserving (预约中 11): amount from the minimum up by the
     * increment, at most what is left, paid from the balance with the trade password (payChannel
     * 0) or through the H5 pay page (payChannel 1, whose address is the answer). On 12 the amount
     * is what comes on top of the user's reservation, which then turns into the subscription.
     */
    static JsonElement subscribe(Req r) {
        JsonObject u = r.user();
        Store st = r.store;
        JsonObject p = project(r, "projectId");
        int status = status(p);
        if (status != 5 && status != 11 && status != 12 || !r.str("projectStatus").equals(String.valueOf(status))) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "项目当前不可认购");
        }
        double amount = amount(r, "investAmount");
        List<JsonObject> reserved = st.where("reservations", o -> s(o, "projectId").equals(s(p, "id"))
                && s(o, "userId").equals(s(u, "userId")) && "1".equals(s(o, "status")));
        double mine = reserved.stream().mapToDouble(o -> Store.d(o, "reservationAmount")).sum();
        if (status == 12 && mine <= 0) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "抱歉，您未提前预约，不具备预购期认购资格");
        }
        double total = status == 12 ? amount + mine : amount;
        double min = status == 12 ? mine : Store.d(p, "financingMin");
        double step = Store.d(p, "increasing");
        if (total < min) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "认购金额必须大于等于" + money(min) + "元");
        }
        if (step > 1 && Math.abs(Math.IEEEremainder(total - min, step)) > 0.001) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, (status == 11 ? "预约" : "认购") + "金额必须等于“递增金额的整数倍+起购金额”");
        }
        double left = Store.d(p, "financingTarget") - Store.d(p, status == 11 ? "reservationAmount" : "investAmount");
        if (total > left + 0.001) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "认购金额必须小于剩余金额");
        }
        if ("1".equals(r.str("payChannel"))) {
            if (status != 5) {
                throw new BackendStub.ApiError(Store.BAD_PARAM, "预约项目只能用余额支付");
            }
            JsonObject o = newOrder(st, u, s(p, "id"), "subscribe", amount, null);
            return new JsonPrimitive(HOST + "pay/h5Pay?transNumber=" + s(o, "transNumber"));
        }
        Store.checkTradePassword(u, r.str("tradePassword"));
        if (amount > available(u) + 0.001) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "账户余额不足");
        }
        if (status == 11) {
            u.addProperty("frozenAmount", money(Store.d(u, "frozenAmount") + amount));
            JsonObject o = new JsonObject();
            o.addProperty("id", nextId(st, "reservations", "rv"));
            o.addProperty("projectId", s(p, "id"));
            o.addProperty("userId", s(u, "userId"));
            o.addProperty("nickName", s(u, "nickName"));
            o.addProperty("userPic", s(u, "imageUrl"));
            o.addProperty("reservationAmount", money(amount));
            o.addProperty("status", "1");
            o.addProperty("dateCreate", Store.now());
            st.db.getAsJsonArray("reservations").add(o);
            p.addProperty("reservationAmount", Store.d(p, "reservationAmount") + amount);
            p.addProperty("reserveNum", (int) Store.d(p, "reserveNum") + 1);
            return null;
        }
        MoneyApi.changeBalance(st, u, "项目认购", -total);
        if (status == 12) {
            u.addProperty("frozenAmount", money(Store.d(u, "frozenAmount") - mine));
            reserved.forEach(o -> o.addProperty("status", "2"));
        }
        addInvest(st, p, u, total, "0", "5");
        return null;
    }

    /**
     * Lead- (isLeadInvestor "1") or follow-investing ("2") on a project being subscribed: the
     * amount (yuan) within the lead / follow share of the target, a lead's estimate above the target
     * and an opinion; records the application (待提交) and answers the pay page that freezes the
     * earnest money (computed here from the project's rules), after which it is 待确认.
     */
    static JsonElement applyInvest(Req r) {
        JsonObject u = r.user();
        Store st = r.store;
        JsonObject p = project(r, "projectId");
        if (status(p) != 5) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "项目当前不可认投");
        }
        boolean lead = "1".equals(r.str("isLeadInvestor"));
        if (!lead && !"2".equals(r.str("isLeadInvestor"))) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "缺少参数：isLeadInvestor");
        }
        JsonObject set = st.find("projectSets", "projectId", s(p, "id"));
        if (set == null) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "项目未设置认投规则");
        }
        double amount = amount(r, "investAmount");
        double target = Store.d(p, "financingTarget");
        double min = target * Store.d(set, lead ? "leadRateMin" : "followRatetMin") / 100;
        double max = target * Store.d(set, lead ? "leadRateMax" : "followRateMax") / 100;
        String who = lead ? "领投" : "跟投";
        if (amount < min - 0.001) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "认投金额不能小于最低" + who + "金额！");
        }
        if (amount > max + 0.001) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "认投金额不能大于最高" + who + "金额！");
        }
        if (lead) {
            double estimate = r.has("projectEstimate") ? Double.parseDouble(r.str("projectEstimate")) : 0;
            if (estimate != 0 && estimate * 10000 <= target) {
                throw new BackendStub.ApiError(Store.BAD_PARAM, "项目估值必须大于项目认购目标");
            }
            if (!r.has("projectOpinion")) {
                throw new BackendStub.ApiError(Store.BAD_PARAM, "项目评价不能为空！");
            }
            if (!st.where("investRecords", o -> s(o, "projectId").equals(s(p, "id")) && "1".equals(s(o, "isLeadInvestor"))
                    && !"3".equals(s(o, "status")) && !"7".equals(s(o, "status"))).isEmpty()) {
                throw new BackendStub.ApiError(Store.BAD_PARAM, "该项目已有领投人");
            }
        }
        double gold = Store.d(set, lead ? "leaderSincerityGold" : "followSincerityGold");
        double earnest = "1".equals(s(set, lead ? "leaderSincerityGoldUnit" : "followSincerityGoldUnit")) ? amount * gold / 100 : gold;
        if (available(u) < earnest) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "您的账户余额不足，请先充值！");
        }
        JsonObject rec = addInvest(st, p, u, amount, lead ? "1" : "2", "7");
        rec.addProperty("earnestMoney", money(earnest));
        rec.addProperty("projectEstimate", r.str("projectEstimate"));
        rec.addProperty("projectOpinion", r.str("projectOpinion"));
        rec.addProperty("remarkHelp", r.str("remarkHelp"));
        JsonObject o = newOrder(st, u, s(p, "id"), "earnest", earnest,
                "https://www.portal.example/platform/pay/callback.action?jsonDataString=%7B%22code%22%3A%22000000%22%7D");
        o.addProperty("recordId", s(rec, "id"));
        return new JsonPrimitive(payPage(st, o));
    }

    /**
     * A project's subscription records, newest first: type 1 the lead investor (first) and the
     * subscribers, type 2 follow investors; status filters by the record's status (none: all but
     * 待提交). Amounts in yuan when a status is asked for (the subscription records), else in 万 (the
     * lead and follow investors screen).
     */
    static JsonElement recognitionRecordList(Req r) {
        String type = r.str("type");
        String status = r.str("status");
        List<JsonObject> rows = r.store.where("investRecords", o -> s(o, "projectId").equals(r.str("projectId"))
                && ("2".equals(type) ? "2".equals(s(o, "isLeadInvestor")) : !"2".equals(s(o, "isLeadInvestor")))
                && (status.isEmpty() ? !"7".equals(s(o, "status")) : status.equals(s(o, "status"))));
        rows.sort(Store.newestFirst("dateCreate"));
        rows.sort(java.util.Comparator.comparing(o -> !"1".equals(s(o, "isLeadInvestor"))));
        return r.page(rows.stream().map(o -> {
            JsonObject v = o.deepCopy();
            v.addProperty("createDate", s(o, "dateCreate"));
            if (status.isEmpty()) {
                v.addProperty("investAmount", Store.wan(Store.d(o, "investAmount")));
            }
            return v;
        }).toList());
    }

    static List<JsonObject> periods(Store st, String projectId) {
        List<JsonObject> rows = st.where("dividends", o -> s(o, "projectId").equals(projectId));
        rows.sort(java.util.Comparator.comparing(o -> Store.d(o, "bonusPeriods")));
        return rows;
    }

    static JsonElement dividendsMaxPeriods(Req r) {
        JsonObject one = new JsonObject();
        one.addProperty("periods", String.valueOf(periods(r.store, r.required("projectId")).size()));
        JsonObject data = new JsonObject();
        data.add("singleResult", one);
        return data;
    }

    /**
     * One period's dividends (by projectId + bonusPeriods, or by applyId = the period's id): the
     * platform and the lead investor take their rates of the total, the rest goes to the paid
     * subscribers by their share of the amount. Rates are fractions, but the total's in percent for an
     * applyId (the dividend detail takes a rate of 1 or more as a percentage).
     */
    static JsonElement dividendDetails(Req r) {
        Store st = r.store;
        JsonObject d = r.has("applyId") ? st.find("dividends", "id", r.str("applyId"))
                : periods(st, r.required("projectId")).stream()
                .filter(o -> String.valueOf((int) Store.d(o, "bonusPeriods")).equals(r.str("bonusPeriods"))).findFirst().orElse(null);
        if (d == null) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "分红记录不存在");
        }
        List<JsonObject> paid = st.where("investRecords", o -> s(o, "projectId").equals(s(d, "projectId")) && "5".equals(s(o, "status")));
        double total = Store.d(d, "bonusTotal");
        double platformRate = Store.d(d, "plantformBonusRate");
        boolean hasLead = paid.stream().anyMatch(o -> "1".equals(s(o, "isLeadInvestor")));
        double leadRate = hasLead ? Store.d(d, "leadBonusRate") : 0;
        double pool = total * (1 - platformRate - leadRate);
        double invested = paid.stream().mapToDouble(o -> Store.d(o, "investAmount")).sum();
        Map<String, JsonObject> byUser = new java.util.LinkedHashMap<>();
        for (JsonObject o : paid) {
            String key = s(o, "userId").isEmpty() ? s(o, "id") : s(o, "userId");
            JsonObject row = byUser.computeIfAbsent(key, k -> {
                JsonObject u = st.find("users", "userId", s(o, "userId"));
                JsonObject n = new JsonObject();
                n.addProperty("userName", u == null ? "" : s(u, "userName"));
                n.addProperty("nickName", s(o, "nickName"));
                n.addProperty("realName", u == null ? s(o, "nickName") : s(u, "realName"));
                n.addProperty("role", "1".equals(s(o, "isLeadInvestor")) ? "领投人" : "投资人");
                n.addProperty("investAmount", 0.0);
                return n;
            });
            row.addProperty("investAmount", row.get("investAmount").getAsDouble() + Store.d(o, "investAmount"));
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : byUser.values()) {
            double amount = row.get("investAmount").getAsDouble();
            double bonus = invested > 0 ? pool * amount / invested : 0;
            row.addProperty("investAmount", money(amount));
            row.addProperty("bonus", money(bonus));
            row.addProperty("bonusRate", String.format("%.4f", total > 0 ? bonus / total : 0));
            list.add(row);
        }
        JsonObject stat = new JsonObject();
        stat.addProperty("bonusPeriods", String.valueOf((int) Store.d(d, "bonusPeriods")));
        stat.addProperty("bonusStage", s(d, "bonusStage"));
        stat.addProperty("bonusTotal", money(total));
        stat.addProperty("plantformBonus", money(total * platformRate));
        stat.addProperty("plantformBonusRate", String.format("%.4f", platformRate));
        stat.addProperty("leadInvestoBonus", money(total * leadRate));
        stat.addProperty("leadBonusRate", String.format("%.4f", leadRate));
        stat.addProperty("statBonus", money(total));
        stat.addProperty("statBonusRate", r.has("applyId") ? "100.00" : "1");
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("statResult", stat);
        return data;
    }

    static int status(JsonObject p) {
        return (int) Store.d(p, "projectStatus");
    }

    /** Projects the front end may show: from 认购中 (5) on; draft, checking, refused, void are hidden. */
    static List<JsonObject> shown(Store st) {
        return st.where("projects", p -> status(p) >= 5);
    }

    /**
     * A project row: the stored fields plus projectId, financingRate and reserveRate (whole
     * percent), remainingDay (whole days left: to the start for 预告中/预约中, else to the end; never
     * below 0) and remainingDayString.
     */
    static JsonObject view(JsonObject p) {
        JsonObject v = p.deepCopy();
        v.addProperty("projectId", s(p, "id"));
        double target = Store.d(p, "financingTarget");
        v.addProperty("financingRate", String.valueOf(target > 0 ? (int) (Store.d(p, "investAmount") * 100 / target) : 0));
        v.addProperty("reserveRate", String.valueOf(target > 0 ? (int) (Store.d(p, "reservationAmount") * 100 / target) : 0));
        int status = status(p);
        long days = Math.max(0, Store.daysUntil(p, status == 10 || status == 11 ? "startDate" : "endDate"));
        v.addProperty("remainingDay", days);
        v.addProperty("remainingDayString", days > 0 ? days + "天" : "已结束");
        return v;
    }

    static JsonArray views(List<JsonObject> projects, Set<Integer> statuses) {
        JsonArray a = new JsonArray();
        projects.stream().filter(p -> statuses.contains(status(p))).map(ProjectApi::view).forEach(a::add);
        return a;
    }

    /**
     * Paged shown projects, newest first. status filters by projectStatus ("0" = 已分红: 8 and 9),
     * industry and phase by the project's ids.
     */
    static JsonElement projectList(Req r) {
        String status = r.str("status");
        List<JsonObject> rows = shown(r.store);
        rows.removeIf(p -> !status.isEmpty() && !("0".equals(status) ? status(p) == 8 || status(p) == 9
                : status.equals(String.valueOf(status(p)))));
        rows.removeIf(p -> r.has("industry") && !r.str("industry").equals(s(p, "industry")));
        rows.removeIf(p -> r.has("phase") && !r.str("phase").equals(s(p, "phase")));
        rows.sort(Store.newestFirst("dateCreate"));
        return r.page(rows.stream().map(ProjectApi::view).toList());
    }

    /**
     * Industry (type 1) or phase (type 2) options, or the investors' attention directions (type 3)
     * and investment experience (type 4) of investConfigs: {list: [{id, name}]}.
     */
    static JsonElement baseConfigName(Req r) {
        String type = r.str("type");
        List<JsonObject> rows = "3".equals(type) || "4".equals(type)
                ? r.store.where("investConfigs", c -> type.equals(s(c, "type")))
                : r.store.all("2".equals(type) ? "phases" : "industries");
        JsonArray list = new JsonArray();
        rows.forEach(o -> list.add(Store.pick(o, "id", "name")));
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** The industry categories for the home grid: {singleResult: [{id, name, status 2 (在用), indsFileUrl}]}. */
    static JsonElement baseTypeInfo(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject o : r.store.all("industries")) {
            JsonObject v = Store.pick(o, "id", "name");
            v.addProperty("status", 2);
            v.addProperty("indsFileUrl", "/upload/industry/" + s(o, "id") + ".png");
            list.add(v);
        }
        JsonObject data = new JsonObject();
        data.add("singleResult", list);
        return data;
    }

    /**
     * The detail: amounts in 万, remainingDay in milliseconds to the deadline (the start for
     * 预告中/预约中, else the end; 0 when past), picture as thumbnailUrl.
     */
    static JsonElement projectDetail(Req r) {
        JsonObject p = project(r, "projectId");
        JsonObject v = view(p);
        v.addProperty("financingTarget", wan(Store.d(p, "financingTarget")));
        v.addProperty("investAmount", wan(Store.d(p, "investAmount")));
        v.addProperty("reservationAmount", wan(Store.d(p, "reservationAmount")));
        v.addProperty("investNumber", String.valueOf((int) Store.d(p, "investNumber")));
        v.addProperty("reserveNum", String.valueOf((int) Store.d(p, "reserveNum")));
        int status = status(p);
        String until = s(p, status == 10 || status == 11 ? "startDate" : "endDate");
        long ms = until.isEmpty() ? 0 : java.time.Duration.between(java.time.LocalDateTime.now(),
                java.time.LocalDateTime.parse(until, Store.TIME)).toMillis();
        v.addProperty("remainingDay", String.valueOf(Math.max(0, ms)));
        JsonObject launcher = r.store.find("users", "userId", s(p, "launcherId"));
        v.addProperty("teamIntroduction", launcher == null ? "" : "<p>发起方：" + s(launcher, "realName") + "</p>");
        v.addProperty("financIntroduction", "<p>融资目标" + whole(Store.d(p, "financingTarget")) + "元，起购金额"
                + whole(Store.d(p, "financingMin")) + "元，递增金额" + whole(Store.d(p, "increasing")) + "元。</p>");
        v.addProperty("thumbnailUrl", s(p, "projectPic"));
        v.addProperty("projectPicUrl", s(p, "projectPic"));
        JsonObject data = new JsonObject();
        data.add("singleResult", v);
        return data;
    }

    /** The intro line of the detail: the introduction as plain text. */
    static JsonElement projectIntro(Req r) {
        JsonObject p = project(r, "projectId");
        JsonObject data = new JsonObject();
        data.addProperty("introduction", s(p, "projectIntroduction").replaceAll("<[^>]*>", "").trim());
        return data;
    }

    static JsonArray attentions(JsonObject u) {
        if (!u.has("attentions")) {
            u.add("attentions", new JsonArray());
        }
        return u.getAsJsonArray("attentions");
    }

    static JsonElement isCollect(Req r) {
        JsonObject u = r.user();
        JsonObject p = project(r, "projectId");
        JsonObject data = new JsonObject();
        data.addProperty("collectStatus", attentions(u).contains(new JsonPrimitive(s(p, "id"))) ? "Y" : "N");
        return data;
    }

    /** Follows (type 1) a project: adds it to the user's attentions and counts it. */
    static JsonElement collect(Req r) {
        JsonObject u = r.user();
        JsonObject p = project(r, "projectId");
        if (!"1".equals(r.str("type"))) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "参数格式错误：type");
        }
        JsonPrimitive id = new JsonPrimitive(s(p, "id"));
        if (attentions(u).contains(id)) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "已关注该项目");
        }
        attentions(u).add(id);
        p.addProperty("collectNumber", (int) Store.d(p, "collectNumber") + 1);
        return null;
    }

    static List<JsonObject> myReservations(Req r, JsonObject u, String projectId) {
        return r.store.where("reservations", o -> s(o, "projectId").equals(projectId) && s(o, "userId").equals(s(u, "userId")));
    }

    /** The user's reservation of the project ("" when none). */
    static JsonElement isReservate(Req r) {
        JsonObject u = r.user();
        JsonObject p = project(r, "projectId");
        List<JsonObject> mine = myReservations(r, u, s(p, "id"));
        JsonObject data = new JsonObject();
        data.addProperty("singleResult", mine.isEmpty() ? "" : mine.get(0).toString());
        return data;
    }

    /** "Y" when the user has a paid subscription of the project, else "N". */
    static JsonElement isInvested(Req r) {
        JsonObject u = r.user();
        JsonObject p = project(r, "projectId");
        boolean any = !r.store.where("investRecords", o -> s(o, "projectId").equals(s(p, "id"))
                && s(o, "userId").equals(s(u, "userId")) && "5".equals(s(o, "status"))).isEmpty();
        JsonObject data = new JsonObject();
        data.addProperty("singleResult", any ? "Y" : "N");
        return data;
    }

    static String whole(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : money(v);
    }

    /** What the pay screen needs, in yuan (whole amounts as integers). */
    static JsonElement businessSet(Req r) {
        JsonObject p = project(r, "projectId");
        JsonObject one = new JsonObject();
        one.addProperty("projectName", s(p, "projectName"));
        one.addProperty("financingTarget", whole(Store.d(p, "financingTarget")));
        one.addProperty("investAmount", whole(Store.d(p, "investAmount")));
        one.addProperty("reserveAmount", whole(Store.d(p, "reservationAmount")));
        one.addProperty("financingMin", whole(Store.d(p, "financingMin")));
        one.addProperty("increasing", whole(Store.d(p, "increasing")));
        JsonObject data = new JsonObject();
        data.add("singleResult", one);
        return data;
    }

    /** The user's reservations of the project not yet turned into a subscription: {singleResult: "{reservationAmount}" or ""}. */
    static JsonElement alreadyReserved(Req r) {
        JsonObject u = r.user();
        JsonObject p = project(r, "projectId");
        double sum = myReservations(r, u, s(p, "id")).stream().filter(o -> "1".equals(s(o, "status")))
                .mapToDouble(o -> Store.d(o, "reservationAmount")).sum();
        JsonObject one = new JsonObject();
        one.addProperty("reservationAmount", sum);
        JsonObject data = new JsonObject();
        data.addProperty("singleResult", sum > 0 ? one.toString() : "");
        return data;
    }

    static JsonElement reservationRecordList(Req r) {
        List<JsonObject> rows = r.store.where("reservations", o -> s(o, "projectId").equals(r.str("projectId")));
        rows.sort(Store.newestFirst("dateCreate"));
        return r.page(rows);
    }

    /** A project's news (type 1) or disclosures, newest first, with their pictures and check status. */
    static JsonElement dynamics(Req r) {
        String type = r.has("type") ? r.str("type") : "1";
        List<JsonObject> rows = r.store.where("dynamics", o -> s(o, "projectId").equals(r.str("projectId")) && type.equals(s(o, "type")));
        rows.sort(Store.newestFirst("dateCreate"));
        return r.page(rows);
    }

    /** A project's comments, newest first, each with its replies (oldest first). */
    static JsonElement commentList(Req r) {
        Store st = r.store;
        List<JsonObject> rows = st.where("comments", o -> s(o, "projectId").equals(r.str("projectId")));
        rows.sort(Store.newestFirst("dateComment"));
        return r.page(rows.stream().map(c -> {
            JsonObject v = c.deepCopy();
            List<JsonObject> replies = st.where("replyComments", o -> s(o, "prjCommentId").equals(s(c, "id")));
            replies.sort(java.util.Comparator.comparing(o -> s(o, "dateReply")));
            v.add("replyCommentList", Store.array(replies));
            return v;
        }).toList());
    }

    static String text(Req r, String key) {
        String t = r.str(key).trim();
        if (t.isEmpty()) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "内容不能为空！");
        }
        if (t.length() > 500) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "内容不能超过500字");
        }
        return t;
    }

    static JsonElement insertComment(Req r) {
        JsonObject u = r.user();
        JsonObject p = project(r, "projectId");
        String t = text(r, "commentContent");
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId(r.store, "comments", "cm"));
        c.addProperty("projectId", s(p, "id"));
        c.addProperty("userId", s(u, "userId"));
        c.addProperty("discussNickname", s(u, "nickName"));
        c.addProperty("discussImg", s(u, "imageUrl"));
        c.addProperty("commentContent", t);
        c.addProperty("dateComment", Store.now());
        r.store.db.getAsJsonArray("comments").add(c);
        return null;
    }

    static JsonElement insertReply(Req r) {
        JsonObject u = r.user();
        JsonObject c = r.store.find("comments", "id", r.str("prjCommentId"));
        if (c == null) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "评论不存在");
        }
        String t = text(r, "replyContent");
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId(r.store, "replyComments", "rc"));
        o.addProperty("prjCommentId", s(c, "id"));
        o.addProperty("userId", s(u, "userId"));
        o.addProperty("reUserNickName", s(u, "nickName"));
        o.addProperty("reUserPic", s(u, "imageUrl"));
        o.addProperty("replyContent", t);
        o.addProperty("dateReply", Store.now());
        r.store.db.getAsJsonArray("replyComments").add(o);
        return null;
    }
}
