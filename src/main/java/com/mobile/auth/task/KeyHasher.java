/*
 * Shared singleton that turns a key into the lowercase hex MD5 digest of its UTF-8 bytes.
 */
package com.mobile.auth.task;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求key的摘要（MD5）
 */
public class KeyHasher {
    private static final KeyHasher instance = new KeyHasher();

    public static KeyHasher getInstance() {
        return instance;
    }

    public String hash(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits and prints negative bytes as unsigned, so the
                // result is always 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Fallback: the decimal String.hashCode, which may be negative.
            return String.valueOf(key.hashCode());
        }
    }
}
