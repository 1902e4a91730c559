/*
 * Hashes the string's UTF-8 bytes with MD5 through the utilcode EncryptUtils hex encoder; for
 * example, "abc" yields 900150983cd24fb0d6963f7d28e17f72.
 */
package com.talnovel.dgx.utils;

import com.blankj.utilcode.util.EncryptUtils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * MD5摘要
 */
public class MD5Util {

    /**
     * 字符串(UTF-8)的MD5，32位小写十六进制；null得到""
     */
    public static String string2MD5(String inStr) {
        if (inStr == null) {
            return "";
        }
        return EncryptUtils.encryptMD5ToString(inStr.getBytes(StandardCharsets.UTF_8)).toLowerCase(Locale.ROOT);
    }
}
