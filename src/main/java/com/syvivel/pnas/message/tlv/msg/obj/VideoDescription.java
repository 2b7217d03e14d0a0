/*
 * Holds a video media description as tagged fields, each annotated with a tag and index, and
 * converts between their raw byte forms and typed values. The IP address is stored as a family
 * byte followed by the bytes from IpAddressHelp. Codec support is a bit set in one byte. H.264 and
 * H.265 parameters are kept encoded and decoded again on every read. The two priority fields hold
 * one decimal digit per byte. toString goes through the same decoding getters, so it always
 * reflects the stored bytes.
 */
package com.syvivel.pnas.message.tlv.msg.obj;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVObject;
import com.syvivel.pnas.message.tlv.msg.help.H264OrH265ParameterHelp;
import com.syvivel.pnas.message.tlv.msg.help.IpAddressHelp;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

import java.util.Arrays;

/**
 * <pre>
 * Tag: 0x1D VARCHAR:0
 *      0x21 SHORT
 *      0x29 BYTE
 *      0x1C TLV:0
 *      0x3B TLV:0
 *      0xC4 VARCHAR:2
 *
 *      0xED INT
 *      0xC3 VARCHAR
 *      0xEE VARCHAR
 * </pre>
 */
@TLVObject()
public class VideoDescription {

    /**
     * Family byte (0x01 or 0x02, chosen in setIpAddressString) followed by the encoded address
     * bytes.
     */
    @TLVField(tag = 29, index = 1)
    private byte[] ipAddress;
    @TLVField(tag = 33, index = 2)
    private short port;
    /**
     * Bit set of supported codecs: bit 0 VP8, 1 H.264, 2 MPEG-4, 3 H.263, 4 H.265, kept by the
     * paired setters and getters below.
     */
    @TLVField(tag = 41, index = 3)
    private byte supportedVideoCodecList;
    @TLVField(tag = 28, index = 4)
    private byte[] h264Parameter;
    @TLVField(tag = 59, index = 5)
    private byte[] h265Parameter;

    /**
     * Allocated up front so setPortrait can write index 0 without a null check; only bit 0 of the
     * first byte is read or written in this class.
     */
    @TLVField(tag = 196, index = 6)
    private byte[] videoAttribute = new byte[2];


    @TLVField(tag = 237, index = 7)
    private int ssrc;
    /**
     * One decimal digit per byte, most significant first; see the Int accessors.
     */
    @TLVField(tag = 195, index = 8)
    private byte[] videoCodecListPriority;
    @TLVField(tag = 238, index = 9)
    private byte[] videoResolutionRatioPriority;

    public void setIpAddressString(String ipAddressV) {
        IpAddressHelp ipAddressHelp = new IpAddressHelp();
        ipAddressHelp.setIpAddressString(ipAddressV);
        byte[] encode = ipAddressHelp.encode();
        // A colon marks IPv6 text, which needs 1 family byte plus 16 address bytes; otherwise IPv4
        // needs 1 plus 4.
        if (ipAddressV.contains(":")) {
            this.ipAddress = new byte[17];
            this.ipAddress[0] = 0x02;
        } else {
            this.ipAddress = new byte[5];
            this.ipAddress[0] = 0x01;
        }
        // Address bytes start at index 1 so the family byte stays first.
        System.arraycopy(encode, 0, this.ipAddress, 1, encode.length);
    }

    public void setIpAddressInt(int address) {
        String s = integer2StringIP(address);
        setIpAddressString(s);
    }

    private String integer2StringIP(int ipaddr) {
        StringBuilder sb = new StringBuilder();
        // Suppresses the dot before the first octet.
        boolean needPoint = false;
        for (int i = 0; i < 4; i++) {
            if (needPoint) {
                sb.append('.');
            }
            needPoint = true;
            int offset = (i) * 8;
            // Masking after the shift keeps the sign bits of a negative int out of the octet.
            int num = (ipaddr >> offset) & 0xff;
            sb.append(num);
        }


        return sb.toString();
    }

