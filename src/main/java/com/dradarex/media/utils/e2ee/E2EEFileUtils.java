/*
 * Static conversion that keeps no state, where a null array throws at bytes.length.
 */
package com.dradarex.media.utils.e2ee;

/**
 * Conversions for end-to-end encryption keys handed to the media engine.
 */
public class E2EEFileUtils {
    /** The bytes as upper-case hex, two characters each. */
    public static String bytes2HexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xFF stops sign extension of negative bytes, so -1 prints as FF.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
