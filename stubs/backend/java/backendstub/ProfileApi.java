/*
 * Part of the stand-in for the app's backend (not part of the app): profile, avatar upload, investor information, invitations.
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backendstub.Store.s;

final class ProfileApi {
    private ProfileApi() {
    }

    static void register(Map<String, BackendStub.Handler> r) {
        r.put("user/perCenter/v/baseInfo", ProfileApi::baseInfo);
        r.put("user/investorManage/v/investorDetail", ProfileApi::investorDetail);
    }

    // ---------------------------------------------------------------- shared helpers

    /** The logged-in user; a userId parameter naming someone else is refused. */
    static JsonObject me(Req r) {
        JsonObject u = r.user();
        if (r.has("userId") && !r.str("userId").equals(s(u, "userId"))) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "无权操作该用户信息");
        }
        return u;
    }

    /** The user's row of "profiles" (city, address, introduction), made when absent. */
    static JsonObject profile(Store st, String userId) {
        JsonObject p = st.find("profiles", "userId", userId);
        if (p == null) {
            p = new JsonObject();
            p.addProperty("userId", userId);
            if (!st.db.has("profiles")) {
                st.db.add("profiles", new JsonArray());
            }
            st.db.getAsJsonArray("profiles").add(p);
        }
        return p;
    }

    /** An ID number shown with its middle hidden. */
    static String maskIdCard(String idCard) {
        return idCard.length() > 8 ? idCard.substring(0, 4) + "**********" + idCard.substring(idCard.length() - 4) : idCard;
    }

    /** Province and city names of the profile's cityId ("" when unset). */
    static void addCity(Store st, JsonObject out, String cityId) {
        JsonObject c = cityId.isEmpty() ? null : st.find("cities", "regionId", cityId);
        out.addProperty("provinceId", c == null ? "" : s(c, "provinceId"));
        out.addProperty("provinceName", c == null ? "" : s(c, "province"));
        out.addProperty("cityId", c == null ? "" : s(c, "regionId"));
        out.addProperty("cityName", c == null ? "" : s(c, "city"));
    }

    /** The fields both the personal and the organisation base info send. */
    static JsonObject base(Store st, JsonObject u) {
        JsonObject p = profile(st, s(u, "userId"));
        JsonObject o = Store.pick(u, "userId", "userName", "nickName", "realName", "tranPasswordStatus");
        o.addProperty("idCard", "1".equals(s(u, "userStatus")) ? maskIdCard(s(u, "idCard")) : "");
        o.addProperty("mobile", "1".equals(s(u, "mobileStatus")) ? s(u, "mobile") : "");
        o.addProperty("email", "1".equals(s(u, "emailStatus")) ? s(u, "email") : "");
        o.addProperty("userPicUrl", s(u, "imageUrl"));
        o.addProperty("address", s(p, "address"));
        o.addProperty("introduction", s(p, "introduction"));
        addCity(st, o, s(p, "cityId"));
        return o;
    }

    // ---------------------------------------------------------------- base info

    /** GET: the user's base info as data.singleResult; PUT: sets nickName, address, cityId and/or introduction. */
    static JsonElement baseInfo(Req r) {
        JsonObject u = me(r);
        Store st = r.store;
        if (!"PUT".equals(r.method) && !"POST".equals(r.method)) {
            JsonObject d = new JsonObject();
            d.add("singleResult", base(st, u));
            return d;
        }
        JsonObject p = profile(st, s(u, "userId"));
        boolean any = false;
        if (r.params.has("nickName")) {
            String nick = r.str("nickName");
            if (nick.trim().isEmpty()) {
                throw new BackendStub.ApiError(Store.BAD_PARAM, "昵称不能为空");
            }
            if (nick.length() < 4 || nick.length() > 20) {
                throw new BackendStub.ApiError(Store.BAD_PARAM, "昵称长度必须在4-20个字符之间");
            }
            for (JsonObject other : st.all("users")) {
                if (nick.equals(s(other, "nickName")) && !s(other, "userId").equals(s(u, "userId"))) {
                    throw new BackendStub.ApiError(Store.BAD_PARAM, "该昵称已被使用");
                }
            }
            u.addProperty("nickName", nick);
            any = true;
        }
        if (r.params.has("address")) {
            String address = r.str("address").trim();
            if (address.isEmpty()) {
                throw new BackendStub.ApiError(Store.BAD_PARAM, "地址不能为空");
            }
            p.addProperty("address", address);
            any = true;
        }
        if (r.params.has("cityId")) {
            if (st.find("cities", "regionId", r.str("cityId")) == null) {
                throw new BackendStub.ApiError(Store.BAD_PARAM, "所选城市不存在");
            }
            p.addProperty("cityId", r.str("cityId"));
            any = true;
        }
        if (r.params.has("introduction")) {
            if (r.str("introduction").isEmpty()) {
                throw new BackendStub.ApiError(Store.BAD_PARAM, "机构说明不能为空");
            }
            p.addProperty("introduction", r.str("introduction"));
            any = true;
        }
        if (!any) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "没有要修改的内容");
        }
        return null;
    }

    // ---------------------------------------------------------------- investors

    /** Names of the investConfigs of a type whose ids are in a comma list. */
    static JsonArray configNames(Store st, String type, String ids) {
        JsonArray names = new JsonArray();
        for (String id : ids.split(",")) {
            for (JsonObject c : st.where("investConfigs", c -> type.equals(s(c, "type")))) {
                if (id.trim().equals(s(c, "id"))) {
                    names.add(s(c, "name"));
                }
            }
        }
        return names;
    }

    /** A user's investment cases, newest first; onlyApproved keeps those with checkStatus 2. */
    static List<JsonObject> cases(Store st, String userId, boolean onlyApproved) {
        List<JsonObject> rows = st.where("investCases",
                c -> userId.equals(s(c, "userId")) && (!onlyApproved || "2".equals(s(c, "checkStatus"))));
        rows.sort(Store.newestFirst("dateCreate"));
        return rows;
    }

    /** One certified investor's public profile: attention and experience names, approved cases. */
    static JsonElement investorDetail(Req r) {
        Store st = r.store;
        String id = r.required("id");
        JsonObject u = st.find("users", "userId", id);
        JsonObject inv = st.find("investors", "userId", id);
        if (u == null || inv == null || Store.d(u, "userQualification") < 2) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "该投资人不存在");
        }
        JsonObject d = new JsonObject();
        d.add("attentionNameList", configNames(st, "3", s(inv, "attentionDirection")));
        d.add("investExpeNameList", configNames(st, "4",
                s(inv, inv.has("investExpe") ? "investExpe" : "investmentExperience")));
        JsonObject single = Store.pick(u, "userId", "nickName", "imageUrl", "userType", "userQualification");
        JsonObject p = profile(st, id);
        addCity(st, single, s(p, "cityId"));
        single.add("investCases", Store.array(new ArrayList<>(cases(st, id, true))));
        d.add("singleResult", single);
        return d;
    }
}
