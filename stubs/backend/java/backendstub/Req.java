/*
 * Part of the stand-in for the app's backend (not part of the app): one request as a handler sees
 * it (query parameters, JSON or form body, the Authorization token) plus the helpers the handlers
 * share (parameter reading, login check, paging).
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public final class Req {
    public final Store store;
    public final String method;
    public final String path;
    public final JsonObject params;
    public final String token;
    /** The request body as sent (a multipart upload is left unparsed here). */
    public byte[] body = new byte[0];

    Req(Store store, String method, String path, JsonObject params, String token) {
        this.store = store;
        this.method = method;
        this.path = path;
        this.params = params;
        this.token = token;
    }

    /** The parameter as text ("" when absent or null); numbers keep their written form. */
    public String str(String key) {
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public boolean has(String key) {
        return !str(key).isEmpty();
    }

    public int integer(String key, int def) {
        try {
            return has(key) ? (int) Double.parseDouble(str(key)) : def;
        } catch (NumberFormatException e) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "参数格式错误：" + key);
        }
    }

    public String required(String key) {
        if (!has(key)) {
            throw new BackendStub.ApiError(Store.BAD_PARAM, "缺少参数：" + key);
        }
        return str(key);
    }

    /** The logged-in user of the Authorization token, or the "not logged in" answer. */
    public JsonObject user() {
        String userId = token == null ? null : store.sessions.get(token.trim());
        JsonObject u = userId == null ? null : store.find("users", "userId", userId);
        if (u == null) {
            throw new BackendStub.ApiError(BackendStub.NOT_LOGGED_IN, "未登录，请重新登录！");
        }
        return u;
    }

    /**
     * One page of rows as {"pageResult":{list, recordCount, hasNextPage, pageIndex, pageSize,
     * pageTotal}}. Page and size come from reqPageNum/maxResults (or pageIndex/pageSize); pages
     * start at 1.
     */
    public JsonObject page(List<JsonObject> rows) {
        int index = Math.max(1, integer("reqPageNum", integer("pageIndex", 1)));
        int size = Math.max(1, integer("maxResults", integer("pageSize", 10)));
        int from = Math.min(rows.size(), (index - 1) * size);
        int to = Math.min(rows.size(), from + size);
        JsonArray list = new JsonArray();
        for (JsonObject row : rows.subList(from, to)) {
            list.add(row);
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("recordCount", rows.size());
        page.addProperty("hasNextPage", to < rows.size());
        page.addProperty("pageIndex", index);
        page.addProperty("pageSize", size);
        page.addProperty("pageTotal", (rows.size() + size - 1) / size);
        JsonObject data = new JsonObject();
        data.add("pageResult", page);
        return data;
    }
}
