/*
 * Wraps the platform Cipher for AES in ECB mode with PKCS5 padding over byte arrays, plus a string
 * helper that Base64-decodes its input, decrypts it with the UTF-8 bytes of the given key and
 * decodes the result as UTF-8. The byte methods catch every Throwable, print it and return null.
 * decrypt turns any failure, including that null result, into an empty string.
 */
package com.valvovan.phone.Classes.Public;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    public static final String KEY = "YOUR_AES_KEY";
    public static final String ALGORITHM = "AES/ECB/PKCS5Padding";
    public static final String TOKEN = "YOUR_TOKEN";

    public static String decrypt(String tk, String miwen) {
        try {
            // The key bytes must have a length AES accepts (16, 24 or 32); otherwise init fails
            // inside AesDecrypt, which returns null, and building the String from null is caught
            // here.
            byte[] miwen_decrypted = AesDecrypt(Base64.decode(miwen, Base64.NO_WRAP), tk.getBytes("utf-8"));
            return new String(miwen_decrypted, "utf-8");
        } catch (Exception e) {
        }
        return "";
    }
    /**
     * aes加密,可对字节数组进行加密。
     */
    public static byte[] AesEncrypt(byte[] binary, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            SecretKeySpec KS = new SecretKeySpec(key, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, KS);
            return cipher.doFinal(binary);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * aes解密，可用于对字节数组解密。
     */
    public static byte[] AesDecrypt(byte[] secBinary, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            SecretKeySpec KS = new SecretKeySpec(key, "AES");
            cipher.init(Cipher.DECRYPT_MODE, KS);
            return cipher.doFinal(secBinary);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


}
