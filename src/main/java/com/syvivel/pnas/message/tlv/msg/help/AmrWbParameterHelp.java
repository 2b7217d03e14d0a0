/*
 * Packs and unpacks a three-byte AMR-WB capability field whose flags sit in public byte fields
 * expected to hold 0 or 1. encode places eight rates in bits 0 to 7 of the first byte, and the
 * 23.85 rate alone in bit 0 of the second byte. It places the four packetisation times, two format
 * flags and the encryption-library flag in bits 0 to 6 of the third byte. decode mirrors this
 * layout bit for bit, and toString names only the flags that are 1.
 */
package com.syvivel.pnas.message.tlv.msg.help;

import app.util2.LogUtil2;

public class AmrWbParameterHelp {
    private static final String TAG = "AmrWbParameterHelp";
    public byte bitRate6_6;//6.6kbits/s
    public byte bitRate8_85;//8.85kbits/s
    public byte bitRate12_65;//12.65kbits/s
    public byte bitRate14_25;//14.25kbits/s
    public byte bitRate15_85;//15.85kbits/s
    public byte bitRate18_25;//18.25kbits/s
    public byte bitRate19_85;//19.85kbits/s
    public byte bitRate23_05;//23.05kbits/s
    public byte bitRate23_85;//23.85kbits/s
    public byte bitPtime20ms;//20ms
    public byte bitPtime40ms;//40ms
    public byte bitPtime60ms;//60ms
    public byte bitPtime120ms;//120ms
    public byte bitFormatByteAlignment;//字节对齐格式
    public byte bitFormatSaveMode;//存储模式
    public byte bitAmrwbEncryptLib;//是否支持AMR-WB加密库

    /**
     * Fields are ORed in without checking that they are 0 or 1, so a larger value overlaps the
     * next flag's bit; callers must keep each field binary.
     */
    public byte[] encode() {
        byte[] buf = new byte[3];
        int tmp = 0;

        tmp |= (bitRate6_6);
        tmp |= (bitRate8_85 << 1);
        tmp |= (bitRate12_65 << 2);
        tmp |= (bitRate14_25 << 3);
        tmp |= (bitRate15_85 << 4);
        tmp |= (bitRate18_25 << 5);
        tmp |= (bitRate19_85 << 6);
        // Bit 7 becomes the sign bit once cast. For example, bitRate6_6 and bitRate23_05 set give
        // 0x81, stored as the byte -127; decode masks with 0xFF, so it still reads both flags.
        tmp |= (bitRate23_05 << 7);
        buf[0] = (byte) (tmp);

        tmp = 0x00;
        // Only bit 0 of the field is kept here, so the second byte is always 0x00 or 0x01.
        tmp |= (bitRate23_85 & 0x01);
        buf[1] = (byte) (tmp);

        tmp = 0x00;
        tmp |= (bitPtime20ms);
        tmp |= (bitPtime40ms << 1);
        tmp |= (bitPtime60ms << 2);
        tmp |= (bitPtime120ms << 3);

        tmp |= (bitFormatByteAlignment << 4);
        tmp |= (bitFormatSaveMode << 5);
        tmp |= (bitAmrwbEncryptLib << 6);
        // The 0x7F mask drops anything shifted into bit 7 or above, so bit 7 of the third byte is
        // always zero.
        tmp &= 0x7F;
        buf[2] = (byte) (tmp);
        return buf;
    }

