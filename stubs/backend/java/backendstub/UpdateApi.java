/*
 * Part of the stand-in for the app's backend (not part of the app): the app's newest version
 * (table "appVersion" of the data) and the update package it points at, served at download/.
 */
package backendstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import static backendstub.Store.s;

final class UpdateApi {
    private UpdateApi() {
    }

    static void register(Map<String, BackendStub.Handler> r) {
        r.put("system/versionManage/v/appVersionFirst", UpdateApi::newestVersion);
        BackendStub.RAW.put("download/", UpdateApi::updatePackage);
    }

    private static JsonObject newest(Store st) {
        return st.db.getAsJsonObject("appVersion");
    }

    /** The newest version: version, mandatoryUpdate (1 = must update), appUrl / networkPath of the package. */
    static JsonElement newestVersion(Req r) {
        JsonObject v = newest(r.store);
        JsonObject o = Store.pick(v, "version", "mandatoryUpdate", "updateContent", "networkPath");
        o.addProperty("appUrl", "/download/dgx-" + s(v, "version") + ".apk");
        return o;
    }

    /** The package of the newest version (a small stand-in file); other names are not found. */
    static BackendStub.Raw updatePackage(Req r) {
        String version = s(newest(r.store), "version");
        if (!r.path.equals("download/dgx-" + version + ".apk")) {
            return null;
        }
        byte[] body = ("dgx " + version + " update package (backend stand-in)\n").getBytes(StandardCharsets.UTF_8);
        return new BackendStub.Raw("application/vnd.android.package-archive", body);
    }
}
