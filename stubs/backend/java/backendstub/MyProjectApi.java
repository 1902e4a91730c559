/*
 * Part of the stand-in for the app's backend (not part of the app): my followed, subscribed, led,
 * followed-invest and originated projects — followed projects and unfollowing, subscriptions by
 * state, reservation records, lead / follow applications by state with the failure reason, paying
 * an accepted application through the H5 pay page (ProjectApi's orders, kind "investPay") and
 * revoking one, the projects a user originated (list, delete) and the dividends of those projects.
 *
 * Tables (see ProjectApi): "investRecords" (isLeadInvestor "0" subscription, "1" lead, "2" follow;
 * status RecognitionStatus: 7 待提交, 1 待确认, 2 已接受 (by the initiator, outside the app; calmEnd
 * ends its cooling-off period), 3 已撤销, 5 已认投, 8 已失败 with failureReason), "reservations",
 * "projects" (launcherId = the initiator; projectEstimate of an application in 万 as sent; sellShares in percent, finalValuation in yuan),
 * "dividends". A followed project is a project id in the user's "attentions"; its favoriteId is
 * that project id.
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;
import java.util.Set;

import static backendstub.Store.available;
import static backendstub.Store.money;
import static backendstub.Store.s;
import static backendstub.Store.wan;

/**
 * register binds each path to its handler. For "collect/v/collectOrClick" it wraps the handler
 * registered there before, so DELETE goes to unfollow. It also sends to unfollow when no handler
 * was registered. It also adds paid as ProjectApi's "investPay" callback. The list handlers filter
 * investRecords by kind and by their project's state through inState, sort newest first and page.
 * A project lookup that finds nothing throws NOT_FOUND and fails the whole list. Payment only
 * works on applications with status "2". payDetails shows the rest, investAmount minus
 * earnestMoney, and investPay opens a ProjectApi order for it, tagged with recordId. When that
 * order is paid, paid takes the rest plus the earnest from the balance. It then lowers
 * frozenAmount by the earnest, sets the status to "5", and adds the amount and one investor to the
 * project. revoke also lowers frozenAmount by the earnest and sets the status to "3".
 */
final class MyProjectApi {
    private MyProjectApi() {
    }