    public String getIpAddressString() {
        if (ipAddress != null) {
            // Drops the family byte so IpAddressHelp decodes only the 4 or 16 address bytes.
            byte[] ipAddressReal = new byte[ipAddress.length - 1];
            System.arraycopy(ipAddress, 1, ipAddressReal, 0, ipAddressReal.length);
            IpAddressHelp help = new IpAddressHelp();
            help.decode(ipAddressReal);
            return help.getIpAddressString();
        } else {
            return null;
        }
    }

    public short getPort() {
        return port;
    }

    public void setPort(short port) {
        this.port = port;
    }


    /**
     * bit 0 VP8
     */
    public void setVp8(boolean value) {
        if (value) {
            supportedVideoCodecList |= 0x01;
        } else {
            // The compound assignment narrows the int result back to byte, clearing only this bit.
            supportedVideoCodecList &= ~0x01;
        }
    }

    public boolean getVp8() {
        return (supportedVideoCodecList & 0x01) == 1;
    }

    /**
     * bit 1 H.264
     */
    public void setH264(boolean value) {
        if (value) {
            supportedVideoCodecList |= 0x02;
        } else {
            supportedVideoCodecList &= ~0x02;
        }
    }

    public boolean getH264() {
        // Shifting then masking keeps the byte's sign from affecting the test.
        return ((supportedVideoCodecList >> 1) & 0x01) == 1;
    }

    /**
     * bit 2 MPEG-4
     */
    public void setMpeg4(boolean value) {
        if (value) {
            supportedVideoCodecList |= 0x04;
        } else {
            supportedVideoCodecList &= ~0x04;
        }
    }

    public boolean getMpeg4() {
        return ((supportedVideoCodecList >> 2) & 0x01) == 1;
    }

    /**
     * bit 3 H.263
     */
    public void setH263(boolean value) {
        if (value) {
            supportedVideoCodecList |= 0x08;
        } else {
            supportedVideoCodecList &= ~0x08;
        }
    }

    public boolean getH263() {
        return ((supportedVideoCodecList >> 3) & 0x01) == 1;
    }

    /**
     * bit 4 H.265
     */
    public void setH265(boolean value) {
        if (value) {
            supportedVideoCodecList |= 0x10;
        } else {
            supportedVideoCodecList &= ~0x10;
        }
    }

    public boolean getH265() {
        return ((supportedVideoCodecList >> 4) & 0x01) == 1;
    }

    public H264OrH265ParameterHelp getH264Parameter() {
        // Decodes a new helper on every call with the constructor flag false; the H.265 getter
        // passes true, so both fields go through the same helper in different modes.
        return new H264OrH265ParameterHelp(false).decode(h264Parameter);
    }

    public void setH264Parameter(H264OrH265ParameterHelp h264OrH265ParameterHelp) {
        // Stores the encoded form, which getH264Parameter decodes back into a new helper.
        this.h264Parameter = h264OrH265ParameterHelp.encode();
    }


    public H264OrH265ParameterHelp getH265Parameter() {
        return new H264OrH265ParameterHelp(true).decode(h265Parameter);
    }

    public void setH265Parameter(H264OrH265ParameterHelp h264OrH265ParameterHelp) {
        this.h265Parameter = h264OrH265ParameterHelp.encode();
    }

    /**
     * bit0 Portrait/landscape
     */
    public void setPortrait(boolean portrait) {
        if (portrait) {
            videoAttribute[0] |= 0x01;
        } else {
            videoAttribute[0] &= ~0x01;
        }
    }

    public boolean getPortrait() {
        // Reads the same bit of videoAttribute[0] that setPortrait writes.
        return (videoAttribute[0] & 0x01) == 1;
    }

    public int getSsrc() {
        return ssrc;
    }

    public void setSsrc(int ssrc) {
        this.ssrc = ssrc;
    }

    public byte[] getVideoCodecListPriority() {
        return videoCodecListPriority;
    }

