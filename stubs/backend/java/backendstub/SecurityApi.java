/*
 * Part of the stand-in for the app's backend (not part of the app): passwords, bound phone and e-mail, security settings.
 * Changes the stored user: "password" and "tradePassword" (MD5 hex as the app sends them), "tranPasswordStatus",
 * "mobile"/"mobileStatus" and "email"/"emailStatus", which baseInfo, userInfoForApp and loginCheck then read.
 * A trade password already set is replaced without the old one only after an SMS code of type 33 (find trade
 * password) sent to the user's mobile was verified (AccountApi.commonVerifyCode).
 */
package backendstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static backendstub.Store.s;

final class SecurityApi {
    private SecurityApi() {
    }

    static void register(Map<String, BackendStub.Handler> r) {
        r.put("user/perCenter/v/userPassword", SecurityApi::userPassword);
        r.put("user/perCenter/v/settingTradePwd", SecurityApi::settingTradePwd);
        r.put("user/perCenter/v/userMobile", SecurityApi::userMobile);
        r.put("user/perCenter/v/userEmail", SecurityApi::userEmail);
    }

    /** The logged-in user; a userId parameter naming someone else is refused. */
    private static JsonObject me(Req r) {
        JsonObject u = r.user();
        if (r.has("userId") && !r.str("userId").equals(s(u, "userId"))) {
            throw new BackendStub.ApiError(Store.NOT_FOUND, "无权操作该用户信息");
        }
        return u;
    }

    /** oldPassword + newPassword (MD5 hex): the old one must be the stored one, the new one another. */
    static JsonElement userPassword(Req r) {
        JsonObject u = me(r);
        String old = r.required("oldPassword");
        String md5 = r.required("newPassword");
        if (!old.equalsIgnoreCase(s(u, "password"))) {
            throw new BackendStub.ApiError(Store.WRONG_PASSWORD, "原密码不正确");
        }
        if (md5.equalsIgnoreCase(old)) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "新密码不能和原密码相同");
        }
        u.addProperty("password", md5.toLowerCase());
        return null;
    }

    /**
     * newTradePassword (MD5 hex), with oldTradePassword to change one that is set. Without the old one: sets
     * the first trade password, or resets it after the find-trade-password SMS code was verified.
     */
    static JsonElement settingTradePwd(Req r) {
        JsonObject u = me(r);
        String md5 = r.required("newTradePassword");
        if (r.has("oldTradePassword")) {
            Store.checkTradePassword(u, r.str("oldTradePassword"));
            if (md5.equalsIgnoreCase(r.str("oldTradePassword"))) {
                throw new BackendStub.ApiError(Store.BAD_PARAM, "新交易密码不能和原交易密码相同");
            }
        } else if (!s(u, "tradePassword").isEmpty() && !AccountApi.verified(r.store, s(u, "mobile"), "33")) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "交易密码已设置，请输入原交易密码修改或通过短信验证找回");
        }
        u.addProperty("tradePassword", md5.toLowerCase());
        u.addProperty("tranPasswordStatus", "1");
        return null;
    }

    /** mobile + verifyCode (the bind code, type 2, sent to that mobile): binds the mobile to the user. */
    static JsonElement userMobile(Req r) {
        JsonObject u = me(r);
        String mobile = r.required("mobile").trim();
        if (!AccountApi.MOBILE.matcher(mobile).matches()) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "手机号码格式不正确");
        }
        bind(r, u, "mobile", mobile, "该手机号码已被其他账户绑定");
        u.addProperty("mobileStatus", "1");
        return null;
    }

    /** email + verifyCode (the bind code, type 2, sent to that address): binds the e-mail to the user. */
    static JsonElement userEmail(Req r) {
        JsonObject u = me(r);
        String email = r.required("email").trim();
        if (!AccountApi.EMAIL.matcher(email).matches()) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "邮箱格式不正确");
        }
        bind(r, u, "email", email, "该邮箱已被其他账户绑定");
        u.addProperty("emailStatus", "1");
        return null;
    }

    /** Checks the code sent to target and that no other user holds it, then stores it under key. */
    private static void bind(Req r, JsonObject u, String key, String target, String taken) {
        JsonObject owner = AccountApi.userByName(r.store, target);
        if (owner != null && owner != u) {
            throw new BackendStub.ApiError(AccountApi.REGISTERED, taken);
        }
        AccountApi.checkCode(r.store, target, "2", r.required("verifyCode"));
        AccountApi.verified(r.store, target, "2");
        u.addProperty(key, target);
    }
}
