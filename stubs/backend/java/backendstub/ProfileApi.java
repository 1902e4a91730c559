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

/**
 * Answers profile requests against the in-memory Store. register maps request paths to handlers,
 * and maps the raw "upload/" prefix to uploaded, which serves stored picture bytes. Several
 * handlers get the logged-in user through me, which refuses a userId parameter naming someone
 * else. Handlers read or change rows of the store's JSON tables in place and answer with a
 * singleResult, a list or a page, or null after a change. A profile row, or the uploads table, is
 * created when first needed. Setting an avatar takes two calls in order: uploadFile keeps the
 * picture as Base64 under a random batchNumber and url, then userImage sets that url on the user
 * only if the batchNumber, the url and the owner all match. Failures are thrown as
 * BackendStub.ApiError with a Store code and a message.
 */
final class ProfileApi {
    private ProfileApi() {
    }

    static void register(Map<String, BackendStub.Handler> r) {
        r.put("user/perCenter/v/baseInfo", ProfileApi::baseInfo);
        r.put("user/investorManage/v/investorDetail", ProfileApi::investorDetail);
        r.put("user/company/v/basicInfo", ProfileApi::companyInfo);
        r.put("home/appData/v/uploadFile", ProfileApi::uploadFile);
        r.put("user/perCenter/v/userImage", ProfileApi::userImage);
        BackendStub.RAW.put("upload/", ProfileApi::uploaded);
        r.put("user/perCenter/v/userCerfMsg", ProfileApi::personalInvestor);
        r.put("user/company/v/investAuthenInfo", ProfileApi::organizationInvestor);
        r.put("user/investCaseManage/v/userInvestCase", ProfileApi::myCases);
        r.put("user/investCaseManage/v/investCase", ProfileApi::deleteCase);
        r.put("user/myInviters/v/findUserInviteFriend.do", ProfileApi::inviteCode);
        r.put("user/myInviters/v/findUserInviters.do", ProfileApi::invitees);
    }

    /** Reward per registered invitee (points). */
    static final int INVITE_REWARD = 20;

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

