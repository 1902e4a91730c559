/*
 * Part of the stand-in for the app's backend (not part of the app): site content — the home/life
 * summary (banners, project sections, notices), news/notice lists and details, agreements (also as
 * web pages) and the site info.
 */
package backendstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backendstub.Store.array;
import static backendstub.Store.s;

final class SiteApi {
    private SiteApi() {
    }

    static void register(Map<String, BackendStub.Handler> r) {
        r.put("site/totalMessage/v/fronTotalMessage", SiteApi::totalMessage);
        r.put("site/media/v/reportList", SiteApi::reportList);
        r.put("site/media/v/reportDetail", SiteApi::reportDetail);
        r.put("site/siteSet/v/clauseList", SiteApi::clauseList);
        r.put("home/appData/v/tSiteInfoForApp", SiteApi::siteInfo);
        BackendStub.RAW.put("front/common/showAgreement.html", SiteApi::agreementPage);
        BackendStub.RAW.put("activity/", SiteApi::bannerPage);
    }

    /**
     * Home and life summary: banners on show (by sort), projects by section (zcz 认购中 5, ygz 预告中
     * 10, yyz 预约中 11, cg 成功 6/8/9), hot and other projects, the latest notices (type 1) and
     * news (type 2), and platform totals.
     */
    static JsonElement totalMessage(Req r) {
        Store st = r.store;
        JsonObject d = new JsonObject();
        List<JsonObject> ads = st.where("advertise", a -> "1".equals(s(a, "status")));
        ads.sort(Comparator.comparingDouble(a -> Store.d(a, "sort")));
        d.add("advertise", array(ads.stream().map(a -> Store.pick(a, "id", "title", "pictureUrl", "partnerUrl")).toList()));
        List<JsonObject> shown = ProjectApi.shown(st);
        d.add("zczProjects", ProjectApi.views(shown, Set.of(5)));
        d.add("ygzProjects", ProjectApi.views(shown, Set.of(10)));
        d.add("yyzProjects", ProjectApi.views(shown, Set.of(11)));
        d.add("cgProjects", ProjectApi.views(shown, Set.of(6, 8, 9)));
        d.add("hotProject", array(shown.stream().filter(p -> "1".equals(s(p, "isHot"))).map(ProjectApi::view).toList()));
        d.add("ordProject", array(shown.stream().filter(p -> !"1".equals(s(p, "isHot"))).map(ProjectApi::view).toList()));
        d.add("InvestmentInfo", array(latest(st, "1", "", 5)));
        d.add("InvestmentDynamicInfo", array(latest(st, "2", "", 5)));
        double pay = 0;
        double bonus = 0;
        int success = 0;
        for (JsonObject p : shown) {
            pay += Store.d(p, "investAmount");
            bonus += Store.d(p, "totalBonus");
            int status = ProjectApi.status(p);
            success += status == 6 || status == 8 || status == 9 ? 1 : 0;
        }
        JsonObject total = new JsonObject();
        total.addProperty("payAmount", String.format("%.2f", pay));
        total.addProperty("finSucPrj", String.valueOf(success));
        total.addProperty("totalBonus", String.format("%.2f", bonus));
        d.add("indexTotalMessage", total);
        return d;
    }

    /** Published media of a type (and notice type, when given), newest first, as list rows. */
    private static List<JsonObject> latest(Store st, String type, String noticeType, int limit) {
        List<JsonObject> rows = st.where("media", m -> "1".equals(s(m, "publishStatus"))
                && (type.isEmpty() || type.equals(s(m, "investmentInfoType")))
                && (noticeType.isEmpty() || noticeType.equals(s(m, "noticeType"))));
        rows.sort(Store.newestFirst("dateCreate"));
        return rows.stream().limit(limit).map(m -> row(m, false)).toList();
    }

    /** A media item as sent: in lists infoContent is the text of the content cut to 60 characters. */
    private static JsonObject row(JsonObject m, boolean full) {
        JsonObject o = Store.pick(m, "id", "infoTitle", "sourceFrom", "pictureUrl", "dateCreate", "publishStatus",
                "investmentInfoType", "noticeType");
        String html = s(m, "content");
        String text = html.replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
        o.addProperty("infoContent", full ? html : text.length() > 60 ? text.substring(0, 60) + "…" : text);
        return o;
    }

    /** Paged published media; investmentInfoType 1 notices, 2 news, 3 farm course; noticeType optional. */
    static JsonElement reportList(Req r) {
        return r.page(latest(r.store, r.str("investmentInfoType"), r.str("noticeType"), Integer.MAX_VALUE));
    }

    static JsonElement reportDetail(Req r) {
        JsonObject m = r.store.find("media", "id", r.required("id"));
        if (m == null || !"1".equals(s(m, "publishStatus"))) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "该资讯不存在或已下线");
        }
        return row(m, true);
    }

    static JsonElement clauseList(Req r) {
        JsonObject d = new JsonObject();
        d.add("list", array(r.store.all("protocols")));
        return d;
    }

    /** The web page of one agreement (showAgreement.html?id=N, e.g. the privacy policy), from the clauseList rows. */
    static BackendStub.Raw agreementPage(Req r) {
        JsonObject p = r.store.find("protocols", "id", r.str("id"));
        return p == null ? null : BackendStub.Raw.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + s(p, "protocolTitle") + "</title></head><body><h3>" + s(p, "protocolTitle") + "</h3>"
                + s(p, "protocolContent") + "</body></html>");
    }

    /** The page a banner links to (its partnerUrl under activity/): its title and content. */
    static BackendStub.Raw bannerPage(Req r) {
        JsonObject a = r.store.where("advertise", o -> s(o, "partnerUrl").endsWith("/" + r.path)).stream().findFirst().orElse(null);
        return a == null ? null : BackendStub.Raw.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + s(a, "title") + "</title></head><body><h3>" + s(a, "title") + "</h3>" + s(a, "content") + "</body></html>");
    }

    static JsonElement siteInfo(Req r) {
        JsonObject d = new JsonObject();
        d.add("singleResult", r.store.db.getAsJsonObject("site"));
        return d;
    }
}
