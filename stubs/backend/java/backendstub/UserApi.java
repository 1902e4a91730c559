/*
 * Part of the stand-in for the app's backend (not part of the app): login (MD5 password check,
 * random token kept in memory, lock after repeated wrong passwords), the account summary and the
 * user's system messages (letters).
 */
package backendstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backendstub.Store.s;

final class UserApi {
    /** Wrong passwords in a row that lock an account. */
    static final int MAX_FAILURES = 5;

    private UserApi() {
    }

    static void register(Map<String, BackendStub.Handler> r) {
        r.put("home/frontLogin/v/loginCheck", UserApi::loginCheck);
        r.put("home/appData/v/userInfoForApp", UserApi::userInfo);
        r.put("user/sysNotice/v/sysInforms", UserApi::letters);
        r.put("user/sysNotice/v/sysInform", UserApi::readLetter);
        r.put("user/sysNotice/v/sysInform/batch", UserApi::readLetters);
    }

    /** userName (user name, mobile or e-mail) + password (MD5 hex) -> the login info with a new token. */
    static JsonElement loginCheck(Req r) {
        String name = r.required("userName");
        String md5 = r.required("password");
        Store st = r.store;
        JsonObject u = st.find("users", "userName", name);
        if (u == null) {
            u = st.find("users", "mobile", name);
        }
        if (u == null) {
            u = st.find("users", "email", name);
        }
        if (u == null) {
            throw new BackendStub.ApiError(Store.NO_SUCH_USER, "用户不存在");
        }
        String userId = s(u, "userId");
        int failures = st.failures.getOrDefault(userId, 0);
        if (failures >= MAX_FAILURES || "1".equals(s(u, "locked"))) {
            throw new BackendStub.ApiError(Store.LOCKED, "账户已被锁定，请联系客服");
        }
        if (!md5.equalsIgnoreCase(s(u, "password"))) {
            st.failures.put(userId, ++failures);
            if (failures >= MAX_FAILURES) {
                throw new BackendStub.ApiError(Store.LOCKED, "密码错误次数过多，账户已被锁定");
            }
            throw new BackendStub.ApiError(Store.WRONG_PASSWORD, "密码错误，还可尝试" + (MAX_FAILURES - failures) + "次");
        }
        st.failures.remove(userId);
        String token = UUID.randomUUID().toString().replace("-", "");
        st.sessions.put(token, userId);
        u.addProperty("lastLoginIp", r.str("loginIp"));
        u.addProperty("lastLoginTime", Store.now());
        JsonObject info = Store.pick(u, "userId", "userName", "userType", "nickName", "realName", "mobile", "email",
                "imageUrl", "userStatus", "mobileStatus", "emailStatus", "safeStatus", "idcardStatus",
                "tranPasswordStatus", "bandcardBind", "partyStatus", "userQualification");
        info.addProperty("remainAmount", remainAmount(u));
        String idCard = s(u, "idCard");
        info.addProperty("idCard2", idCard.length() > 8 ? idCard.substring(0, 4) + "**********" + idCard.substring(idCard.length() - 4) : idCard);
        info.addProperty("token", token);
        return info;
    }

    private static String remainAmount(JsonObject u) {
        return Store.money(Store.available(u));
    }

    /** The logged-in user's account summary as data.singleResult. */
    static JsonElement userInfo(Req r) {
        JsonObject u = r.user();
        if (r.has("userId") && !r.str("userId").equals(s(u, "userId"))) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "无权查看该用户信息");
        }
        Store st = r.store;
        String userId = s(u, "userId");
        JsonObject o = Store.pick(u, "userId", "nickName", "imageUrl", "userStatus", "safeStatus", "emailStatus",
                "balance", "frozenAmount", "bandcardBind", "partyStatus", "userQualification", "tranPasswordStatus");
        o.addProperty("phoneStatus", s(u, "mobileStatus"));
        o.addProperty("remainAmount", remainAmount(u));
        o.addProperty("followProjectCount", String.valueOf(u.has("attentions") ? u.getAsJsonArray("attentions").size() : 0));
        o.addProperty("leadProjectCount", String.valueOf(st.where("investments",
                i -> userId.equals(s(i, "userId")) && "1".equals(s(i, "isLeadInvestor"))).size()));
        o.addProperty("launchProjectCount", String.valueOf(st.where("projects", p -> userId.equals(s(p, "launcherId"))).size()));
        o.addProperty("isReadMessage", String.valueOf(st.where("letters",
                l -> userId.equals(s(l, "userId")) && !"1".equals(s(l, "noticeStatus"))).size()));
        o.addProperty("isReadLetter", String.valueOf(st.where("chats",
                c -> userId.equals(s(c, "receiverId")) && !"1".equals(s(c, "readStatus"))).size()));
        JsonObject d = new JsonObject();
        d.add("singleResult", o);
        return d;
    }

    private static List<JsonObject> myLetters(Req r) {
        String userId = s(r.user(), "userId");
        return r.store.where("letters", l -> userId.equals(s(l, "userId")));
    }

    /** The user's letters, newest first; letterType 0 order messages, 1 service notices, absent all. */
    static JsonElement letters(Req r) {
        List<JsonObject> rows = myLetters(r);
        rows.removeIf(l -> r.has("letterType") && !r.str("letterType").equals(s(l, "letterType")));
        rows.sort(Store.newestFirst("dateSend"));
        return r.page(rows.stream().map(l -> Store.pick(l, "id", "dateSend", "noticeStatus", "content",
                "platformName", "letterType")).toList());
    }

    /** Marks one of the user's letters read. */
    static JsonElement readLetter(Req r) {
        String id = r.required("id");
        JsonObject letter = myLetters(r).stream().filter(l -> id.equals(s(l, "id"))).findFirst()
                .orElseThrow(() -> new BackendStub.ApiError(Store.NOT_FOUND, "消息不存在"));
        letter.addProperty("noticeStatus", "1");
        return null;
    }

    /** Marks letters read: all of the user's with appIngnoreAll=1, else those in ids (comma list). */
    static JsonElement readLetters(Req r) {
        List<JsonObject> mine = myLetters(r);
        List<String> ids = Arrays.asList(r.str("ids").split(","));
        if (!"1".equals(r.str("appIngnoreAll")) && !r.has("ids")) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "请选择要标记的消息");
        }
        for (JsonObject l : mine) {
            if ("1".equals(r.str("appIngnoreAll")) || ids.contains(s(l, "id"))) {
                l.addProperty("noticeStatus", "1");
            }
        }
        return null;
    }
}
