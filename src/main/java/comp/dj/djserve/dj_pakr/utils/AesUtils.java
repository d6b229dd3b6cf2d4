/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using the shared static
 * key and IV, and carries the ciphertext as Base64 text. Both directions refuse to run unless the
 * key is exactly 16 characters long. In that case they print a message and return null instead of
 * throwing.
 */
package comp.dj.djserve.dj_pakr.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    /**
     * These are mutable public statics that both methods read on every call, so reassigning one
     * changes all later results. The length check counts characters, not bytes, so a 16-byte
     * AES-128 key results only when each character encodes to one byte.
     */
    public static String KEY = "YOUR_AES_KEY_16B";
    public static String IV = "0102030405060708";

    public static String encrypt(String cleartext) throws Exception {
        if (KEY == null) {
            System.out.print("Key为空null");
            return null;
        }
        // 判断Key是否为16位
        if (KEY.length() != 16) {
            System.out.print("Key长度不是16位");
            return null;
        }
        byte[] raw = KEY.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding"); // "算法/模式/补码方式"
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(IV.getBytes()));
        byte[] encrypted = cipher.doFinal(cleartext.getBytes());

        // Base64 lets the binary ciphertext travel as a string, and decrypt reverses this step
        // before calling doFinal.
        return new String(Base64Utils.encode(encrypted));
    }


    // 解密
    public static String decrypt(String encrypted) throws Exception {
        // Unlike encrypt, every failure here is caught and turned into null, including bad Base64,
        // a wrong key or bad padding. Callers must therefore test for null rather than catch an
        // exception.
        try {
            if (KEY == null) {
                System.out.print("Key为空null");
                return null;
            }
            // 判断Key是否为16位
            if (KEY.length() != 16) {
                System.out.print("Key长度不是16位");
                return null;
            }
            byte[] raw = KEY.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding"); // "算法/模式/补码方式"
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(IV.getBytes()));
            byte[] encrypted1 = Base64Utils.decode(encrypted);
            try {
                byte[] original = cipher.doFinal(encrypted1);
                // The decrypted bytes are turned into text with the platform default charset.
                String originalString = new String(original);
                return originalString;
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
            return null;
        }
    }

}
