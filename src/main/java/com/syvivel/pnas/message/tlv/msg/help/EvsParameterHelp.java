/*
 * Packs seventeen one-bit EVS flags (twelve bit rates, four packetization times and an over-PDCP
 * indicator) into a fixed 3-byte bit field, and unpacks such a field back into the same public
 * byte fields. Callers set fields and call encode, or call decode and read the fields. Decode only
 * ever writes 0 or 1. Encode shifts each field's whole value, so only a 0 or 1 keeps each flag
 * inside its own bit. toString reports just the flags that equal 1.
 */
package com.syvivel.pnas.message.tlv.msg.help;

import app.util2.LogUtil2;

/**
 * EVS编解码参数
 */
public class EvsParameterHelp {
    private static final String TAG = "EvsParameterHelp";

    public byte bitRate5_9 = 0;
    public byte bitRate7_2 = 0;
    public byte bitRate8 = 0;
    public byte bitRate9_6 = 0;
    public byte bitRate13_2 = 0;
    public byte bitRate16_4 = 0;
    public byte bitRate24_4 = 0;
    public byte bitRate32 = 0;
    public byte bitRate48 = 0;
    public byte bitRate64 = 0;
    public byte bitRate96 = 0;
    public byte bitRate128 = 0;
    public byte bitEvsOverPdcpInd = 0;
    public byte bitPtime20ms = 0;
    public byte bitPtime40ms = 0;
    public byte bitPtime60ms = 0;
    public byte bitPtime120ms = 0;

    public byte[] encode() {
        byte[] buf = new byte[3];
        // Byte 0 holds the eight lowest rates, from 5.9 at bit 0 up to 32 at bit 7; e.g.
        // bitRate5_9=1 and bitRate13_2=1 give 0x01|0x10 = 0x11.
        int tmp = bitRate5_9 | (bitRate7_2 << 1) | (bitRate8 << 2) | (bitRate9_6 << 3) |
                (bitRate13_2 << 4) | (bitRate16_4 << 5) | (bitRate24_4 << 6) | (bitRate32 << 7);
        // The cast keeps the low 8 bits, so bitRate32 at bit 7 makes the byte negative as a signed
        // Java byte while its bit pattern stays 0x80.
        buf[0] = (byte) (tmp);

        // Byte 1 uses only its low nibble (48, 64, 96, 128 at bits 0–3), and the upper four bits
        // stay 0.
        tmp = (bitRate48) | (bitRate64 << 1) | (bitRate96 << 2) | (bitRate128 << 3);
        buf[1] = (byte) (tmp);

        // Byte 2 puts the packetization times at bits 0–3 and the over-PDCP indicator at bit 6,
        // leaving bits 4 and 5 zero.
        tmp = (bitPtime20ms) | (bitPtime40ms << 1) | (bitPtime60ms << 2) | (bitPtime120ms << 3) |
                (bitEvsOverPdcpInd << 6);
        // Clearing bit 7 keeps byte 2 within 7 bits; e.g. bitPtime20ms=1 and bitEvsOverPdcpInd=1
        // encode as 0x41.
        tmp = tmp & 0x7F;
        buf[2] = (byte) (tmp);
        return buf;
    }

