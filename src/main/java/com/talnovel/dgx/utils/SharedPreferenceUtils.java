/*
 * Stores and reads single values in a private SharedPreferences file, "share_data" unless a file
 * name is passed. Writes pick the editor method from the runtime type of the value, and reads pick
 * the getter from the type of the default, so callers must pass a default of the stored type and
 * cast the Object result.
 */
package com.talnovel.dgx.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取：按值的类型存，取出时按默认值的类型取，调用方再强转
 */
public class SharedPreferenceUtils {

    /** 默认的文件名 */
    private static final String FILE_NAME = "share_data";

    /**
     * 保存到默认文件
     */
    public static void put(Context context, String key, Object object) {
        put(context, FILE_NAME, key, object);
    }

    /**
     * 从默认文件读取，没有时返回defaultObject
     */
    public static Object get(Context context, String key, Object defaultObject) {
        return get(context, FILE_NAME, key, defaultObject);
    }

    /**
     * 从指定文件读取，没有时返回defaultObject
     */
    public static Object get(Context context, String fileName, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // The default's type decides the getter, so a key stored as a String but read with an
        // Integer default makes getInt throw ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default, or one of another type, returns whatever object is stored, or the
        // default when the key is absent.
        return sp.contains(key) ? sp.getAll().get(key) : defaultObject;
    }

    private static void put(Context context, String fileName, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Other types are saved as their toString text, so they read back only through a
            // String default.
            editor.putString(key, object.toString());
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after put already sees the value.
        editor.apply();
    }
}
