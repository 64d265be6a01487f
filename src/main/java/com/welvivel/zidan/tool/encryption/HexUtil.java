package com.welvivel.zidan.tool.encryption;

/**
 * Bytes to upper-case hex text and back: the form in which the server sends encrypted responses
 * and in which the Faceunity key is cached.
 */
public class HexUtil {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /** {0x0A, (byte) 0xFF} gives "0AFF"; null gives "". */
    public static String parseByte2HexStr(byte[] buf) {
        if (buf == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(buf.length * 2);
        for (byte b : buf) {
            sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Either case is read. An empty text gives null; an odd length or a character that is not a
     * hex digit throws IllegalArgumentException.
     */
    public static byte[] parseHexStr2Byte(String hexStr) {
        if (hexStr == null || hexStr.isEmpty()) {
            return null;
        }
        if (hexStr.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + hexStr.length());
        }
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < result.length; i++) {
            int high = Character.digit(hexStr.charAt(2 * i), 16);
            int low = Character.digit(hexStr.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not a hex digit at " + (2 * i));
            }
            result[i] = (byte) ((high << 4) | low);
        }
        return result;
    }
}
