/*
 * Part of the stand-in for the app's backend (not part of the app): bank cards, recharge, withdrawal and their records.
 * Balances change with each recharge and withdrawal and every change is listed in capitalDetails. The third-party
 * (escrow / payment) pages are small HTML forms served here; a form, when sent, does the work and sends the browser
 * on to a result address whose jsonDataString carries the code and description, as the app's web page expects.
 * Seed data: stubs/backend/data-money.json (fee rules, cards, records, dividends).
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backendstub.Store.money;
import static backendstub.Store.s;

/**
 * Each path in register maps to one handler. The pages for card binding and escrow registration
 * hand out a one-time ticket kept in store.sessions under a "bind-" or "reg-" prefix. The form
 * handler removes that ticket, so a second submit redirects with code 000004. Handlers that finish
 * on a result page throw BackendStub.Redirect rather than return. Only personal users with
 * real-name status pass certified. changeBalance makes every balance move and writes a
 * capitalDetails row with accountType "1". A recharge order starts at status "0" and is credited
 * once, with creditAmount, when rechargePay sets it to "1". A withdrawal debits the balance as
 * soon as it is filed. Fees are taken as a percent of the amount, rounded to cents, then held
 * within the fee rules: a rechargeRate of 0.5 on 1000 gives round(500) / 100 = 5.00, capped at
 * maxFeeValue.
 */
final class MoneyApi {
    /** Where the third-party pages send the browser when they are done. */
    static final String RESULT_URL = "https://www.platform.example/platform/thirdParty/v/result?jsonDataString=";

    private MoneyApi() {
    }

    static void register(Map<String, BackendStub.Handler> r) {
        r.put("user/bankCardManage/v/userBankCard", MoneyApi::userBankCard);
        r.put("user/bankCardManage/v/addUserBankCard", MoneyApi::addUserBankCard);
        r.put("bankCard/userBankCard", MoneyApi::escrowBindPage);
        r.put("bankCard/v/escrowBind", MoneyApi::escrowBind);
        r.put("finance/recharge/v/rechargeFee", MoneyApi::rechargeFee);
        r.put("finance/recharge/v/recharge", MoneyApi::recharge);
        r.put("finance/recharge/v/rechargePay", MoneyApi::rechargePay);
        r.put("home/certification/v/thirdPartyUrl", MoneyApi::thirdPartyUrl);
        r.put("home/certification/v/thirdPartyRegister", MoneyApi::thirdPartyRegister);
        r.put("thirdParty/v/result", req -> null);
        r.put("system/busFeesRuleSet/v/findSetFeesRule", MoneyApi::feesRule);
        r.put("finance/withdraw/v/withdraw", MoneyApi::withdraw);
        r.put("finance/withdraw/v/userWithdrawList", MoneyApi::withdrawList);
        r.put("finance/accounts/v/userCapitalDetailsList", MoneyApi::capitalDetails);
        r.put("bus/projectDividends/v/myInProBonus", MoneyApi::myInProBonus);
    }

    private static BackendStub.ApiError refuse(String description) {
        return new BackendStub.ApiError(Store.BAD_PARAM, description);
    }

    private static JsonObject rules(Store st) {
        return st.db.getAsJsonObject("feeRules");
    }

    /** An amount as typed: a positive number with at most two decimals. */
    private static double amount(Req r, String key, String what) {
        String v = r.str(key).trim();
        if (v.isEmpty()) {
            throw refuse("请输入" + what + "金额");
        }
        if (!v.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(v) <= 0) {
            throw refuse(what + "金额格式错误");
        }
        return Double.parseDouble(v);
    }

    /** A personal user with real-name certification: only such may bind cards, recharge and withdraw. */
    private static JsonObject certified(Req r, String enterpriseRefusal) {
        JsonObject u = r.user();
        if ("2".equals(s(u, "userType"))) {
            throw refuse(enterpriseRefusal);
        }
        if (!"1".equals(s(u, "userStatus"))) {
            throw refuse("请先完成实名认证");
        }
        return u;
    }

