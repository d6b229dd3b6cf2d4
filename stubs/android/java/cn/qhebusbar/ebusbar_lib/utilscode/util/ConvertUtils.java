// Stands in for the unavailable helper library cn.qhebusbar.ebusbar_lib: hex conversion.
package cn.qhebusbar.ebusbar_lib.utilscode.util;

public class ConvertUtils {

    /** "fffe09" -> {0xff, 0xfe, 0x09}. */
    public static byte[] hexString2Bytes(String hexString) {
        byte[] bytes = new byte[hexString.length() / 2];
        for (int index = 0; index < bytes.length; index++) {
            bytes[index] = (byte) Integer.parseInt(hexString.substring(index * 2, index * 2 + 2), 16);
        }
        return bytes;
    }
}
