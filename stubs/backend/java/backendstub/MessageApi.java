/*
 * Part of the stand-in for the app's backend (not part of the app): private letters between users
 * (conversations, chat pages, sending, newest unread, deleting a conversation for one side) and the
 * certified investors (users with an investors row) by qualification, type and city. Letters live in
 * the "chats" table: id, senderId, receiverId, content, dateSend, readStatus ("1" read by the
 * receiver), senderDel / receiverDel ("1" deleted by that side).
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backendstub.Store.s;

final class MessageApi {
    private MessageApi() {
    }

    static void register(Map<String, BackendStub.Handler> r) {
        r.put("user/letterMessage/v/currentUserLetter", MessageApi::conversations);
        r.put("user/letterMessage/v/letterDelStatus", MessageApi::deleteConversations);
        r.put("user/letterMessage/v/letterDetail_APP", MessageApi::chatPage);
        r.put("user/letterMessage/v/sendUserLetterMessage", MessageApi::send);
        r.put("user/letterMessage/v/newestLetter", MessageApi::newest);
        r.put("user/investorManage/v/investorList", MessageApi::investors);
        r.put("user/investorManage/v/muchInvestorCity", MessageApi::investorCities);
    }

    /** The other party of a letter as seen by userId. */
    private static String other(JsonObject c, String userId) {
        return userId.equals(s(c, "senderId")) ? s(c, "receiverId") : s(c, "senderId");
    }

    /** Letters userId sent or received and has not deleted, oldest first. */
    private static List<JsonObject> mine(Store st, String userId) {
        List<JsonObject> rows = st.where("chats", c -> (userId.equals(s(c, "senderId")) && !"1".equals(s(c, "senderDel")))
                || (userId.equals(s(c, "receiverId")) && !"1".equals(s(c, "receiverDel"))));
        rows.sort(Store.newestFirst("dateSend").reversed());
        return rows;
    }

    private static long millis(JsonObject c) {
        return LocalDateTime.parse(s(c, "dateSend"), Store.TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** A letter as the app reads it: ids, the other party's nickName / imageUrl, content, datediff (ms). */
    private static JsonObject view(Store st, JsonObject c, String userId) {
        JsonObject o = Store.pick(c, "id", "senderId", "receiverId", "content");
        JsonObject u = st.find("users", "userId", other(c, userId));
        o.addProperty("nickName", u == null ? "" : s(u, "nickName"));
        o.addProperty("imageUrl", u == null ? "" : s(u, "imageUrl"));
        o.addProperty("datediff", millis(c));
        o.addProperty("dateSend", s(c, "dateSend"));
        return o;
    }

    /** One row per other party: the latest letter and the count of unread ones received, newest first. */
    static JsonElement conversations(Req r) {
        Store st = r.store;
        String userId = s(r.user(), "userId");
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        Map<String, Integer> unread = new LinkedHashMap<>();
        for (JsonObject c : mine(st, userId)) {
            String other = other(c, userId);
            latest.put(other, c);
            if (userId.equals(s(c, "receiverId")) && !"1".equals(s(c, "readStatus"))) {
                unread.merge(other, 1, Integer::sum);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : latest.entrySet()) {
            JsonObject o = view(st, e.getValue(), userId);
            o.addProperty("readNum", unread.getOrDefault(e.getKey(), 0));
            rows.add(o);
        }
        rows.sort(Store.newestFirst("dateSend"));
        return r.page(rows);
    }

    /** ids: letter ids (comma list); each one's whole conversation is deleted for the current user. */
    static JsonElement deleteConversations(Req r) {
        Store st = r.store;
        String userId = s(r.user(), "userId");
        List<String> ids = Arrays.asList(r.required("ids").split(","));
        Set<String> others = new LinkedHashSet<>();
        for (JsonObject c : mine(st, userId)) {
            if (ids.contains(s(c, "id"))) {
                others.add(other(c, userId));
            }
        }
        if (others.isEmpty()) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "私信不存在");
        }
        for (JsonObject c : mine(st, userId)) {
            if (others.contains(other(c, userId))) {
                c.addProperty(userId.equals(s(c, "senderId")) ? "senderDel" : "receiverDel", "1");
            }
        }
        return null;
    }

    /** The conversation with receiverId, newest page first; the letters received in it become read. */
    static JsonElement chatPage(Req r) {
        Store st = r.store;
        String userId = s(r.user(), "userId");
        String otherId = r.required("receiverId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : mine(st, userId)) {
            if (otherId.equals(other(c, userId))) {
                if (userId.equals(s(c, "receiverId"))) {
                    c.addProperty("readStatus", "1");
                }
                rows.add(0, view(st, c, userId));
            }
        }
        return r.page(rows);
    }

    /** Sends content to receiverId. */
    static JsonElement send(Req r) {
        Store st = r.store;
        String userId = s(r.user(), "userId");
        String receiverId = r.required("receiverId");
        String content = r.str("content").trim();
        if (content.isEmpty()) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "发送内容不能为空");
        }
        if (content.length() > 500) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "发送内容不能超过500字");
        }
        if (receiverId.equals(userId) || st.find("users", "userId", receiverId) == null) {
            throw new BackendStub.ApiError(Store.NO_SUCH_USER, "收信人不存在");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", "c" + (st.all("chats").size() + 1) + "_" + System.nanoTime() % 100000);
        c.addProperty("senderId", userId);
        c.addProperty("receiverId", receiverId);
        c.addProperty("content", content);
        c.addProperty("dateSend", Store.now());
        c.addProperty("readStatus", "0");
        if (!st.db.has("chats")) {
            st.db.add("chats", new JsonArray());
        }
        st.db.getAsJsonArray("chats").add(c);
        return null;
    }

    /** Unread letters from senderId to the current user, grouped by sender; they become read. */
    static JsonElement newest(Req r) {
        Store st = r.store;
        String userId = s(r.user(), "userId");
        String senderId = r.str("senderId");
        JsonArray data = new JsonArray();
        for (JsonObject c : mine(st, userId)) {
            if (userId.equals(s(c, "receiverId")) && !"1".equals(s(c, "readStatus"))
                    && (senderId.isEmpty() || senderId.equals(s(c, "senderId")))) {
                c.addProperty("readStatus", "1");
                JsonObject m = new JsonObject();
                m.addProperty("content", s(c, "content"));
                m.addProperty("datediff", millis(c));
                data.add(m);
            }
        }
        JsonArray list = new JsonArray();
        if (data.size() > 0) {
            JsonObject u = st.find("users", "userId", senderId);
            JsonObject o = new JsonObject();
            o.addProperty("senderId", senderId);
            o.addProperty("nickName", u == null ? "" : s(u, "nickName"));
            o.addProperty("imageUrl", u == null ? "" : s(u, "imageUrl"));
            o.add("data", data);
            list.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return d;
    }

    /** The city of a user's profile (cityId in the cities table), or null. */
    private static JsonObject city(Store st, JsonObject u) {
        JsonObject p = st.find("profiles", "userId", s(u, "userId"));
        return p == null ? null : st.find("cities", "regionId", s(p, "cityId"));
    }

    /** Certified investors: qualification 2 认购人 or 3 领投人 with an investor profile. */
    private static List<JsonObject> allInvestors(Store st) {
        return st.where("users", u -> Store.d(u, "userQualification") >= 2 && st.find("investors", "userId", s(u, "userId")) != null);
    }

    /** Investors (qualification 2 认购人, 3 领投人), filtered by userQualification, userType and cityName (comma list). */
    static JsonElement investors(Req r) {
        Store st = r.store;
        List<String> cities = Arrays.asList(r.str("cityName").split(","));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : allInvestors(st)) {
            if ((r.has("userQualification") && Store.d(u, "userQualification") != Double.parseDouble(r.str("userQualification")))
                    || (r.has("userType") && !r.str("userType").equals(s(u, "userType")))
                    || (r.has("cityName") && (city(st, u) == null || !cities.contains(s(city(st, u), "city"))))) {
                continue;
            }
            JsonObject o = Store.pick(u, "userId", "nickName", "imageUrl", "userType");
            String userId = s(u, "userId");
            String cityName = city(st, u) == null ? "" : s(city(st, u), "city");
            o.addProperty("userQualification", String.valueOf((int) Store.d(u, "userQualification")));
            o.addProperty("descr", s(st.find("investors", "userId", userId), "description"));
            o.addProperty("cityName", cityName);
            o.addProperty("1".equals(s(u, "userType")) ? "perCityName" : "orgCityName", cityName);
            o.addProperty("investCases", String.valueOf(st.where("investCases",
                    c -> userId.equals(s(c, "userId")) && "3".equals(s(c, "checkStatus"))).size()));
            rows.add(o);
        }
        return r.page(rows);
    }

    /** The cities where investors live, as {regionId, name}. */
    static JsonElement investorCities(Req r) {
        Store st = r.store;
        JsonArray list = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        for (JsonObject u : allInvestors(st)) {
            JsonObject c = city(st, u);
            if (c != null && seen.add(s(c, "regionId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("regionId", s(c, "regionId"));
                o.addProperty("name", s(c, "city"));
                list.add(o);
            }
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return d;
    }
}
