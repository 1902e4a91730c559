/*
 * Persists Serializable objects with Java serialization, one file per key under the app cache
 * directory, and reads them back, deleting files that fail to deserialize. get hands out one
 * shared instance per cache directory path. put, getAsObject and remove synchronize on that
 * instance, so access through it is serialized within the process.
 */
package com.talnovel.dgx.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存：以序列化方式把对象存到应用缓存目录下的DMCache文件夹，每个key一个文件
 */
public class DMCache {

    private static final String CACHE_DIR_NAME = "DMCache";
    private static final Map<String, DMCache> instances = new HashMap<>();

    private final File cacheDir;

    private DMCache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static DMCache get(Context context) {
        File dir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        // Guards the shared map because get may be called from several threads; the first caller
        // creates the instance for the path.
        synchronized (instances) {
            DMCache cache = instances.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new DMCache(dir);
                instances.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    /**
     * 保存对象，同一个key的旧值被覆盖
     */
    public synchronized void put(String key, Serializable value) {
        // The directory is created lazily on the first write; if it can't be made, the value is
        // dropped and only logged.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            DMLog.e("DMCache", "can't make dirs in " + cacheDir.getAbsolutePath());
            return;
        }
        File file = newFile(key);
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file))) {
            oos.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
            // Deletes the partly written file so that a later read doesn't hit a truncated stream.
            file.delete();
        }
    }

    /**
     * 读取对象，没有或读取失败时返回null
     */
    public synchronized Object getAsObject(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            // 无法读取的缓存（如类已改变）直接删除
            file.delete();
            return null;
        }
    }

    /**
     * 移除某个key的缓存
     */
    public synchronized boolean remove(String key) {
        return newFile(key).delete();
    }

    private File newFile(String key) {
        // The file name is the decimal hashCode of the key, so key "a" maps to file "97"; a null
        // key throws NullPointerException.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }
}