    public AmrWbParameterHelp decode(byte buf[]) {
        int tmp = 0;
        // A null or wrong-length buffer is logged, and the object is returned with its previous
        // field values.
        if (buf == null || buf.length != 3) {
            LogUtil2.error(TAG, "buf is null");
            return this;
        }
        // First byte: bits 0 to 7 map one to one onto the rate flags in ascending rate order.
        tmp = (buf[0] & 0xFF);
        if (1 == (tmp & 0x01)) {
            bitRate6_6 = 1;
        } else {
            bitRate6_6 = 0;
        }

        if (1 == ((tmp >> 1) & 0x01)) {
            bitRate8_85 = 1;
        } else {
            bitRate8_85 = 0;
        }

        if (1 == ((tmp >> 2) & 0x01)) {
            bitRate12_65 = 1;
        } else {
            bitRate12_65 = 0;
        }

        if (1 == ((tmp >> 3) & 0x01)) {
            bitRate14_25 = 1;
        } else {
            bitRate14_25 = 0;
        }

        if (1 == ((tmp >> 4) & 0x01)) {
            bitRate15_85 = 1;
        } else {
            bitRate15_85 = 0;
        }

        if (1 == ((tmp >> 5) & 0x01)) {
            bitRate18_25 = 1;
        } else {
            bitRate18_25 = 0;
        }

        if (1 == ((tmp >> 6) & 0x01)) {
            bitRate19_85 = 1;
        } else {
            bitRate19_85 = 0;
        }

        if (1 == ((tmp >> 7) & 0x01)) {
            bitRate23_05 = 1;
        } else {
            bitRate23_05 = 0;
        }

        // Only bit 0 of the second byte is read; its other bits are ignored.
        tmp = (buf[1] & 0xFF);
        if (1 == (tmp & 0x01)) {
            bitRate23_85 = 1;
        } else {
            bitRate23_85 = 0;
        }

        // Third byte: bits 0 to 3 are the packetisation times, bits 4 and 5 the format flags and
        // bit 6 the encryption-library flag; bit 7 is ignored.
        tmp = (buf[2] & 0xFF);
        if (1 == (tmp & 0x01)) {
            bitPtime20ms = 1;
        } else {
            bitPtime20ms = 0;
        }

        if (1 == ((tmp >> 1) & 0x01)) {
            bitPtime40ms = 1;
        } else {
            bitPtime40ms = 0;
        }

        if (1 == ((tmp >> 2) & 0x01)) {
            bitPtime60ms = 1;
        } else {
            bitPtime60ms = 0;
        }

        if (1 == ((tmp >> 3) & 0x01)) {
            bitPtime120ms = 1;
        } else {
            bitPtime120ms = 0;
        }

        if (1 == ((tmp >> 4) & 0x01)) {
            bitFormatByteAlignment = 1;
        } else {
            bitFormatByteAlignment = 0;
        }

        if (1 == ((tmp >> 5) & 0x01)) {
            bitFormatSaveMode = 1;
        } else {
            bitFormatSaveMode = 0;
        }

        if (1 == ((tmp >> 6) & 0x01)) {
            bitAmrwbEncryptLib = 1;
        } else {
            bitAmrwbEncryptLib = 0;
        }
        return this;
    }

    public String toString() {
        return "AmrWbParameterHelp{"
                + printIEI() +
                '}';
    }

    /**
     * Builds a space-separated list of the set flags, empty when none is 1. The rate entries keep
     * the bit prefix of the field names, while the others drop it.
     */
    private String printIEI() {
        StringBuilder sb = new StringBuilder();
        if (1 == bitRate6_6) {
            sb.append("bitRate6_6=" + bitRate6_6 + " ");
        }
        if (1 == bitRate8_85) {
            sb.append("bitRate8_85=" + bitRate8_85 + " ");
        }
        if (1 == bitRate12_65) {
            sb.append("bitRate12_65=" + bitRate12_65 + " ");
        }
        if (1 == bitRate14_25) {
            sb.append("bitRate14_25=" + bitRate14_25 + " ");
        }
        if (1 == bitRate15_85) {
            sb.append("bitRate15_85=" + bitRate15_85 + " ");
        }
        if (1 == bitRate18_25) {
            sb.append("bitRate18_25=" + bitRate18_25 + " ");
        }
        if (1 == bitRate19_85) {
            sb.append("bitRate19_85=" + bitRate19_85 + " ");
        }
        if (1 == bitRate23_05) {
            sb.append("bitRate23_05=" + bitRate23_05 + " ");
        }
        if (1 == bitRate23_85) {
            sb.append("bitRate23_85=" + bitRate23_85 + " ");
        }
        if (1 == bitPtime20ms) {
            sb.append("Ptime20ms=" + bitPtime20ms + " ");
        }
        if (1 == bitPtime40ms) {
            sb.append("Ptime40ms=" + bitPtime40ms + " ");
        }
        if (1 == bitPtime60ms) {
            sb.append("Ptime60ms=" + bitPtime60ms + " ");
        }
        if (1 == bitPtime120ms) {
            sb.append("Ptime120ms=" + bitPtime120ms + " ");
        }
        if (1 == bitFormatByteAlignment) {
            sb.append("FormatByteAlignment=" + bitFormatByteAlignment + " ");
        }
        if (1 == bitFormatSaveMode) {
            sb.append("FormatSaveMode=" + bitFormatSaveMode + " ");
        }
        if (1 == bitAmrwbEncryptLib) {
            sb.append("AmrwbEncryptLib=" + bitAmrwbEncryptLib + " ");
        }
        return sb.toString();
    }
}