    /** Adds a change of the user's balance and lists it in the capital details. */
    static void changeBalance(Store st, JsonObject u, String typeName, double change) {
        double balance = Store.d(u, "balance") + change;
        u.addProperty("balance", money(balance));
        JsonObject row = new JsonObject();
        row.addProperty("id", "c" + UUID.randomUUID().toString().substring(0, 8));
        row.addProperty("userId", s(u, "userId"));
        row.addProperty("accountType", "1");
        row.addProperty("typeName", typeName);
        // only one of income / expenditure is filled, the other empty (as the app reads them)
        row.addProperty("incomeAmount", change > 0 ? money(change) : "");
        row.addProperty("expenditureAmount", change < 0 ? money(-change) : "");
        row.addProperty("balance", money(balance));
        row.addProperty("dateCreate", Store.now());
        st.db.getAsJsonArray("capitalDetails").add(row);
    }

    private static String result(String code, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("description", description);
        return RESULT_URL + URLEncoder.encode(o.toString(), StandardCharsets.UTF_8);
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;");
    }

    /** A third-party page: a title, lines of text and a form sent by GET to the given path. */
    private static String page(String title, List<String> lines, String action, Map<String, String> hidden, List<String> fields) {
        StringBuilder h = new StringBuilder("<html><head><meta charset='utf-8'><title>").append(esc(title))
                .append("</title></head><body><h3>").append(esc(title)).append("</h3>");
        lines.forEach(l -> h.append("<p>").append(esc(l)).append("</p>"));
        h.append("<form method='get' action='https://www.platform.example/platform/").append(action).append("'>");
        hidden.forEach((k, v) -> h.append("<input type='hidden' name='").append(k).append("' value='").append(esc(v)).append("'>"));
        fields.forEach(f -> h.append("<p><input type='text' name='").append(f).append("'></p>"));
        return h.append("<input type='submit' value='确认'></form></body></html>").toString();
    }

    // ---------------------------------------------------------------- bank cards

    private static List<JsonObject> cards(Store st, String userId) {
        return st.where("bankCards", c -> userId.equals(s(c, "userId")));
    }

