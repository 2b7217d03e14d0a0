/*
 * Packs video capability flags into a fixed 3-byte bit field and unpacks it. Byte 0 carries four
 * frame-rate flags and an E2EE flag, byte 1 carries eight resolution flags, and byte 2 carries two
 * more resolutions, an orient flag and two large resolutions. The codec choice is fixed at
 * construction and only appears in toString, so H.264 and H.265 use the same layout.
 */
package com.syvivel.pnas.message.tlv.msg.help;

import app.util2.LogUtil2;

/**
 * H264 和 H265 编码参数
 */
public class H264OrH265ParameterHelp {
    private static final String TAG = "H264OrH265ParameterHelp";

    /**
     * Read only by toString; it changes neither encode nor decode.
     */
    private boolean isH265 = false;
    public H264OrH265ParameterHelp(boolean isH265) {
        this.isH265 = isH265;
    }

    public byte bitFrameRate1 = 0;
    public byte bitFrameRate2 = 0;
    public byte bitFrameRate3 = 0;
    public byte bitFrameRate4 = 0;
    public byte bitE2EE = 0;

    public byte bit1920x1088 = 0;
    public byte bit1280x720 = 0;
    public byte bit1024x768 = 0;
    public byte bit800x600 = 0;
    public byte bit176x144 = 0;
    public byte bit352x288 = 0;
    public byte bit640x480 = 0;
    public byte bit320x240 = 0;

    public byte bit720x576 = 0;
    public byte bit704x576 = 0;
    public byte orient = 0;
    public byte bit2048x1080 = 0;
    public byte bit4096x2160 = 0;

    public byte[] encode() {
        byte[] buf = new byte[3];
        // Frame-rate flags take bits 0–3 and E2EE takes bit 4; e.g. bitFrameRate4=1 and bitE2EE=1
        // give 0x08|0x10 = 0x18.
        int tmp = bitFrameRate1 | (bitFrameRate2 << 1) | (bitFrameRate3 << 2) | (bitFrameRate4 << 3) | (bitE2EE << 4);
        // Keeps only the five defined bits, so bits 5–7 of byte 0 are always 0.
        tmp = tmp & 0x1F;
        buf[0] = (byte) (tmp & 0xFF);

        // Uses all eight bits, with bit1920x1088 at bit 0 through bit320x240 at bit 7.
        tmp = bit1920x1088 | (bit1280x720 << 1) | (bit1024x768 << 2) | (bit800x600 << 3) | (bit176x144 << 4)
                | (bit352x288 << 5) | (bit640x480 << 6) | (bit320x240 << 7);
        buf[1] = (byte) (tmp & 0xFF);

        // The bits run 720x576 at 0, 704x576 at 1, orient at 2, 2048x1080 at 3 and 4096x2160 at 4,
        // then the mask zeroes bits 5–7.
        tmp = bit720x576 | (bit704x576 << 1) | (orient << 2) | (bit2048x1080 << 3) | (bit4096x2160 << 4);
        tmp = tmp & 0x1F;
        buf[2] = (byte) (tmp & 0xFF);
        return buf;
    }

    /**
     * Needs exactly 3 bytes; otherwise it logs, leaves every field unchanged and still returns
     * this.
     */
    public H264OrH265ParameterHelp decode(byte[] buf) {
        if (buf != null && buf.length == 3) {
            // The byte sign-extends without a 0xFF mask, but a shift of at most 7 followed by
            // &0x01 still reads the intended bit; e.g. 0x80 becomes -128, -128>>7 is -1, and -1&1
            // is 1.
            int tmp = buf[0];
            bitFrameRate1 = (byte) (tmp & 0x01);
            bitFrameRate2 = (byte) (tmp >> 1 & 0x01);
            bitFrameRate3 = (byte) (tmp >> 2 & 0x01);
            bitFrameRate4 = (byte) (tmp >> 3 & 0x01);
            bitE2EE = (byte) (tmp >> 4 & 0x01);

            tmp = buf[1];
            bit1920x1088 = (byte) (tmp & 0x01);
            bit1280x720 = (byte) (tmp >> 1 & 0x01);
            bit1024x768 = (byte) (tmp >> 2 & 0x01);
            bit800x600 = (byte) (tmp >> 3 & 0x01);
            bit176x144 = (byte) (tmp >> 4 & 0x01);
            bit352x288 = (byte) (tmp >> 5 & 0x01);
            bit640x480 = (byte) (tmp >> 6 & 0x01);
            bit320x240 = (byte) (tmp >> 7 & 0x01);

            // Bits 5–7 of byte 2 are not read.
            tmp = buf[2];
            bit720x576 = (byte) (tmp & 0x01);
            bit704x576 = (byte) (tmp >> 1 & 0x01);
            orient = (byte) (tmp >> 2 & 0x01);
            bit2048x1080 = (byte) (tmp >> 3 & 0x01);
            bit4096x2160 = (byte) (tmp >> 4 & 0x01);
        } else {
            LogUtil2.error(TAG, "buf is null");
        }
        return this;
    }

    @Override
    public String toString() {
        return "H264OrH265ParameterHelp{" +
                "isH265=" + isH265 + "; " +
                printIEI() +
                '}';
    }

    /**
     * Lists only the fields equal to 1. Several labels differ from the field names, e.g.
     * bitFrameRate1 prints as "Rate15" and bit1920x1088 as "1920x1080".
     */
    private String printIEI() {
        StringBuilder sb = new StringBuilder();
        if (1 == bitFrameRate1) {
            sb.append("Rate15=" + bitFrameRate1 + " ");
        }
        if (1 == bitFrameRate2) {
            sb.append("Rate20=" + bitFrameRate2 + " ");
        }
        if (1 == bitFrameRate3) {
            sb.append("Rate25=" + bitFrameRate3 + " ");
        }
        if (1 == bitFrameRate4) {
            sb.append("Rate30=" + bitFrameRate4 + " ");
        }
        if (1 == bitE2EE) {
            sb.append("E2EE=" + bitE2EE + " ");
        }


        if (1 == bit1920x1088) {
            sb.append("1920x1080=" + bit1920x1088 + " ");
        }
        if (1 == bit1280x720) {
            sb.append("1280x720=" + bit1280x720 + " ");
        }
        if (1 == bit1024x768) {
            sb.append("1024x768=" + bit1024x768 + " ");
        }
        if (1 == bit800x600) {
            sb.append("800x600=" + bit800x600 + " ");
        }
        if (1 == bit176x144) {
            sb.append("176x144=" + bit176x144 + " ");
        }
        if (1 == bit352x288) {
            sb.append("352x288=" + bit352x288 + " ");
        }
        if (1 == bit640x480) {
            sb.append("640x480=" + bit640x480 + " ");
        }
        if (1 == bit320x240) {
            sb.append("320x240=" + bit320x240 + " ");
        }


        if (1 == bit720x576) {
            sb.append("720x576=" + bit720x576 + " ");
        }
        if (1 == bit704x576) {
            sb.append("704x576=" + bit704x576 + " ");
        }
        if (1 == orient) {
            sb.append("orient=" + orient + " ");
        }
        if (1 == bit2048x1080) {
            sb.append("2048x1080=" + bit2048x1080 + " ");
        }
        if (1 == bit4096x2160) {
            sb.append("4096x2160=" + bit4096x2160 + " ");
        }
        return sb.toString();
    }
}
