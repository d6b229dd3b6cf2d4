package comp.dj.djserve.dj_pakr.utils;

import android.util.Base64;

/**
 * 标准 Base64 编解码（不换行），供 AesUtils 使用。
 */
public class Base64Utils {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