    public int getVideoCodecListPriorityInt() {
        int result = 0;
        if (videoCodecListPriority != null) {
            for (int i = 0; i < videoCodecListPriority.length; i++) {
                // Each byte is weighted by a power of ten, e.g. {1, 3, 2} gives 100 + 30 + 2 =
                // 132; the compound assignment narrows the double from Math.pow back to int. A
                // null array gives 0.
                result += (videoCodecListPriority[i] & 0xff) * Math.pow(10, videoCodecListPriority.length - 1 - i);
            }
        }
        return result;
    }

    public void setVideoCodecListPriorityInt(int priority) {
        // Splits the decimal text into one byte per digit, so 132 becomes {1, 3, 2} and 0 becomes
        // {0}; a negative value throws NumberFormatException at the '-' character. Leading zeros
        // are lost, so {0, 1, 2}, which reads as 12, comes back as {1, 2}.
        String p = "" + priority;
        videoCodecListPriority = new byte[p.length()];
        for (int i = 0; i < p.length(); i++) {
            String s = p.substring(i, i + 1);
            videoCodecListPriority[i] = ValueExchangeUtil.intToByte(Integer.parseInt(s));
        }
    }

    /**
     * Keeps the caller's array itself when one is passed, so later changes to it show here.
     */
    public void setVideoCodecListPriority(byte... videoCodecListPriority) {
        this.videoCodecListPriority = videoCodecListPriority;
    }

    public byte[] getVideoResolutionRatioPriority() {
        return videoResolutionRatioPriority;
    }

    public int getVideoResolutionRatioPriorityInt() {
        int result = 0;
        if (videoResolutionRatioPriority != null) {
            for (int i = 0; i < videoResolutionRatioPriority.length; i++) {
                // Same digit-per-byte decoding as getVideoCodecListPriorityInt.
                result += (videoResolutionRatioPriority[i] & 0xff) * Math.pow(10, videoResolutionRatioPriority.length - 1 - i);
            }
        }
        return result;
    }

    public void setVideoResolutionRatioPriorityInt(int priority) {
        // Same digit splitting and limits as setVideoCodecListPriorityInt.
        String p = "" + priority;
        videoResolutionRatioPriority = new byte[p.length()];
        for (int i = 0; i < p.length(); i++) {
            String s = p.substring(i, i + 1);
            videoResolutionRatioPriority[i] = ValueExchangeUtil.intToByte(Integer.parseInt(s));
        }
    }

    public void setVideoResolutionRatioPriority(byte... videoResolutionRatioPriority) {
        this.videoResolutionRatioPriority = videoResolutionRatioPriority;
    }

    @Override
    public String toString() {
        // Masks the port to 16 bits so values above 32767 print unsigned, e.g. -1 shows as 65535.
        return "VideoDescription{" +
                "ipAddress=" + getIpAddressString() +
                ", port=" + ValueExchangeUtil.getUnsignedByte(port) +
                ", supportedVideoCodecList=" + printSupportedVideoCodecList() +
                ", h264Parameter=" + getH264Parameter().toString() +
                ", h265Parameter=" + getH265Parameter().toString() +
                ", portrait=" + getPortrait() +
                ", ssrc=" + ValueExchangeUtil.intToHex(ssrc) +
                ", videoCodecListPriority=" + Arrays.toString(videoCodecListPriority) +
                ", videoResolutionRatioPriority=" + Arrays.toString(videoResolutionRatioPriority) +
                '}';
    }

    /**
     * Lists each set codec bit followed by a space; the result is empty when no bit is set.
     */
    private String printSupportedVideoCodecList() {
        StringBuilder sb = new StringBuilder();
        if (getVp8()) {
            sb.append("Vp8=1 ");
        }
        if (getH264()) {
            sb.append("H264=1 ");
        }
        if (getMpeg4()) {
            sb.append("Mpeg4=1 ");
        }
        if (getH263()) {
            sb.append("H263=1 ");
        }
        if (getH265()) {
            sb.append("H265=1 ");
        }
        return sb.toString();
    }
}