    /** A user's investment cases, newest first; onlyApproved keeps those approved (checkStatus 3; 1 under review, 2 refused). */
    static List<JsonObject> cases(Store st, String userId, boolean onlyApproved) {
        List<JsonObject> rows = st.where("investCases",
                c -> userId.equals(s(c, "userId")) && (!onlyApproved || "3".equals(s(c, "checkStatus"))));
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

    /** The logged-in user's certified-investor row (qualification 2 or 3 and a profile of that user type). */
    private static JsonObject myInvestor(Req r, String userType) {
        JsonObject u = me(r);
        JsonObject inv = r.store.find("investors", "userId", s(u, "userId"));
        if (Store.d(u, "userQualification") < 2 || inv == null) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "你未完成认购人认证，请到电脑端完成认购人认证！");
        }
        if (!userType.equals(s(u, "userType"))) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "1".equals(userType) ? "机构用户请查看机构认购人信息" : "个人用户请查看个人认购人信息");
        }
        return inv;
    }

    /** The personal certified-investor profile with the user's approved cases. */
    static JsonElement personalInvestor(Req r) {
        JsonObject u = me(r);
        JsonObject o = myInvestor(r, "1").deepCopy();
        o.addProperty("userName", s(u, "userName"));
        o.addProperty("realName", s(u, "realName"));
        addCity(r.store, o, s(profile(r.store, s(u, "userId")), "cityId"));
        o.add("investCases", Store.array(cases(r.store, s(u, "userId"), true)));
        JsonObject d = new JsonObject();
        d.add("singleResult", o);
        return d;
    }

    /** The organisation certified-investor profile (company of the user) with its approved cases. */
    static JsonElement organizationInvestor(Req r) {
        JsonObject u = me(r);
        JsonObject o = myInvestor(r, "2").deepCopy();
        o.addProperty("realName", s(u, "realName"));
        o.addProperty("idCard", maskIdCard(s(u, "idCard")));
        o.addProperty("companyName", company(r.store, u, "companName"));
        addCity(r.store, o, s(profile(r.store, s(u, "userId")), "cityId"));
        o.add("investCases", Store.array(cases(r.store, s(u, "userId"), true)));
        JsonObject d = new JsonObject();
        d.add("singleResult", o);
        return d;
    }

    /** The user's cases, all check states, as data.list (paged by reqPageNum / maxResults). */
    static JsonElement myCases(Req r) {
        JsonObject u = me(r);
        JsonObject page = r.page(cases(r.store, s(u, "userId"), false)).getAsJsonObject("pageResult");
        JsonObject d = new JsonObject();
        d.add("list", page.get("list"));
        d.addProperty("recordCount", page.get("recordCount").getAsInt());
        return d;
    }

    /** Deletes one of the user's refused cases (checkStatus 2); others stay. */
    static JsonElement deleteCase(Req r) {
        JsonObject u = r.user();
        String id = r.required("id");
        JsonObject c = r.store.find("investCases", "id", id);
        if (c == null || !s(c, "userId").equals(s(u, "userId"))) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "认购案例不存在");
        }
        if (!"2".equals(s(c, "checkStatus"))) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "只能删除审核不通过的案例");
        }
        r.store.db.getAsJsonArray("investCases").remove(c);
        return null;
    }

    // ---------------------------------------------------------------- organisation

    /** A company field: what certification stored on the user, else the seeded companies row. */
    static String company(Store st, JsonObject u, String key) {
        if (u.has(key)) {
            return s(u, key);
        }
        JsonObject c = st.find("companies", "userId", s(u, "userId"));
        return c == null ? "" : s(c, key);
    }

    /** The enterprise user's base info with its company's certification fields. */
    static JsonElement companyInfo(Req r) {
        JsonObject u = me(r);
        if (!"2".equals(s(u, "userType"))) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "个人用户请查看个人基本信息");
        }
        JsonObject o = base(r.store, u);
        for (String k : new String[]{"companName", "bankLicenses", "businessContacts", "businessLicenseNo", "creditCode",
                "orgCode", "taxCode", "threeCertifiTogether"}) {
            o.addProperty(k, company(r.store, u, k));
        }
        JsonObject d = new JsonObject();
        d.add("singleResult", o);
        return d;
    }

    // ---------------------------------------------------------------- avatar

    /** Stores the picture of a multipart upload (field "file", JPEG or PNG); answers its url and batchNumber. */
    static JsonElement uploadFile(Req r) {
        JsonObject u = r.user();
        byte[] picture = multipartFile(r.body);
        boolean jpeg = picture.length > 3 && (picture[0] & 0xff) == 0xff && (picture[1] & 0xff) == 0xd8;
        boolean png = picture.length > 8 && picture[0] == (byte) 0x89 && picture[1] == 'P' && picture[2] == 'N' && picture[3] == 'G';
        if (!jpeg && !png) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "请上传jpg或png格式的图片");
        }
        String batch = java.util.UUID.randomUUID().toString().replace("-", "");
        JsonObject up = new JsonObject();
        up.addProperty("batchNumber", batch);
        up.addProperty("userId", s(u, "userId"));
        up.addProperty("url", "/upload/head/" + batch + (jpeg ? ".jpg" : ".png"));
        up.addProperty("contentType", jpeg ? "image/jpeg" : "image/png");
        up.addProperty("data", java.util.Base64.getEncoder().encodeToString(picture));
        if (!r.store.db.has("uploads")) {
            r.store.db.add("uploads", new JsonArray());
        }
        r.store.db.getAsJsonArray("uploads").add(up);
        return Store.pick(up, "url", "batchNumber");
    }

    /** The bytes of the part named "file" of a multipart/form-data body. */
    private static byte[] multipartFile(byte[] body) {
        String text = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        if (!text.startsWith("--") || eol < 0) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "缺少上传文件");
        }
        String boundary = text.substring(0, eol);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"file\"")) {
                String data = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                return data.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
            }
        }
        throw new BackendStub.ApiError(Store.BAD_PARAM, "缺少上传文件");
    }

    /** Serves an uploaded picture at its url (404 for any other path). */
    static BackendStub.Raw uploaded(Req r) {
        JsonObject up = r.store.find("uploads", "url", "/" + r.path);
        return up == null ? null : new BackendStub.Raw(s(up, "contentType"), java.util.Base64.getDecoder().decode(s(up, "data")));
    }

    /** Makes one of the user's uploads (imageUrl + imageId = its batchNumber) the user's avatar. */
    static JsonElement userImage(Req r) {
        JsonObject u = me(r);
        JsonObject up = r.store.find("uploads", "batchNumber", r.required("imageId"));
        if (up == null || !s(up, "userId").equals(s(u, "userId")) || !s(up, "url").equals(r.required("imageUrl"))) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "图片不存在，请重新上传");
        }
        u.addProperty("imageUrl", s(up, "url"));
        return null;
    }

    // ---------------------------------------------------------------- invitations

    /** The user's invite code (made on first ask when the user has none). */
    static JsonElement inviteCode(Req r) {
        JsonObject u = r.user();
        if (s(u, "extensionCode").isEmpty()) {
            String code;
            do {
                code = String.format("%06d", new java.util.Random().nextInt(1_000_000));
            } while (r.store.find("users", "extensionCode", code) != null);
            u.addProperty("extensionCode", code);
        }
        JsonObject o = new JsonObject();
        o.addProperty("extensionCode", s(u, "extensionCode"));
        JsonObject d = new JsonObject();
        d.add("singleResult", o);
        return d;
    }

    /** Users who registered with the user's invite code, newest first, and the reward they earned. */
    static JsonElement invitees(Req r) {
        JsonObject u = r.user();
        String userId = s(u, "userId");
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> invited = r.store.where("users", o -> userId.equals(s(o, "inviterId")));
        invited.sort(Store.newestFirst("registerTime"));
        for (JsonObject o : invited) {
            JsonObject row = new JsonObject();
            row.addProperty("beInvitedUserName", s(o, "userName"));
            row.addProperty("registerDate", s(o, "registerTime").length() >= 10 ? s(o, "registerTime").substring(0, 10) : "");
            rows.add(row);
        }
        JsonObject d = r.page(rows);
        JsonObject stat = new JsonObject();
        stat.addProperty("inviterNum", String.valueOf(rows.size()));
        stat.addProperty("totalReward", String.valueOf(rows.size() * INVITE_REWARD));
        d.add("statResult", stat);
        return d;
    }
}
