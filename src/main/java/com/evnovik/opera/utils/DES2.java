package com.evnovik.opera.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the fixed keys shared with the server: every request (`request=...`) is
 * encrypted and every answer decrypted here. The cipher text is Base64 text; the shop link, which goes
 * into a URL as it is, is hex.
 */
public class DES2 {
    private static final String KEY = "hOpera#4";
    private static final String MOBILE_KEY = "tingxi#M";
    private static final String SHOP_KEY = "hlShop#W";

    public static String encrypt(String message) {
        byte[] data = cipher(Cipher.ENCRYPT_MODE, KEY, message.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(data);
    }

    /** The plain text, or null when the message is not cipher text of this key. */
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
