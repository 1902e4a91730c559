/*
 * Extends JSONObject so that each overridden getter first calls has(name) and returns a fallback
 * for an absent key instead of throwing: null for get, getString and getJSONObject, false or a
 * caller default for booleans, 0 for numbers, and a new empty JSONArray for arrays. When the key
 * is present the call goes to the parent, so a value of the wrong type still throws JSONException.
 */
package com.talnovel.dgx.utils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 根据 has 判断后取值的 json 解析信息, 缺少的键返回默认值
 */
public class DMJsonObject extends JSONObject {
    public DMJsonObject() {
        super();
    }
    public DMJsonObject(JSONObject copyFrom, String names[]) throws JSONException {
        super(copyFrom, names);
    }
    public DMJsonObject(JSONTokener readFrom) throws JSONException {
       super(readFrom);
    }
    public DMJsonObject(Map<Object,Object> copyFrom) {
        super(copyFrom);
    }
    public DMJsonObject(String json) throws JSONException {
       super(json);
    }
    @Override
    public Object get(String name) throws JSONException {
        return has(name) ? super.get(name) : null;
    }

    @Override
    public boolean getBoolean(String name) throws JSONException {
        return has(name) ? super.getBoolean(name) : false;
    }
    public boolean getBoolean(String name, boolean defaultValue) throws JSONException {
        return has(name) ? super.getBoolean(name) : defaultValue;
    }
    @Override
    public double getDouble(String name) throws JSONException {
        return has(name) ? super.getDouble(name) : 0;
    }

    @Override
    public int getInt(String name) throws JSONException {
        // getString runs first so that an empty value, as in {"n": ""}, yields 0 instead of the
        // exception the parent getInt throws for text that is not a number.
        if (has(name)) {
            if (StringUtils.isEmptyOrNull(super.getString(name)))
                return 0;
            else
                return super.getInt(name);
        } else
            return 0;
    }

    @Override
    public JSONArray getJSONArray(String name) throws JSONException {
        return has(name) ? super.getJSONArray(name) : new JSONArray();
    }

    @Override
    public JSONObject getJSONObject(String name) throws JSONException {
        return has(name) ? super.getJSONObject(name) : null;
    }

    @Override
    public long getLong(String name) throws JSONException {
        return has(name) ? super.getLong(name) : 0;
    }

    @Override
    public String getString(String name) throws JSONException {
        return has(name) ? super.getString(name) : null;
    }
}
