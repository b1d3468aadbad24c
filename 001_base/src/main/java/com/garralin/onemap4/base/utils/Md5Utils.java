/*
 * Hashes text with MD5 in the named charset and keeps the middle 16 characters of the 32-character
 * lower-case hex digest.
 */
package com.garralin.onemap4.base.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * @Description MD5 工具
 * @ClassName Md5Utils
 */
public class Md5Utils {

    /**
     * 取MD5摘要（32位十六进制）的中间16位
     */
    public static String getMD5Str16(String text, String charset) throws Exception {
        // Charset.forName throws for an unknown charset name.
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName(charset)));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        // Characters 8 to 23 are the hex of digest bytes 4 to 11.
        return hex.substring(8, 24);
    }
}
