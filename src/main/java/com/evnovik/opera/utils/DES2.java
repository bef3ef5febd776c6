/*
 * Encrypts and decrypts strings with DES in ECB mode and PKCS5 padding under one of three fixed
 * 8-character keys. Plaintext is encoded as UTF-8. encrypt and mobileEncrypt return standard
 * Base64 without line breaks, shopEncrypt returns lowercase hex, and the two public decrypt
 * methods undo the Base64 forms.
 */
package com.evnovik.opera.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密（ECB，PKCS5补位），密钥与服务器约定：每个请求（request=...）在这里加密，每个返回在这里解密。
 * 密文为Base64文本；商城链接直接拼进URL，用十六进制。
 */
public class DES2 {
    private static final String KEY = "hOpera#4";
    private static final String MOBILE_KEY = "tingxi#M";
    private static final String SHOP_KEY = "hlShop#W";

    public static String encrypt(String message) {
        byte[] data = cipher(Cipher.ENCRYPT_MODE, KEY, message.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(data);
    }

    /** 返回明文；不是此密钥的密文时返回null */
    public static String decrypt(String message) {
        return decrypt(message, KEY);
    }

    public static String mobileEncrypt(String message) {
        byte[] data = cipher(Cipher.ENCRYPT_MODE, MOBILE_KEY, message.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(data);
    }

    public static String mobileDecrypt(String message) {
        return decrypt(message, MOBILE_KEY);
    }

    public static String shopEncrypt(String message) {
        byte[] data = cipher(Cipher.ENCRYPT_MODE, SHOP_KEY, message.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        // Two hex digits per byte. Padding makes the ciphertext a multiple of 8 bytes, so a 5-byte
        // message gives 8 bytes and 16 hex characters, and an 8-byte message gives 16 bytes and 32
        // characters.
        for (byte b : data) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static String decrypt(String message, String key) {
        if (message == null) {
            return null;
        }
        try {
            // The MIME decoder ignores line separators, and together with trim this accepts Base64
            // text split over lines or surrounded by whitespace.
            byte[] data = Base64.getMimeDecoder().decode(message.trim());
            return new String(cipher(Cipher.DECRYPT_MODE, key, data), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static byte[] cipher(int mode, String key, byte[] data) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, factory.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            return cipher.doFinal(data);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalArgumentException("DES " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " failed", e);
        }
    }
}