    /** GET: the user's cards (number masked); DELETE: unbinds one (id). */
    static JsonElement userBankCard(Req r) {
        JsonObject u = r.user();
        String userId = s(u, "userId");
        if ("DELETE".equals(r.method)) {
            String id = r.required("id");
            JsonArray all = r.store.db.getAsJsonArray("bankCards");
            for (int i = 0; i < all.size(); i++) {
                JsonObject c = all.get(i).getAsJsonObject();
                if (id.equals(s(c, "id")) && userId.equals(s(c, "userId"))) {
                    all.remove(i);
                    u.addProperty("bandcardBind", cards(r.store, userId).isEmpty() ? "0" : "1");
                    return null;
                }
            }
            throw new BackendStub.ApiError(Store.NOT_FOUND, "银行卡不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : cards(r.store, userId)) {
            JsonObject o = Store.pick(c, "id", "bankId", "bankName", "branchName", "regionId");
            String no = s(c, "cardNumber");
            o.addProperty("cardNumber", no.substring(0, 4) + " **** **** " + no.substring(no.length() - 4));
            list.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("singleResult", list);
        return d;
    }

    /** Checks and stores a card the user typed (name must be the certified real name). */
    private static JsonObject addCard(Req r, JsonObject u) {
        Store st = r.store;
        String cardNumber = r.required("cardNumber").replace(" ", "");
        if (!cardNumber.equals(r.str("cardNumber2").replace(" ", ""))) {
            throw refuse("确认卡号与银行卡卡号不一致");
        }
        if (!cardNumber.matches("\\d{15,19}")) {
            throw refuse("银行卡号错误");
        }
        if (r.has("name") && !r.str("name").equals(s(u, "realName"))) {
            throw refuse("开户姓名与实名认证姓名不一致");
        }
        JsonObject bank = st.find("banks", "id", r.str("bankId"));
        if (bank == null) {
            throw refuse("请选择开户银行");
        }
        JsonObject city = st.find("cities", "regionId", r.str("regionId"));
        if (city == null) {
            throw refuse("请选择开户所在地");
        }
        String branch = r.required("branchName");
        String userId = s(u, "userId");
        if (cards(st, userId).stream().anyMatch(c -> cardNumber.equals(s(c, "cardNumber")))) {
            throw refuse("该银行卡已绑定");
        }
        JsonObject card = new JsonObject();
        card.addProperty("id", "bc" + UUID.randomUUID().toString().substring(0, 8));
        card.addProperty("userId", userId);
        card.addProperty("bankId", s(bank, "id"));
        card.addProperty("bankName", s(bank, "bankName"));
        card.addProperty("cardNumber", cardNumber);
        card.addProperty("regionId", s(city, "regionId"));
        card.addProperty("branchName", branch);
        card.addProperty("dateCreate", Store.now());
        st.db.getAsJsonArray("bankCards").add(card);
        u.addProperty("bandcardBind", "1");
        return card;
    }

    static JsonElement addUserBankCard(Req r) {
        addCard(r, certified(r, "企业用户请到电脑端进行绑卡！"));
        return null;
    }

    /** POST: the escrow's card-binding page for the user. */
    static JsonElement escrowBindPage(Req r) {
        JsonObject u = certified(r, "企业用户请到电脑端进行绑卡！");
        String ticket = UUID.randomUUID().toString().replace("-", "");
        r.store.sessions.put("bind-" + ticket, s(u, "userId"));
        return new com.google.gson.JsonPrimitive(page("托管账户绑定银行卡", List.of("开户姓名：" + s(u, "realName")),
                "bankCard/v/escrowBind", Map.of("ticket", ticket),
                List.of("bankId", "cardNumber", "cardNumber2", "regionId", "branchName")));
    }

    /** The binding page's form: binds the card, then sends the browser to the result. */
    static JsonElement escrowBind(Req r) {
        String userId = r.store.sessions.remove("bind-" + r.str("ticket"));
        JsonObject u = userId == null ? null : r.store.find("users", "userId", userId);
        if (u == null) {
            throw new BackendStub.Redirect(result("000004", "绑卡请求已失效"));
        }
        try {
            addCard(r, u);
        } catch (BackendStub.ApiError e) {
            throw new BackendStub.Redirect(result("000004", e.getMessage()));
        }
        throw new BackendStub.Redirect(result(BackendStub.OK, "绑卡成功"));
    }

    // ---------------------------------------------------------------- recharge

    /** Fee for a recharge: rate % of the amount, at most maxFeeValue. */
    static double rechargeFeeOf(JsonObject rules, double amount) {
        return Math.min(Math.round(amount * Store.d(rules, "rechargeRate")) / 100.0, Store.d(rules, "maxFeeValue"));
    }

    static JsonElement rechargeFee(Req r) {
        r.user();
        JsonObject rules = rules(r.store);
        JsonObject d = Store.pick(rules, "rechargeAmountMin", "rechargeAmountMax", "maxFeeValue", "chargeFeeOnIspt", "rechargeType");
        d.addProperty("rechargeFees", money(rechargeFeeOf(rules, r.has("rechargeAmount") ? amount(r, "rechargeAmount", "充值") : 0)));
        return d;
    }

    /** Opens a recharge order for the typed amount; data is the order with the payment page that pays it. */
    static JsonElement recharge(Req r) {
        JsonObject u = certified(r, "企业用户请到电脑端进行充值！");
        double amount = amount(r, "rechargeAmount", "充值");
        JsonObject rules = rules(r.store);
        if (amount < Store.d(rules, "rechargeAmountMin")) {
            throw refuse("最小充值金额为" + s(rules, "rechargeAmountMin") + "元");
        }
        if (amount > Store.d(rules, "rechargeAmountMax")) {
            throw refuse("最大充值金额为" + s(rules, "rechargeAmountMax") + "元");
        }
        // 手续费由平台承担时（chargeFeeOnIspt 为 false）全额到账
        double fee = rechargeFeeOf(rules, amount);
        double credit = "true".equals(s(rules, "chargeFeeOnIspt")) ? amount - fee : amount;
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", "R" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        order.addProperty("userId", s(u, "userId"));
        order.addProperty("rechargeAmount", money(amount));
        order.addProperty("rechargeFees", money(fee));
        order.addProperty("creditAmount", money(credit));
        order.addProperty("status", "0");
        order.addProperty("dateCreate", Store.now());
        r.store.db.getAsJsonArray("recharges").add(order);
        JsonObject d = Store.pick(order, "orderNo", "rechargeAmount", "rechargeFees", "creditAmount");
        d.addProperty("payPage", page("网银充值", List.of("充值金额：" + money(amount) + "元", "手续费：" + money(fee) + "元",
                "到账金额：" + money(credit) + "元"), "finance/recharge/v/rechargePay",
                Map.of("orderNo", s(order, "orderNo")), List.of()));
        return d;
    }

    /** The payment page's form: pays the order once, credits the balance, then sends the browser to the result. */
    static JsonElement rechargePay(Req r) {
        JsonObject order = r.store.find("recharges", "orderNo", r.str("orderNo"));
        if (order == null || !"0".equals(s(order, "status"))) {
            throw new BackendStub.Redirect(result("000004", order == null ? "充值订单不存在" : "该订单已支付"));
        }
        order.addProperty("status", "1");
        JsonObject u = r.store.find("users", "userId", s(order, "userId"));
        changeBalance(r.store, u, "充值", Store.d(order, "creditAmount"));
        throw new BackendStub.Redirect(result(BackendStub.OK, "充值成功"));
    }

    // ---------------------------------------------------------------- escrow account

    /** The escrow's registration page for the user. */
    static JsonElement thirdPartyUrl(Req r) {
        JsonObject u = certified(r, "企业用户暂不支持APP注册，请到平台电脑端完成第三方托管账户注册！");
        String ticket = UUID.randomUUID().toString().replace("-", "");
        r.store.sessions.put("reg-" + ticket, s(u, "userId"));
        String idCard = s(u, "idCard");
        return new com.google.gson.JsonPrimitive(page("开通第三方托管账户", List.of("姓名：" + s(u, "realName"),
                "身份证号：" + idCard.substring(0, 4) + "**********" + idCard.substring(idCard.length() - 4),
                "手机号：" + s(u, "mobile")), "home/certification/v/thirdPartyRegister", Map.of("ticket", ticket), List.of()));
    }

    /** The registration page's form: opens the escrow account, then sends the browser to the result. */
    static JsonElement thirdPartyRegister(Req r) {
        String userId = r.store.sessions.remove("reg-" + r.str("ticket"));
        JsonObject u = userId == null ? null : r.store.find("users", "userId", userId);
        if (u == null) {
            throw new BackendStub.Redirect(result("000004", "注册请求已失效"));
        }
        u.addProperty("safeStatus", "1");
        u.addProperty("escrowAccount", "YB" + s(u, "mobile"));
        throw new BackendStub.Redirect(result(BackendStub.OK, "注册成功"));
    }

    // ---------------------------------------------------------------- withdraw

    static JsonElement feesRule(Req r) {
        JsonObject d = new JsonObject();
        d.add("data", Store.pick(rules(r.store), "minWithdraw", "maxWithdraw", "withdrawRate", "minWithdrawFees",
                "withdrawHighest", "perWithdrawFees"));
        return d;
    }

    /** Fee of a withdrawal: the per-withdrawal fee plus rate % of the amount, kept within the lowest and highest fee. */
    static double withdrawFeeOf(JsonObject rules, double amount) {
        double fee = Store.d(rules, "perWithdrawFees") + Math.round(amount * Store.d(rules, "withdrawRate")) / 100.0;
        return Math.max(Store.d(rules, "minWithdrawFees"), Math.min(fee, Store.d(rules, "withdrawHighest")));
    }

    static JsonElement withdraw(Req r) {
        JsonObject u = certified(r, "企业用户请到电脑端进行提现！");
        double amount = amount(r, "withdrawAmount", "提现");
        JsonObject rules = rules(r.store);
        String userId = s(u, "userId");
        JsonObject card = cards(r.store, userId).stream().filter(c -> r.str("bankId").equals(s(c, "id"))).findFirst()
                .orElseThrow(() -> refuse("请先绑定银行卡"));
        if (amount < Store.d(rules, "minWithdraw")) {
            throw refuse("最小提现金额为：" + s(rules, "minWithdraw") + "元");
        }
        if (amount > Store.d(rules, "maxWithdraw")) {
            throw refuse("最大提现金额为：" + s(rules, "maxWithdraw") + "元");
        }
        double fee = withdrawFeeOf(rules, amount);
        if (amount < fee) {
            throw refuse("提现金额不能小于提现手续费");
        }
        if (amount > Store.available(u)) {
            throw refuse("提现金额不能大于可用余额");
        }
        Store.checkTradePassword(u, r.required("tradePassword"));
        JsonObject w = new JsonObject();
        w.addProperty("id", "w" + UUID.randomUUID().toString().substring(0, 8));
        w.addProperty("userId", userId);
        w.addProperty("bankId", s(card, "id"));
        w.addProperty("withdrawAmount", money(amount));
        w.addProperty("poundage", money(fee));
        w.addProperty("applyStatus", "1");
        w.addProperty("dateCreate", Store.now());
        r.store.db.getAsJsonArray("withdrawals").add(w);
        changeBalance(r.store, u, "提现", -amount);
        return null;
    }

    static JsonElement withdrawList(Req r) {
        String userId = s(r.user(), "userId");
        List<JsonObject> rows = r.store.where("withdrawals", w -> userId.equals(s(w, "userId")));
        rows.sort(Store.newestFirst("dateCreate"));
        return r.page(rows.stream().map(w -> Store.pick(w, "id", "applyStatus", "dateCreate", "poundage", "withdrawAmount")).toList());
    }

    static JsonElement capitalDetails(Req r) {
        String userId = s(r.user(), "userId");
        String type = r.has("accountType") ? r.str("accountType") : "1";
        List<JsonObject> rows = r.store.where("capitalDetails", c -> userId.equals(s(c, "userId")) && type.equals(s(c, "accountType")));
        rows.sort(Store.newestFirst("dateCreate"));
        return r.page(rows.stream().map(c -> Store.pick(c, "id", "typeName", "incomeAmount", "expenditureAmount", "balance", "dateCreate")).toList());
    }

    // ---------------------------------------------------------------- dividends

    /**
     * The user's share of each dividend paid by projects the user holds: myBonusRate = held / raised amount of the
     * project, myBonus = that share of the stage's total.
     */
    static JsonElement myInProBonus(Req r) {
        Store st = r.store;
        String userId = s(r.user(), "userId");
        List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonObject h : st.where("bonusHolders", h -> userId.equals(s(h, "userId")))) {
            JsonObject p = st.find("projects", "id", s(h, "projectId"));
            double rate = Store.d(h, "investAmount") / Store.d(p, "investAmount");
            for (JsonObject b : st.where("bonuses", b -> s(h, "projectId").equals(s(b, "projectId")))) {
                JsonObject o = Store.pick(b, "projectId", "bonusStage", "bonusTime", "bonusTotalAmount");
                o.addProperty("projectName", s(p, "projectName"));
                o.addProperty("myBonusRate", String.format("%.4f", rate));
                o.addProperty("myBonus", money(Store.d(b, "bonusTotalAmount") * rate));
                rows.add(o);
            }
        }
        rows.sort(Comparator.comparing((JsonObject o) -> s(o, "bonusTime")).reversed());
        return r.page(rows);
    }
}
