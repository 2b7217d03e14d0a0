/*
 * Hashes a string with MD5, using its bytes in the platform default charset, and returns the
 * digest as lowercase hex, or an empty string if hashing throws.
 */
package com.telbedor.simkey.base.app_tools;

import java.security.MessageDigest;

public class MD5Utils {

    /**
     * 根据字符串生成MD5
     *
     * @param message 目标字符串*
     * @return md5字符串
     * */
    public static String getMD5(String message) {
        String md5Str = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] input = message.getBytes();
            byte[] buff = md.digest(input);
            StringBuffer md5str = new StringBuffer();
            for (byte b : buff) {
                // Masking with 0xff maps negative bytes to 0..255. Values below 16 give one digit,
                // so a zero is prepended; for example, 0x0a becomes "0a" and the result stays 32
                // characters.
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    md5str.append("0");
                }
                md5str.append(hex);
            }
            md5Str = md5str.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5Str;
    }
}
