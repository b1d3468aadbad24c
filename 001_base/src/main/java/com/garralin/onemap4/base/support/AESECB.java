/*
 * Encrypts UTF-8 text with AES in ECB mode and PKCS5 padding and returns the cipher bytes as an
 * upper-case hex string.
 */
package com.garralin.onemap4.base.support;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Description AES/ECB 加密（UIS接口签名）
 * @ClassName AESECB
 */
public class AESECB {

    public static String encrypt(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are used directly as the AES key, so they must number 16, 24 or
        // 32, or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            // Two hex digits per byte: a 5-character text pads to one 16-byte block and gives 32
            // characters.
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
