/*
 * Static helpers convert between signed Java bytes, shorts and ints and their unsigned or hex
 * forms; null inputs yield 0 or "null".
 */
package com.syvivel.pnas.message.tlv.utils;

public class ValueExchangeUtil {

    public static byte intToByte(int value) {
        return (byte) (value & 0x000000FF);
    }

    public static int byteToInt(Byte value) {
        if (value == null) {
            return 0;
        }
        return (value & 0xFF);
    }

    public static int byte4ToInt(byte[] b) {
        // Big-endian: {0, 0, 1, 2} gives 258.
        return (b[3] & 0xFF) | ((b[2] & 0xFF) << 8) | ((b[1] & 0xFF) << 16) | ((b[0] & 0xFF) << 24);
    }

    public static short byte2ToShort(byte[] b, int start) {
        // Big-endian, reading b[start] as the high byte and b[start + 1] as the low byte.
        return (short) (b[start + 1] & 0xFF | (b[start] & 0xFF) << 8);
    }

    public static int getUnsignedByte(Short data) {
        if (data == null) {
            return 0;
        }
        // Returns the 16-bit unsigned value, so -1 becomes 65535.
        return data & 0x0000ffff;
    }

    public static String intToHex(Integer value) {
        if (value == null) {
            return "null";
        }
        // Negative values print in two's complement, e.g. -1 gives 0xffffffff.
        return "0x" + Integer.toHexString(value);
    }

    public static String byteToHex(Byte value) {
        if (value == null) {
            return "null";
        }
        return "0x" + Integer.toHexString(byteToInt(value));
    }

    public static int getHeight4(byte data) {
        // 0xAB gives 10 here and 11 from getLow4.
        int height = ((data & 0xF0) >> 4);
        return height;
    }

    public static int getLow4(byte data) {
        int low = (data & 0x0F);
        return low;
    }
}
