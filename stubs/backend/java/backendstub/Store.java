/*
 * Part of the stand-in for the app's backend (not part of the app): the state of one run, loaded
 * from stubs/backend/data.json and the data-*.json beside it (tables of JSON objects) and changed in memory by the handlers, plus
 * the login sessions and the result codes the handlers answer with.
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Store {
    /** Result codes besides "000000" and "200001" (descriptions are always sent too). */
    public static final String BAD_PARAM = "000007";
    public static final String NOT_FOUND = "000010";
    public static final String NO_SUCH_USER = "200002";
    public static final String LOCKED = "200006";
    public static final String WRONG_PASSWORD = "200007";
    public static final String WRONG_TRADE_PASSWORD = WRONG_PASSWORD; // the only password code the app knows

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern DAY = Pattern.compile("@day([+-]\\d+)");

    public final JsonObject db;
    /** token -> userId */
    public final Map<String, String> sessions = new HashMap<>();
    /** userId -> wrong passwords in a row */
    public final Map<String, Integer> failures = new HashMap<>();

    /** Loads dataFile, then each data-*.json beside it, whose tables' rows are added to the same tables. */
    Store(Path dataFile) throws IOException {
        db = load(dataFile);
        List<Path> more = new ArrayList<>();
        Path dir = dataFile.toAbsolutePath().getParent();
        try (java.nio.file.DirectoryStream<Path> files = Files.newDirectoryStream(dir, "data-*.json")) {
            files.forEach(more::add);
        }
        more.sort(null);
        for (Path file : more) {
            for (Map.Entry<String, JsonElement> table : load(file).entrySet()) {
                if (db.has(table.getKey()) && db.get(table.getKey()).isJsonArray() && table.getValue().isJsonArray()) {
                    db.getAsJsonArray(table.getKey()).addAll(table.getValue().getAsJsonArray());
                } else {
                    db.add(table.getKey(), table.getValue());
                }
            }
        }
    }

    private static JsonObject load(Path file) throws IOException {
        return resolve(JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8))).getAsJsonObject();
    }

    /** Replaces "@day+N" strings by that day's date at 10:00:00. */
    private static JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                en.setValue(resolve(en.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolve(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = DAY.matcher(e.getAsString());
            if (m.matches()) {
                return new JsonPrimitive(LocalDate.now().plusDays(Long.parseLong(m.group(1))).atTime(10, 0).format(TIME));
            }
        }
        return e;
    }

    /** The rows of a table (the live objects, in data order). */
    public List<JsonObject> all(String table) {
        List<JsonObject> rows = new ArrayList<>();
        JsonArray a = db.has(table) ? db.getAsJsonArray(table) : new JsonArray();
        for (JsonElement e : a) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> rows = all(table);
        rows.removeIf(p.negate());
        return rows;
    }

    public JsonObject find(String table, String key, String value) {
        for (JsonObject o : all(table)) {
            if (value != null && value.equals(s(o, key))) {
                return o;
            }
        }
        return null;
    }

    /**
     * Checks a trade password as the app sends it (MD5 hex) against the user's "tradePassword"
     * (MD5 hex; absent when none is set).
     */
    public static void checkTradePassword(JsonObject user, String md5) {
        if (s(user, "tradePassword").isEmpty()) {
            throw new BackendStub.ApiError(BAD_PARAM, "请先设置交易密码");
        }
        if (!s(user, "tradePassword").equalsIgnoreCase(md5)) {
            throw new BackendStub.ApiError(WRONG_TRADE_PASSWORD, "交易密码错误");
        }
    }

    /** An amount in yuan as the app shows it: two decimals. */
    public static String money(double yuan) {
        return String.format("%.2f", yuan);
    }

    /** The same amount in 万 (ten thousand yuan), two decimals. */
    public static String wan(double yuan) {
        return String.format("%.2f", yuan / 10000);
    }

    /** What the user may spend: balance less the frozen part. */
    public static double available(JsonObject user) {
        return d(user, "balance") - d(user, "frozenAmount");
    }

    /** A field as text, "" when absent or null. */
    public static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static double d(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    /** Whole days from today to the date of a "yyyy-MM-dd ..." field (negative when past). */
    public static long daysUntil(JsonObject o, String key) {
        String v = s(o, key);
        return v.length() < 10 ? 0 : ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(v.substring(0, 10)));
    }

    public static String now() {
        return LocalDateTime.now().format(TIME);
    }

    public static Comparator<JsonObject> newestFirst(String key) {
        return Comparator.comparing((JsonObject o) -> s(o, key)).reversed();
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    /** Only the given keys of o (absent ones left out). */
    public static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) {
                r.add(k, o.get(k).deepCopy());
            }
        }
        return r;
    }
}
