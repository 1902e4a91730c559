/*
 * Encrypts strings with AES and wraps the ciphertext in Base64, and also reverses that. Any
 * failure or null content maps to an empty string instead of throwing. Both directions derive the
 * key through secretKey, so a value decrypts only with the same key string it was encrypted with.
 */
package com.talnovel.dgx.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存密码用的AES加解密（AES/ECB/PKCS5Padding，密文为Base64）。
 * 密钥取字符串的UTF-8字节，不足16字节补0，超出截为16字节。
 */
public class EncryptUtil {

    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * 加密，失败返回""
     */
    public static String encrypt(String content, String key) {
        if (content == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
            byte[] result = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 output on one line, and decrypt must decode it with the
            // same flag.
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 解密，注意参数顺序为(密钥, 密文)；失败返回""
     */
    public static String decrypt(String key, String content) {
        if (content == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
            byte[] result = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(result, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static SecretKeySpec secretKey(String key) {
        byte[] bytes = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
        // copyOf fixes the length at 16 bytes, which gives a 128-bit AES key whatever the length
        // of the string.
        return new SecretKeySpec(Arrays.copyOf(bytes, 16), ALGORITHM);
    }
}
