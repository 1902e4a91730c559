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
