/*
 * Converts between bytes and hex text and checks a phone number against a fixed pattern.
 */
package com.telbedor.simkey.base.app_tools;

import java.util.regex.Pattern;

/**
 * Hex conversions and phone number checks.
 */
public class StringUtil {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** len bytes of data from offset as upper-case hex. */
    public static String byteArrayToHexString(byte[] data, int offset, int len) {
        // Each byte, masked to 0..255, becomes exactly two digits, so 0x0F gives "0F"; that is why
        // the buffer is sized len * 2.
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = offset; i < offset + len; i++) {
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] hexString2Bytes(String hex) {
        // Reads the text in pairs of characters, so with an odd length the last character is left
        // out. A non-hex pair throws NumberFormatException.
        int len = hex.length() / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /** An 11-digit mainland mobile number. */
    public static boolean isValidPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
