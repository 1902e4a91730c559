/*
 * Part of the stand-in for the app's backend (not part of the app): projects — the paged project
 * list and the computed project row (progress, remaining days) other endpoints reuse.
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Set;

import static backendstub.Store.s;

final class ProjectApi {
    private ProjectApi() {
    }

    static void register(Map<String, BackendStub.Handler> r) {
        r.put("bus/equityProject/v/projectList", ProjectApi::projectList);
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
}
