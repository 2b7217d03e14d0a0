/*
 * Two static converters between byte arrays and upper-case hex text, and null passes through both
 * ways.
 */
package com.ralnelin.simkey.oma.utils;

/**
 * Hex strings to bytes and back, for APDUs.
 */
public class HexUtils {
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking to 0–255 keeps each byte at two digits, so (byte) -1 gives "FF" and not a
            // signed value.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        // An odd-length string drops its last character, so "ABC" yields the single byte 0xAB.
        int len = hex.length() / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Lower-case pairs parse as well, and a pair that is not hex throws
            // NumberFormatException.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
