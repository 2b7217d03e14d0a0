/*
 * Packs and unpacks a two-byte AMR capability field whose flags sit in public byte fields expected
 * to be 0 or 1. encode writes the two rate flags into bits 0 and 1 of the first byte, and the four
 * packetisation times, two format flags and the PDCP indicator into bits 0 to 6 of the second.
 * decode reads the same layout back into the fields, and toString lists only the flags currently
 * set.
 */
package com.syvivel.pnas.message.tlv.msg.help;

import app.util2.LogUtil2;

public class AmrParameterHelp {
    private static final String TAG = "AmrParameterHelp";
    public byte bitRate4_75;//4.75kbps
    public byte bitRate12_2;//12.2kbps
    public byte bitPtime20ms;//20ms
    public byte bitPtime40ms;//40ms
    public byte bitPtime60ms;//60ms
    public byte bitPtime120ms;//120ms
    public byte bitFormatByteAlignment;//字节对齐格式
    public byte bitFormatSaveMode;//存储模式
    public byte bitAmrOverPdcpInd;//AMR over PDCP 指示

    /**
     * A field value other than 0 or 1 spills into neighbouring bits, for example bitRate4_75 = 2
     * sets the bit of bitRate12_2; the masks only stop spill past the top bit of each byte.
     */
    public byte[] encode() {
        byte[] buf = new byte[2];
        int tmp = 0;
        tmp |= (bitRate4_75);
        tmp |= (bitRate12_2 << 1);
        tmp &= 0x03;
        buf[0] = (byte) (tmp);
        tmp = 0x00;
        tmp |= (bitPtime20ms);
        tmp |= (bitPtime40ms << 1);
        tmp |= (bitPtime60ms << 2);
        tmp |= (bitPtime120ms << 3);
        tmp |= (bitFormatByteAlignment << 4);
        tmp |= (bitFormatSaveMode << 5);
        tmp |= (bitAmrOverPdcpInd << 6);
        // Example: with only bitPtime20ms and bitPtime60ms set, the second byte is 0x01 | 0x04 =
        // 0x05.
        tmp &= 0x7F;
        buf[1] = (byte) (tmp);
        return buf;
    }

    public AmrParameterHelp decode(byte buf[]) {
        int tmp;
        // Anything but exactly two bytes is logged and leaves every field as it was, and the same
        // object is returned.
        if (buf == null || buf.length != 2) {
            LogUtil2.error(TAG, "buf is null");
            return this;
        }
        // Masking with 0xFF turns the signed byte into 0 to 255 before testing bits; every flag is
        // then set to exactly 1 or 0 from its bit.
        tmp = (buf[0] & 0xFF);
        if (1 == (tmp & 0x01)) {
            bitRate4_75 = 1;
        } else {
            bitRate4_75 = 0;
        }
        if (1 == ((tmp >> 1) & 0x01)) {
            bitRate12_2 = 1;
        } else {
            bitRate12_2 = 0;
        }
        tmp = (buf[1] & 0xFF);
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
            bitAmrOverPdcpInd = 1;
        } else {
            bitAmrOverPdcpInd = 0;
        }
        return this;
    }

    public String toString() {
        return "AmrParameterHelp{"
                + printIEI() +
                '}';
    }

    /**
     * Returns an empty string when no flag is set, since only fields equal to 1 are appended.
     */
    private String printIEI() {
        StringBuilder sb = new StringBuilder();
        if (1 == bitRate4_75) {
            sb.append("Rate4_75=" + bitRate4_75 + " ");
        }
        if (1 == bitRate12_2) {
            sb.append("Rate12_2=" + bitRate12_2 + " ");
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
            sb.append("Ptime80ms=" + bitPtime120ms + " ");
        }
        if (1 == bitFormatByteAlignment) {
            sb.append("FormatByteAlignment=" + bitFormatByteAlignment + " ");
        }
        if (1 == bitFormatSaveMode) {
            sb.append("FormatSaveMode=" + bitFormatSaveMode + " ");
        }
        if (1 == bitAmrOverPdcpInd) {
            sb.append("AmrOverPdcpInd=" + bitAmrOverPdcpInd + " ");
        }
        return sb.toString();
    }
}