    /**
     * Reads only a buffer of exactly 3 bytes; for anything else the fields keep their previous
     * values, and it still returns this so calls can be chained.
     */
    public EvsParameterHelp decode(byte[] buf) {
        if (buf != null && buf.length == 3) {
            // Masking to 0..255 makes the shifts read the unsigned byte, so 0x80 tests as
            // bitRate32=1.
            int tmp = buf[0] & 0xFF;
            if (1 == (tmp & 0x01)) {
                bitRate5_9 = 1;
            } else {
                bitRate5_9 = 0;
            }
            if (1 == (tmp >> 1 & 0x01)) {
                bitRate7_2 = 1;
            } else {
                bitRate7_2 = 0;
            }
            if (1 == (tmp >> 2 & 0x01)) {
                bitRate8 = 1;
            } else {
                bitRate8 = 0;
            }
            if (1 == (tmp >> 3 & 0x01)) {
                bitRate9_6 = 1;
            } else {
                bitRate9_6 = 0;
            }
            if (1 == (tmp >> 4 & 0x01)) {
                bitRate13_2 = 1;
            } else {
                bitRate13_2 = 0;
            }
            if (1 == (tmp >> 5 & 0x01)) {
                bitRate16_4 = 1;
            } else {
                bitRate16_4 = 0;
            }
            if (1 == (tmp >> 6 & 0x01)) {
                bitRate24_4 = 1;
            } else {
                bitRate24_4 = 0;
            }
            if (1 == (tmp >> 7 & 0x01)) {
                bitRate32 = 1;
            } else {
                bitRate32 = 0;
            }

            tmp = buf[1] & 0xFF;
            if (1 == (tmp & 0x01)) {
                bitRate48 = 1;
            } else {
                bitRate48 = 0;
            }
            if (1 == (tmp >> 1 & 0x01)) {
                bitRate64 = 1;
            } else {
                bitRate64 = 0;
            }
            if (1 == (tmp >> 2 & 0x01)) {
                bitRate96 = 1;
            } else {
                bitRate96 = 0;
            }
            if (1 == (tmp >> 3 & 0x01)) {
                bitRate128 = 1;
            } else {
                bitRate128 = 0;
            }

            // Bits 4, 5 and 7 of byte 2 are ignored, which mirrors the positions encode leaves
            // empty.
            tmp = buf[2] & 0xFF;
            if (1 == (tmp & 0x01)) {
                bitPtime20ms = 1;
            } else {
                bitPtime20ms = 0;
            }
            if (1 == (tmp >> 1 & 0x01)) {
                bitPtime40ms = 1;
            } else {
                bitPtime40ms = 0;
            }
            if (1 == (tmp >> 2 & 0x01)) {
                bitPtime60ms = 1;
            } else {
                bitPtime60ms = 0;
            }
            if (1 == (tmp >> 3 & 0x01)) {
                bitPtime120ms = 1;
            } else {
                bitPtime120ms = 0;
            }
            if (1 == (tmp >> 6 & 0x01)) {
                bitEvsOverPdcpInd = 1;
            } else {
                bitEvsOverPdcpInd = 0;
            }
        } else {
            // Null and every length other than 3 both reach this branch.
            LogUtil2.error(TAG, "buf is null");
        }
        return this;
    }

    @Override
    public String toString() {
        return "EvsParameterHelp{" +
                printIEI() +
                '}';
    }

    /**
     * Appends "name=1 " for each field equal to 1, in byte and bit order, and yields an empty
     * string when none is set; e.g. only bitPtime20ms set makes toString return
     * "EvsParameterHelp{Ptime20ms=1 }".
     */
    private String printIEI() {
        StringBuilder sb = new StringBuilder();
        if (1 == bitRate5_9) {
            sb.append("bitRate5_9=" + bitRate5_9 + " ");
        }
        if (1 == bitRate7_2) {
            sb.append("bitRate7_2=" + bitRate7_2 + " ");
        }
        if (1 == bitRate8) {
            sb.append("bitRate8=" + bitRate8 + " ");
        }
        if (1 == bitRate9_6) {
            sb.append("bitRate9_6=" + bitRate9_6 + " ");
        }
        if (1 == bitRate13_2) {
            sb.append("bitRate13_2=" + bitRate13_2 + " ");
        }
        if (1 == bitRate16_4) {
            sb.append("bitRate16_4=" + bitRate16_4 + " ");
        }
        if (1 == bitRate24_4) {
            sb.append("bitRate24_4=" + bitRate24_4 + " ");
        }
        if (1 == bitRate32) {
            sb.append("bitRate32=" + bitRate32 + " ");
        }
        if (1 == bitRate48) {
            sb.append("bitRate48=" + bitRate48 + " ");
        }
        if (1 == bitRate64) {
            sb.append("bitRate64=" + bitRate64 + " ");
        }
        if (1 == bitRate96) {
            sb.append("bitRate96=" + bitRate96 + " ");
        }
        if (1 == bitRate128) {
            sb.append("bitRate128=" + bitRate128 + " ");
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
        if (1 == bitEvsOverPdcpInd) {
            sb.append("EvsOverPdcpInd=" + bitEvsOverPdcpInd + " ");
        }
        return sb.toString();
    }
}