    static void register(Map<String, BackendStub.Handler> r) {
        r.put("bus/equityProject/v/collectOrClick", MyProjectApi::attentions);
        BackendStub.Handler follow = r.get("collect/v/collectOrClick");
        r.put("collect/v/collectOrClick", req -> "DELETE".equals(req.method) || follow == null ? unfollow(req) : follow.handle(req));
        r.put("bus/investmentProject/v/investList", MyProjectApi::investList);
        r.put("bus/reservateData/v/findReservateRecord.do", MyProjectApi::reservations);
        r.put("bus/investmentProject/v/leadOrInvestorList", MyProjectApi::applications);
        r.put("bus/investmentProject/v/leadOrInvestorCallFailureDetails", MyProjectApi::failureDetails);
        r.put("finance/investPayRevoke/v/investPayDetails", MyProjectApi::payDetails);
        r.put("finance/investPayRevoke/v/investPay", MyProjectApi::investPay);
        r.put("finance/investPayRevoke/v/investRevoke", MyProjectApi::revoke);
        r.put("bus/project/v/initiateProjectList", MyProjectApi::originated);
        r.put("bus/project/v/delProject", MyProjectApi::deleteProject);
        r.put("bus/projectDividends/v/myProBonus", MyProjectApi::myDividends);
        ProjectApi.PAID.put("investPay", MyProjectApi::paid);
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject project(Store st, String id) {
        JsonObject p = st.find("projects", "id", id);
        if (p == null) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "项目不存在");
        }
        return p;
    }

    private static String name(Store st, String table, String id) {
        JsonObject o = st.find(table, "id", id);
        return o == null ? "" : s(o, "name");
    }

    /** Lead "1", follow "2", else a subscription (""). */
    static String kind(JsonObject inv) {
        String k = s(inv, "isLeadInvestor");
        return "1".equals(k) || "2".equals(k) ? k : "";
    }

    /** rzz 认购中 / 预告中 / 预约中, rzcg 认购成功 / 分红中 / 已清算, rzsb 认购失败. */
    private static boolean inState(JsonObject p, String state) {
        int status = ProjectApi.status(p);
        switch (state) {
            case "rzz":
                return status == 5 || status == 10 || status == 11 || status == 12;
            case "rzcg":
                return status == 6 || status == 8 || status == 9;
            case "rzsb":
                return status == 7;
            default:
                return true;
        }
    }

    private static double sum(Store st, String projectId, String kind, Set<String> statuses) {
        return st.where("investRecords", i -> projectId.equals(s(i, "projectId")) && kind.equals(kind(i))
                && (statuses == null || statuses.contains(s(i, "status")))).stream().mapToDouble(i -> Store.d(i, "investAmount")).sum();
    }

    /** The user's own application (lead or follow) by id. */
    private static JsonObject application(Req r, String id) {
        String userId = s(r.user(), "userId");
        JsonObject a = r.store.find("investRecords", "id", id);
        if (a == null || !userId.equals(s(a, "userId")) || kind(a).isEmpty()) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "认投记录不存在");
        }
        return a;
    }

    // ---------------------------------------------------------------- followed projects

    /** The user's followed projects, paged, in the order followed. */
    static JsonElement attentions(Req r) {
        JsonObject u = r.user();
        List<JsonObject> rows = new java.util.ArrayList<>();
        JsonArray ids = u.has("attentions") ? u.getAsJsonArray("attentions") : new JsonArray();
        for (JsonElement id : ids) {
            JsonObject p = r.store.find("projects", "id", id.getAsString());
            if (p != null) {
                JsonObject v = ProjectApi.view(p);
                v.addProperty("favoriteId", s(p, "id"));
                v.addProperty("leadAmount", money(sum(r.store, s(p, "id"), "1", Set.of("5"))));
                v.addProperty("followAmount", money(sum(r.store, s(p, "id"), "2", Set.of("5"))));
                v.addProperty("createId", s(p, "launcherId"));
                rows.add(v);
            }
        }
        return r.page(rows);
    }

    /** Removes one followed project (favoriteId) of the user. */
    static JsonElement unfollow(Req r) {
        JsonObject u = r.user();
        String id = r.required("favoriteId");
        JsonArray ids = u.has("attentions") ? u.getAsJsonArray("attentions") : new JsonArray();
        for (int i = 0; i < ids.size(); i++) {
            if (id.equals(ids.get(i).getAsString())) {
                ids.remove(i);
                return null;
            }
        }
        throw new BackendStub.ApiError(Store.NOT_FOUND, "未关注该项目");
    }

    // ---------------------------------------------------------------- subscriptions, reservations

    /** The user's subscriptions whose project is in projectStatus (rzz / rzcg / rzsb), newest first. */
    static JsonElement investList(Req r) {
        String userId = s(r.user(), "userId");
        String state = r.str("projectStatus");
        Store st = r.store;
        List<JsonObject> rows = st.where("investRecords", i -> userId.equals(s(i, "userId")) && kind(i).isEmpty() && "5".equals(s(i, "status"))
                && inState(project(st, s(i, "projectId")), state));
        rows.sort(Store.newestFirst("dateCreate"));
        return r.page(rows.stream().map(i -> {
            JsonObject p = project(st, s(i, "projectId"));
            JsonObject v = ProjectApi.view(p);
            double target = Store.d(p, "financingTarget");
            JsonObject o = Store.pick(v, "projectId", "projectName", "projectPic", "appImageUrl", "financingRate");
            o.addProperty("id", s(i, "id"));
            o.addProperty("projectStatus", String.valueOf(ProjectApi.status(p)));
            o.addProperty("raiseAmount", wan(Store.d(p, "investAmount")));
            o.addProperty("financingTarget", wan(target));
            o.addProperty("investAmount", money(Store.d(i, "investAmount")));
            o.addProperty("paymentRate", String.format("%.2f", target > 0 ? Store.d(i, "investAmount") * 100 / target : 0));
            o.addProperty("bonusPeriods", name(st, "phases", s(p, "phase")));
            o.addProperty("dateCreate", s(i, "dateCreate"));
            o.addProperty("addr", s(p, "orientation"));
            return o;
        }).toList());
    }

    /** The user's reservations, newest first. */
    static JsonElement reservations(Req r) {
        String userId = s(r.user(), "userId");
        Store st = r.store;
        List<JsonObject> rows = st.where("reservations", v -> userId.equals(s(v, "userId")));
        rows.sort(Store.newestFirst("dateCreate"));
        return r.page(rows.stream().map(v -> {
            JsonObject p = project(st, s(v, "projectId"));
            JsonObject o = Store.pick(v, "id", "projectId", "dateCreate");
            o.addProperty("projectName", s(p, "projectName"));
            // shares: the amount in units of the project's increment
            double share = Store.d(p, "increasing") > 0 ? Store.d(p, "increasing") : 1;
            o.addProperty("reservationNum", String.valueOf((int) (Store.d(v, "reservationAmount") / share)));
            o.addProperty("reservationAmount", money(Store.d(v, "reservationAmount")));
            return o;
        }).toList());
    }

    // ---------------------------------------------------------------- lead / follow applications

    /** The user's applications of type (1 lead, 2 follow) whose project is in projectStatus, newest first. */
    static JsonElement applications(Req r) {
        JsonObject u = r.user();
        String userId = s(u, "userId");
        String type = r.required("type");
        String state = r.str("projectStatus");
        Store st = r.store;
        List<JsonObject> rows = st.where("investRecords", i -> userId.equals(s(i, "userId")) && type.equals(kind(i))
                && inState(project(st, s(i, "projectId")), state));
        rows.sort(Store.newestFirst("dateCreate"));
        return r.page(rows.stream().map(a -> applicationRow(st, a)).toList());
    }

    private static JsonObject applicationRow(Store st, JsonObject a) {
        JsonObject p = project(st, s(a, "projectId"));
        JsonObject v = ProjectApi.view(p);
        JsonObject launcher = st.find("users", "userId", s(p, "launcherId"));
        double target = Store.d(p, "financingTarget");
        JsonObject o = Store.pick(v, "projectId", "projectName", "projectPic", "appImageUrl", "financingRate");
        o.addProperty("id", s(a, "id"));
        o.addProperty("initiatorId", s(p, "launcherId"));
        o.addProperty("projectStatus", ProjectApi.status(p));
        o.addProperty("addr", s(p, "orientation"));
        o.addProperty("industry", name(st, "industries", s(p, "industry")));
        o.addProperty("bonusPeriods", name(st, "phases", s(p, "phase")));
        o.addProperty("status", (int) Store.d(a, "status"));
        o.addProperty("financingTarget", money(target));
        o.addProperty("raiseAmount", money(Store.d(p, "investAmount")));
        o.addProperty("leadAmount", wan(sum(st, s(p, "id"), "1", Set.of("5"))));
        o.addProperty("followAmount", wan(sum(st, s(p, "id"), "2", Set.of("5"))));
        o.addProperty("investAmount", wan(Store.d(a, "investAmount")));
        o.addProperty("projectEstimate", money(Store.d(a, "projectEstimate")));
        o.addProperty("projectFinalValuation", wan(Store.d(p, "finalValuation")));
        o.addProperty("paymentRate", String.format("%.2f", target > 0 ? Store.d(a, "investAmount") * 100 / target : 0));
        o.addProperty("calmDay", String.valueOf(Math.max(0, Store.daysUntil(a, "calmEnd"))));
        o.addProperty("isPay", payable(a) ? "1" : "0");
        o.addProperty("dateCreate", s(a, "dateCreate"));
        o.addProperty("investType", kind(a));
        o.addProperty("raiseAccountId", s(p, "launcherId"));
        o.addProperty("raiseAccountNickName", launcher == null ? "" : s(launcher, "nickName"));
        o.addProperty("raiseAccountPicUrl", launcher == null ? "" : s(launcher, "imageUrl"));
        o.addProperty("failureReason", failureReason(a));
        return o;
    }

    /** Why a failed application failed (status 8, or its project's financing failed). */
    static JsonElement failureDetails(Req r) {
        JsonObject a = application(r, r.required("applyId"));
        JsonObject p = project(r.store, s(a, "projectId"));
        if (!"8".equals(s(a, "status")) && ProjectApi.status(p) != 7) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "该认投未失败");
        }
        JsonObject o = new JsonObject();
        o.addProperty("projectName", s(p, "projectName"));
        o.addProperty("failureReason", failureReason(a));
        JsonObject d = new JsonObject();
        d.add("singleResult", o);
        return d;
    }

    /** An application's own failure reason, else its project's financing failed. */
    private static String failureReason(JsonObject a) {
        return s(a, "failureReason").isEmpty() ? "项目认购期满未达到融资目标" : s(a, "failureReason");
    }

    /** Whether the application waits for its payment: accepted (2) by the initiator. */
    private static boolean payable(JsonObject a) {
        return "2".equals(s(a, "status"));
    }

    private static double payAmount(JsonObject a) {
        return Store.d(a, "investAmount") - Store.d(a, "earnestMoney");
    }

    /** What paying an application costs: amount, earnest money already paid, the rest, the balance. */
    static JsonElement payDetails(Req r) {
        JsonObject u = r.user();
        JsonObject a = application(r, r.required("investApplyId"));
        if (!payable(a)) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "该认投当前不需要打款");
        }
        JsonObject p = project(r.store, s(a, "projectId"));
        JsonObject o = new JsonObject();
        o.addProperty("valuations", Store.d(p, "finalValuation") > 0 ? money(Store.d(p, "finalValuation")) : "0");
        o.addProperty("sellSharess", s(p, "sellShares").isEmpty() ? "0" : s(p, "sellShares"));
        o.addProperty("investAmount", money(Store.d(a, "investAmount")));
        o.addProperty("earnestMoney", money(Store.d(a, "earnestMoney")));
        o.addProperty("payAmounts", money(payAmount(a)));
        o.addProperty("availableAmount", money(available(u)));
        JsonObject d = new JsonObject();
        d.add("singleResult", o);
        return d;
    }

    /** Hands out the escrow's pay page (HTML) for one payable application. */
    static JsonElement investPay(Req r) {
        JsonObject u = r.user();
        JsonObject a = application(r, r.required("investApplyId"));
        if (r.has("projectId") && !r.str("projectId").equals(s(a, "projectId"))) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "项目与认投记录不符");
        }
        if (!payable(a)) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "该认投当前不需要打款");
        }
        JsonObject o = ProjectApi.newOrder(r.store, u, s(a, "projectId"), "investPay", payAmount(a),
                "https://www.portal.example/platform/pay/callback.action?jsonDataString=%7B%22code%22%3A%22000000%22%7D");
        o.addProperty("recordId", s(a, "id"));
        return new JsonPrimitive(ProjectApi.payPage(r.store, o));
    }

    /**
     * Paying the order of an application: the rest is taken from the balance and the earnest money
     * frozen at the application is used up; the application is invested (5) and counts for the
     * project.
     */
    static void paid(Store st, JsonObject o) {
        JsonObject u = st.find("users", "userId", s(o, "userId"));
        JsonObject a = st.find("investRecords", "id", s(o, "recordId"));
        double amount = Store.d(o, "amount");
        if (!payable(a)) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "该认投当前不需要打款");
        }
        if (amount > available(u) + 0.001) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "账户余额不足");
        }
        double earnest = Store.d(a, "earnestMoney");
        MoneyApi.changeBalance(st, u, "认投打款", -amount - earnest);
        u.addProperty("frozenAmount", money(Math.max(0, Store.d(u, "frozenAmount") - earnest)));
        a.addProperty("status", "5");
        a.addProperty("payTime", Store.now());
        JsonObject p = st.find("projects", "id", s(a, "projectId"));
        p.addProperty("investAmount", Store.d(p, "investAmount") + Store.d(a, "investAmount"));
        p.addProperty("investNumber", (int) Store.d(p, "investNumber") + 1);
    }

    /** Revokes a waiting (1) or accepted (2) application; its frozen earnest money is released. */
    static JsonElement revoke(Req r) {
        JsonObject u = r.user();
        JsonObject a = application(r, r.required("investApplyId"));
        if (!"1".equals(s(a, "status")) && !"2".equals(s(a, "status"))) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "该认投当前不能撤销");
        }
        u.addProperty("frozenAmount", money(Math.max(0, Store.d(u, "frozenAmount") - Store.d(a, "earnestMoney"))));
        a.addProperty("status", "3");
        a.addProperty("dateRevoke", Store.now());
        return null;
    }

    // ---------------------------------------------------------------- originated projects, dividends

    /** The projects the user originated, newest first; amounts in 万. */
    static JsonElement originated(Req r) {
        String userId = s(r.user(), "userId");
        Store st = r.store;
        List<JsonObject> rows = st.where("projects", p -> userId.equals(s(p, "launcherId")));
        rows.sort(Store.newestFirst("dateCreate"));
        return r.page(rows.stream().map(p -> {
            JsonObject v = ProjectApi.view(p);
            String id = s(p, "id");
            JsonObject o = Store.pick(v, "projectId", "projectName", "projectPic", "appImageUrl", "financingRate");
            o.addProperty("projectStatus", ProjectApi.status(p));
            o.addProperty("sellShares", s(p, "sellShares").isEmpty() ? "0" : s(p, "sellShares"));
            o.addProperty("financingTarget", money(Store.d(p, "financingTarget")));
            o.addProperty("dateProjectOpen", s(p, "startDate"));
            o.addProperty("investAmount", wan(Store.d(p, "investAmount")));
            o.addProperty("paymentAmount", wan(st.where("investRecords", i -> id.equals(s(i, "projectId"))
                    && "5".equals(s(i, "status"))).stream().mapToDouble(i -> Store.d(i, "investAmount")).sum()));
            o.addProperty("raiseDays", String.valueOf(Math.max(0, java.time.temporal.ChronoUnit.DAYS.between(
                    java.time.LocalDate.parse(s(p, "startDate").substring(0, 10)), java.time.LocalDate.parse(s(p, "endDate").substring(0, 10))))));
            o.addProperty("remainDays", String.valueOf(Math.max(0, Store.daysUntil(p, "endDate"))));
            o.addProperty("personLetterNum", "0");
            JsonObject lead = st.where("investRecords", i -> id.equals(s(i, "projectId")) && "1".equals(kind(i))
                    && "5".equals(s(i, "status"))).stream().findFirst().orElse(null);
            JsonObject leader = lead == null ? null : st.find("users", "userId", s(lead, "userId"));
            o.addProperty("leader", leader == null ? "" : s(leader, "nickName"));
            o.addProperty("leadAmount", wan(lead == null ? 0 : Store.d(lead, "investAmount")));
            o.addProperty("investmentNumber", String.valueOf((int) Store.d(p, "investNumber")));
            return o;
        }).toList());
    }

    /** Deletes one of the user's projects that is not submitted (1) or was refused (3). */
    static JsonElement deleteProject(Req r) {
        String userId = s(r.user(), "userId");
        JsonObject p = project(r.store, r.required("projectId"));
        if (!userId.equals(s(p, "launcherId"))) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "项目不存在");
        }
        int status = ProjectApi.status(p);
        if (status != 1 && status != 3) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "只有待提交或审核不通过的项目可以删除");
        }
        r.store.db.getAsJsonArray("projects").remove(p);
        return null;
    }

    /** The dividends of the projects the user originated, newest first. */
    static JsonElement myDividends(Req r) {
        String userId = s(r.user(), "userId");
        Store st = r.store;
        List<JsonObject> rows = st.where("dividends", d -> userId.equals(s(project(st, s(d, "projectId")), "launcherId")));
        rows.sort(Store.newestFirst("bonusTime"));
        return r.page(rows.stream().map(d -> {
            JsonObject p = project(st, s(d, "projectId"));
            JsonObject o = Store.pick(d, "projectId", "bonusTime", "bonusStage");
            o.addProperty("applyId", s(d, "id"));
            o.addProperty("projectName", s(p, "projectName"));
            o.addProperty("financingTarget", money(Store.d(p, "financingTarget")));
            o.addProperty("bonusTotalAmount", money(Store.d(d, "bonusTotal")));
            return o;
        }).toList());
    }
}
