// Stands in for the BLE library's ByteUtils (com.inuker.bluetooth.library.utils).
package com.inuker.bluetooth.library.utils;

public class ByteUtils {
    /** Hex digits, two per byte, to bytes: "fffe" gives {-1, -2}. */
    public static byte[] stringToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
