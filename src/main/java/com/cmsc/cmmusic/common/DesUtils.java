/*
 * DES decryption helper: the constructor derives an 8-byte key from a string and prepares one
 * decrypting Cipher, and the String overload turns hex text into bytes before decrypting them.
 */
package com.cmsc.cmmusic.common;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesUtils {

    private Cipher decryptCipher = null;

    public DesUtils(String decryptKey) throws Exception {
        Key key = getKey(decryptKey.getBytes());
        decryptCipher = Cipher.getInstance("DES");
        decryptCipher.init(Cipher.DECRYPT_MODE, key);
    }

    public static byte[] hexStr2ByteArr(String strIn) throws Exception {
        byte[] arrB = strIn.getBytes();
        int iLen = arrB.length;
        byte[] arrOut = new byte[iLen / 2];
        // Each pair of characters becomes one byte, so "0aff" gives 0x0a and 0xff, the latter
        // stored as -1 after the cast.
        for (int i = 0; i < iLen; i = i + 2) {
            String strTmp = new String(arrB, i, 2);
            arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
        }
        return arrOut;
    }

    public byte[] decrypt(byte[] arrB) throws Exception {
        return decryptCipher.doFinal(arrB);
    }

    public String decrypt(String strIn) throws Exception {
        return new String(decrypt(hexStr2ByteArr(strIn)));
    }

    private Key getKey(byte[] arrBTmp) throws Exception {
        // The array starts as all zeros, so a 5-byte key string fills five bytes and leaves three
        // zero, while a 12-byte string uses only its first eight.
        byte[] arrB = new byte[8];
        for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
            arrB[i] = arrBTmp[i];
        }
        Key key = new SecretKeySpec(arrB, "DES");
        return key;
    }
}
