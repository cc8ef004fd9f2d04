/*
 * Hashes text with MD5 for request signing: md5 produces the hex digest, and sign builds on it by
 * hashing the unsigned address joined with ApiUrls.testSecret.
 */
package com.callevo.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.config.ApiUrls;

public class Md5Util {

    /**
     * MD5 of the UTF-8 bytes, as 32 lowercase hex digits.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0 to 255, so %02x always prints two
                // digits: byte -1 gives ff, and byte 5 gives 05.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The pay page address with its signature appended: sign = md5(url + key).
     */
    public static String sign(String url) {
        return url + (url.contains("?") ? "&" : "?") + "sign=" + md5(url + ApiUrls.testSecret);
    }
}
