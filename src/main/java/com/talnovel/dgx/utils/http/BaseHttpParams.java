/*
 * Collects request parameters in a JSONObject that subclasses turn into a request body or a query
 * string. Each constructor first creates an empty object through init, then adds entries through
 * put, which drops null keys and values and prints JSON errors instead of throwing. toMapParams
 * copies the entries out as strings, and subclasses supply toString and makeGetUrl.
 */
package com.talnovel.dgx.utils.http;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHttpParams {

    private static final String TAG = BaseHttpParams.class.getName();
    /**
     * Shared with subclasses, which read it when serializing; a key holds only the last value put
     * under it.
     */
    protected JSONObject jsonObject;

    protected BaseHttpParams() {
        init();
    }

    protected BaseHttpParams(Map<String, Object> map) {
        init();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    protected BaseHttpParams(String key, Object value) {
        init();
        put(key, value);
    }


    /**
     * Adds the key/value string params from the specified varargs,
     * e.g. ("name", "value", "age", "20").
     *
     * @param keysAndValues the key/values to add
     */
    protected BaseHttpParams(Object... keysAndValues) {
        init();
        int len = keysAndValues.length;
        // An odd count would leave a key without a value, so it is rejected before anything is
        // added. Keys and values are both turned into strings, e.g. ("age", 20) stores "20", and a
        // null value becomes the string "null" and is kept.
        if (len % 2 != 0)
            throw new IllegalArgumentException("Supplied arguments must be even");
        for (int i = 0; i < len; i += 2) {
            String key = String.valueOf((keysAndValues[i]));
            String val = String.valueOf((keysAndValues[i + 1]));
            put(key, val);
        }
    }

    private void init() {
        jsonObject = new JSONObject();
    }

    /**
     * 添加参数
     */
    public void put(String key, Object value) {
        if (null != key && null != value) {
            try {
                // An existing value under the same key is replaced.
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void remove(String key) {
        jsonObject.remove(key);
    }

    @Override
    public abstract String toString();

    /**
     * 转换成Map
     */
    public Map<String, String> toMapParams() {
        Map<String, String> map = new HashMap<String, String>();

        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            try {
                String key = keys.next();
                // getString turns non-string values into text, e.g. the number 3 becomes "3".
                map.put(key, jsonObject.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public abstract String makeGetUrl(String url) throws UnsupportedEncodingException;
}
