/*
 * Part of the stand-in for the app's backend (not part of the app): registration, SMS codes, password recovery, certification, regions and banks.
 * SMS codes: a random 6-digit code per target (phone or e-mail) and type (1 register, 2 bind, 5 find login
 * password, 33 find trade password), kept in the table "smsCodes" of the state, printed on the log, valid for
 * CODE_MINUTES minutes; other handlers check it with checkCode / verified.
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.regex.Pattern;

import static backendstub.Store.s;

final class AccountApi {
    /** Wrong SMS code. */
    static final String WRONG_CODE = "200011";
    /** No SMS code sent for this target and type, or it has expired. */
    static final String NO_CODE = "200012";
    /** Phone, e-mail or user name already registered. */
    static final String REGISTERED = "200019";
    static final int CODE_MINUTES = 10;
    /** User name taken. */
    static final String NAME_TAKEN = "200018";
    /** Already certified. */
    static final String CERTIFIED = "200020";
    /** ID card number certified by another user. */
    static final String ID_USED = "200021";

    static final Pattern USER_NAME = Pattern.compile("^[A-Za-z]\\w{5,17}$");
    static final Pattern MD5 = Pattern.compile("^[0-9a-fA-F]{32}$");
    static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5]{2,20}([·•][\\u4e00-\\u9fa5]+)*$");
    static final Pattern BANK_LICENSE = Pattern.compile("^[A-Za-z]\\d{13}$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    static void register(Map<String, BackendStub.Handler> r) {
        r.put("system/common/v/provincialLeague", AccountApi::provincialLeague);
        r.put("user/bankCardManage/v/bankCardList.do", AccountApi::bankList);
        r.put("common/message/v/verifyCode", AccountApi::verifyCode);
        r.put("common/message/v/commonVerifyCode", AccountApi::commonVerifyCode);
        r.put("home/frontRegister/v/userNameUnique", AccountApi::userNameUnique);
        r.put("home/frontRegister/v/frontUserInfo", AccountApi::registerUser);
        r.put("home/frontLogin/v/password", AccountApi::resetPassword);
        r.put("home/certification/v/personCertification", AccountApi::personCertification);
        r.put("home/certification/v/organizationCertification", AccountApi::organizationCertification);
    }

    /** Without provinceId: data.proviceList; with it: that province's cities as data.cityList. */
    static JsonElement provincialLeague(Req r) {
        Store st = r.store;
        JsonObject d = new JsonObject();
        if (!r.has("provinceId")) {
            d.add("proviceList", Store.array(st.all("provinces")));
            return d;
        }
        String id = r.str("provinceId");
        if (st.find("provinces", "provinceId", id) == null) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "省份不存在");
        }
        d.add("cityList", Store.array(st.where("cities", c -> id.equals(s(c, "provinceId")))));
        return d;
    }

    /** The banks a card can be of, as data.list. */
    static JsonElement bankList(Req r) {
        JsonObject d = new JsonObject();
        d.add("list", Store.array(r.store.all("banks").stream().map(b -> Store.pick(b, "id", "bankName")).toList()));
        return d;
    }

    /**
     * Registers userName (letter first, 6-18 letters, digits, _) with password (MD5 hex) for a mobile whose
     * register code (type 1) was verified; userType 1 personal, 2 enterprise; extensionCode: an existing
     * user's invite code, or empty.
     */
    static JsonElement registerUser(Req r) {
        Store st = r.store;
        String name = r.required("userName");
        String md5 = r.required("password");
        String mobile = r.required("mobile");
        String userType = r.required("userType");
        if (!USER_NAME.matcher(name).matches()) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "用户名格式不正确");
        }
        if (!MD5.matcher(md5).matches()) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "密码格式不正确");
        }
        if (!"1".equals(userType) && !"2".equals(userType)) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "用户类型错误");
        }
        if (userByName(st, name) != null) {
            throw new BackendStub.ApiError(NAME_TAKEN, "用户名已存在");
        }
        if (userByName(st, mobile) != null) {
            throw new BackendStub.ApiError(REGISTERED, "手机号码已注册");
        }
        JsonObject inviter = null;
        if (r.has("extensionCode")) {
            inviter = st.find("users", "extensionCode", r.str("extensionCode"));
            if (inviter == null) {
                throw new BackendStub.ApiError(Store.BAD_PARAM, "邀请码不存在");
            }
        }
        if (!verified(st, mobile, "1")) {
            throw new BackendStub.ApiError(NO_CODE, "请先验证手机号码");
        }
        int n = st.all("users").size() + 1;
        while (st.find("users", "userId", "u" + (3000 + n)) != null) {
            n++;
        }
        JsonObject u = new JsonObject();
        u.addProperty("userId", "u" + (3000 + n));
        u.addProperty("userName", name);
        u.addProperty("password", md5.toLowerCase());
        u.addProperty("userType", Integer.parseInt(userType));
        u.addProperty("nickName", name);
        u.addProperty("mobile", mobile);
        for (String k : new String[]{"userStatus", "emailStatus", "safeStatus", "idcardStatus", "tranPasswordStatus", "bandcardBind", "partyStatus"}) {
            u.addProperty(k, "0");
        }
        u.addProperty("mobileStatus", "1");
        u.addProperty("userQualification", 0);
        u.addProperty("balance", "0.00");
        u.addProperty("frozenAmount", "0.00");
        u.add("attentions", new JsonArray());
        u.addProperty("extensionCode", String.format("%06d", RANDOM.nextInt(1_000_000)));
        if (inviter != null) {
            u.addProperty("inviterId", s(inviter, "userId"));
        }
        u.addProperty("registerSource", r.str("source"));
        u.addProperty("registerTime", Store.now());
        st.db.getAsJsonArray("users").add(u);
        return null;
    }

    /** New login password (MD5 hex) for userName (the phone) with the SMS code it got for type 5. */
    static JsonElement resetPassword(Req r) {
        Store st = r.store;
        String phone = r.required("userName");
        String md5 = r.required("password");
        if (!MD5.matcher(md5).matches()) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "密码格式不正确");
        }
        JsonObject u = userByName(st, phone);
        if (u == null) {
            throw new BackendStub.ApiError(Store.NO_SUCH_USER, "该手机号码未注册");
        }
        checkCode(st, phone, "5", r.required("code"));
        verified(st, phone, "5");
        u.addProperty("password", md5.toLowerCase());
        st.failures.remove(s(u, "userId"));
        return null;
    }

    /**
     * Personal real-name certification of the logged-in personal user: Chinese name, 18-digit ID card
     * (checksum) not certified by another user, bank, region, card number (Luhn), branch and phone; stores
     * the name and ID card, marks the user certified and keeps the card in "bankCards".
     */
    static JsonElement personCertification(Req r) {
        Store st = r.store;
        JsonObject u = r.user();
        if (!"1".equals(s(u, "userType"))) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "企业用户请进行企业认证");
        }
        if ("1".equals(s(u, "idcardStatus"))) {
            throw new BackendStub.ApiError(CERTIFIED, "您已完成实名认证");
        }
        String realName = r.required("realName").trim();
        String idCard = r.required("idCard").trim().toUpperCase();
        if (!CHINESE_NAME.matcher(realName).matches()) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "姓名格式不正确");
        }
        checkIdCard(st, u, idCard);
        JsonObject bank = st.find("banks", "id", r.required("bankId"));
        if (bank == null) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "开户银行不存在");
        }
        JsonObject city = st.find("cities", "regionId", r.required("regionId"));
        if (city == null) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "开户所在地不存在");
        }
        String card = r.required("cardNumber").trim();
        if (!luhn(card)) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "银行卡号错误");
        }
        if (!card.equals(r.str("cardNumber2").trim())) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "确认卡号与银行卡卡号不一致");
        }
        String branch = r.required("branchName").trim();
        String phone = r.required("phone").trim();
        if (!MOBILE.matcher(phone).matches()) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "银行预留手机号格式不正确");
        }
        u.addProperty("realName", realName);
        u.addProperty("idCard", idCard);
        u.addProperty("idcardStatus", "1");
        u.addProperty("userStatus", "1");
        JsonObject c = new JsonObject();
        c.addProperty("id", "c" + (st.all("bankCards").size() + 1) + s(u, "userId"));
        c.addProperty("userId", s(u, "userId"));
        c.addProperty("name", realName);
        c.addProperty("bankId", s(bank, "id"));
        c.addProperty("bankName", s(bank, "bankName"));
        c.addProperty("branchName", branch);
        c.addProperty("cardNumber", card);
        c.addProperty("regionId", s(city, "regionId"));
        c.addProperty("province", s(city, "province"));
        c.addProperty("city", s(city, "city"));
        c.addProperty("phone", phone);
        c.addProperty("dateCreate", Store.now());
        if (!st.db.has("bankCards")) {
            st.db.add("bankCards", new JsonArray());
        }
        st.db.getAsJsonArray("bankCards").add(c);
        return null;
    }

    /**
     * Enterprise certification of the logged-in enterprise user: legal person's Chinese name and ID card,
     * company name, bank licence (a letter and 13 digits), the credit code (threeCertifi Y, checksum) or
     * the organisation code, business licence and tax codes (N), a Chinese contact name; stored on the user.
     */
    static JsonElement organizationCertification(Req r) {
        Store st = r.store;
        JsonObject u = r.user();
        if (!"2".equals(s(u, "userType"))) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "个人用户请进行实名认证");
        }
        if ("1".equals(s(u, "idcardStatus")) && u.has("companName")) {
            throw new BackendStub.ApiError(CERTIFIED, "您已完成企业认证");
        }
        String realName = r.required("realName").trim();
        String idCard = r.required("idCard").trim().toUpperCase();
        if (!CHINESE_NAME.matcher(realName).matches()) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "法人姓名格式不正确");
        }
        checkIdCard(st, u, idCard);
        String company = r.required("companyName").trim();
        String licence = r.required("bankLicenses").trim();
        if (!BANK_LICENSE.matcher(licence).matches()) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "开户银行许可证编号不正确");
        }
        boolean three = "Y".equalsIgnoreCase(r.required("threeCertifi"));
        if (three) {
            if (!creditCode(r.required("creditCode").trim())) {
                throw new BackendStub.ApiError(Store.BAD_PARAM, "社会信用代码不正确");
            }
        } else {
            r.required("orgCode");
            r.required("busLicenseNo");
            r.required("taxCode");
        }
        String contact = r.required("busContacts").trim();
        if (!CHINESE_NAME.matcher(contact).matches()) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "企业联系人格式不正确");
        }
        String mobile = r.required("mobile").trim();
        if (!MOBILE.matcher(mobile).matches()) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "手机号格式不正确");
        }
        if (r.has("email") && !EMAIL.matcher(r.str("email").trim()).matches()) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "联系人邮箱格式不正确");
        }
        u.addProperty("realName", realName);
        u.addProperty("idCard", idCard);
        u.addProperty("companName", company);
        u.addProperty("bankLicenses", licence);
        u.addProperty("threeCertifiTogether", three ? "y" : "n");
        u.addProperty("creditCode", three ? r.str("creditCode").trim() : "");
        u.addProperty("orgCode", three ? "" : r.str("orgCode").trim());
        u.addProperty("businessLicenseNo", three ? "" : r.str("busLicenseNo").trim());
        u.addProperty("taxCode", three ? "" : r.str("taxCode").trim());
        u.addProperty("businessContacts", contact);
        if (r.has("email") && s(u, "email").isEmpty()) {
            u.addProperty("email", r.str("email").trim());
        }
        u.addProperty("idcardStatus", "1");
        u.addProperty("userStatus", "1");
        return null;
    }

    /** Refuses an ID card number with a wrong date or check digit, or one another user has certified. */
    private static void checkIdCard(Store st, JsonObject u, String idCard) {
        boolean ok = idCard.matches("^\\d{17}[\\dX]$");
        if (ok) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
            }
            ok = "10X98765432".charAt(sum % 11) == idCard.charAt(17);
            try {
                java.time.LocalDate.parse(idCard.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            } catch (java.time.format.DateTimeParseException e) {
                ok = false;
            }
        }
        if (!ok) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "身份证号码不正确");
        }
        for (JsonObject o : st.where("users", o -> idCard.equalsIgnoreCase(s(o, "idCard")) && "1".equals(s(o, "idcardStatus")))) {
            if (o != u) {
                throw new BackendStub.ApiError(ID_USED, "该身份证号已被其他账户认证");
            }
        }
    }

    private static boolean luhn(String card) {
        if (!card.matches("^\\d{15,19}$")) {
            return false;
        }
        int sum = 0;
        for (int i = card.length() - 1, k = 0; i >= 0; i--, k++) {
            int n = card.charAt(i) - '0';
            if (k % 2 == 1) {
                n = n * 2 > 9 ? n * 2 - 9 : n * 2;
            }
            sum += n;
        }
        return sum % 10 == 0;
    }

    private static boolean creditCode(String code) {
        String chars = "0123456789ABCDEFGHJKLMNPQRTUWXY";
        int[] w = {1, 3, 9, 27, 19, 26, 16, 17, 20, 29, 25, 13, 8, 24, 10, 30, 28};
        String c = code.toUpperCase();
        if (c.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            int v = chars.indexOf(c.charAt(i));
            if (v < 0) {
                return false;
            }
            sum += v * w[i];
        }
        return chars.charAt((31 - sum % 31) % 31) == c.charAt(17);
    }

    /** The user whose mobile, e-mail or user name is name, or null. */
    static JsonObject userByName(Store st, String name) {
        for (String key : new String[]{"mobile", "email", "userName"}) {
            JsonObject u = st.find("users", key, name);
            if (u != null) {
                return u;
            }
        }
        return null;
    }

    /** userName (phone with loginType 1, e-mail with 2, else a user name): 000000 when free, 200019 when taken. */
    static JsonElement userNameUnique(Req r) {
        String name = r.required("userName").trim();
        String type = r.str("loginType");
        if ("1".equals(type) && !MOBILE.matcher(name).matches()) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "手机号码格式不正确");
        }
        if ("2".equals(type) && !EMAIL.matcher(name).matches()) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "邮箱格式不正确");
        }
        if (userByName(r.store, name) != null) {
            throw new BackendStub.ApiError(REGISTERED, "1".equals(type) ? "手机号码已注册" : "2".equals(type) ? "邮箱已注册" : "用户名已存在");
        }
        return null;
    }

    /** Sends (prints) a new code to verifyMethod for type; the target must suit the type. */
    static JsonElement verifyCode(Req r) {
        String target = r.required("verifyMethod").trim();
        String type = r.required("type");
        if (!MOBILE.matcher(target).matches() && !EMAIL.matcher(target).matches()) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "手机号码或邮箱格式不正确");
        }
        JsonObject owner = userByName(r.store, target);
        switch (type) {
            case "1":
                if (owner != null) {
                    throw new BackendStub.ApiError(REGISTERED, "手机号码已注册");
                }
                break;
            case "2":
                if (owner != null) {
                    throw new BackendStub.ApiError(REGISTERED, "该号码已被其他账户绑定");
                }
                break;
            case "5":
            case "33":
                if (owner == null) {
                    throw new BackendStub.ApiError(Store.NO_SUCH_USER, "该手机号码未注册");
                }
                break;
            default:
                throw new BackendStub.ApiError(Store.BAD_PARAM, "验证码类型错误");
        }
        JsonObject row = codeRow(r.store, target, type);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("target", target);
            row.addProperty("type", type);
            table(r.store).add(row);
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        row.addProperty("code", code);
        row.addProperty("sentAt", System.currentTimeMillis());
        row.addProperty("verified", "0");
        System.err.println("[backendstub] SMS code for " + target + " (type " + type + "): " + code);
        return null;
    }

    /** Checks verifyCode against the last code sent to verifyMethod for type and marks it verified. */
    static JsonElement commonVerifyCode(Req r) {
        checkCode(r.store, r.required("verifyMethod").trim(), r.required("type"), r.required("verifyCode"));
        return null;
    }

    /** Refuses unless code is the unexpired code last sent to target for type; then marks it verified. */
    static JsonObject checkCode(Store st, String target, String type, String code) {
        JsonObject row = codeRow(st, target, type);
        if (row == null || System.currentTimeMillis() - row.get("sentAt").getAsLong() > CODE_MINUTES * 60_000L) {
            throw new BackendStub.ApiError(NO_CODE, "验证码已失效，请重新获取");
        }
        if (!s(row, "code").equals(code.trim())) {
            throw new BackendStub.ApiError(WRONG_CODE, "验证码错误");
        }
        row.addProperty("verified", "1");
        return row;
    }

    /** Whether the code last sent to target for type was verified (and has not expired); consumes it. */
    static boolean verified(Store st, String target, String type) {
        JsonObject row = codeRow(st, target, type);
        boolean ok = row != null && "1".equals(s(row, "verified"))
                && System.currentTimeMillis() - row.get("sentAt").getAsLong() <= CODE_MINUTES * 60_000L;
        if (ok) {
            table(st).remove(row);
        }
        return ok;
    }

    private static JsonObject codeRow(Store st, String target, String type) {
        for (JsonObject o : st.all("smsCodes")) {
            if (target.equals(s(o, "target")) && type.equals(s(o, "type"))) {
                return o;
            }
        }
        return null;
    }

    private static JsonArray table(Store st) {
        if (!st.db.has("smsCodes")) {
            st.db.add("smsCodes", new JsonArray());
        }
        return st.db.getAsJsonArray("smsCodes");
    }
}
