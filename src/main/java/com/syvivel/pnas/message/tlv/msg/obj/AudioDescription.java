/*
 * Describes one audio stream endpoint as tagged fields: an address, a port, an SSRC, a codec flag
 * byte with three parameter arrays, and a codec priority list. The address is stored as a leading
 * family byte followed by the encoded address bytes, and the getter strips that byte before
 * decoding. The priority list holds one byte per decimal digit and can be set or read as an int.
 * Codec flags and parameter helpers work as in AudioCodecCapability and reuse its tags 40, 1, 236
 * and 223.
 */
package com.syvivel.pnas.message.tlv.msg.obj;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVObject;
import com.syvivel.pnas.message.tlv.msg.help.AmrParameterHelp;
import com.syvivel.pnas.message.tlv.msg.help.AmrWbParameterHelp;
import com.syvivel.pnas.message.tlv.msg.help.EvsParameterHelp;
import com.syvivel.pnas.message.tlv.msg.help.IpAddressHelp;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

import java.util.Arrays;

@TLVObject
public class AudioDescription {

    /**
     * The first byte is 1 or 2 as chosen by setIpAddressString, followed by 4 or 16 address bytes;
     * null until an address is set.
     */
    @TLVField(tag = 29, index = 1)
    private byte[] ipAddress;

    @TLVField(tag = 33, index = 2)
    private short port;

    /**
     * One bit per codec, from Amr in bit 0 to Evs in bit 7, set and read by the methods in the
     * region below.
     */
    @TLVField(tag = 40, index = 3)
    private byte supportedAudioCodecList;

    @TLVField(tag = 1, index = 4)
    private byte[] amrParameter;

    @TLVField(tag = 236, index = 5)
    private byte[] amrWbParameter;

    /**
     * Stored and returned unchanged by its accessors; toString prints it in hex.
     */
    @TLVField(tag = 237, index = 6)
    private int ssrc;

    @TLVField(tag = 223, index = 7)
    private byte[] evsParameter;

    @TLVField(tag = 194, index = 8)
    private byte[] audioCodecListPriority;

    public void setIpAddressString(String ip) {
        IpAddressHelp ipAddressHelp = new IpAddressHelp();
        ipAddressHelp.setIpAddressString(ip);
        byte[] bs = ipAddressHelp.encode();
        // A colon marks an IPv6-style string, so the buffer gets one marker byte plus 16 address
        // bytes; otherwise it gets one marker plus 4.
        if (ip.contains(":")) {
            this.ipAddress = new byte[17];
            this.ipAddress[0] = 2;
        } else {
            this.ipAddress = new byte[5];
            this.ipAddress[0] = 1;
        }
        // Copies the encoded address after the marker byte; the encoded array must fit in the 16
        // or 4 remaining bytes or arraycopy throws, and a shorter one leaves trailing zeros.
        System.arraycopy(bs, 0, this.ipAddress, 1, bs.length);
    }

    public void setIpAddressInt(int ip) {
        // Converts the int to dotted text first, so both setters share the same encoding and
        // marker logic.
        this.setIpAddressString(integer2StringIP(ip));
    }

    private String integer2StringIP(int ipInt) {
        StringBuilder sb = new StringBuilder();
        boolean needPoint = false;
        for (int k = 0; k < 4; k++) {
            if (needPoint) {
                sb.append('.');
            }
            // Set after the first part, so a dot separates the parts but none leads the string.
            needPoint = true;
            int offset = 8 * k;
            int num = (ipInt >> offset) & 0xff;
            sb.append(num);
        }
        return sb.toString();
    }

    public String getIpAddressString() {
        byte[] bs = this.ipAddress;
        if (bs != null) {
            // Drops the marker byte so the helper decodes only the address bytes; with 5 stored
            // bytes it gets 4.
            byte[] a = new byte[bs.length - 1];
            System.arraycopy(bs, 1, a, 0, a.length);
            IpAddressHelp ipAddressHelp = new IpAddressHelp();
            ipAddressHelp.decode(a);
            return ipAddressHelp.getIpAddressString();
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


    //region supportedAudioCodecList
    public void setAmr(boolean v) {
        if (v) {
            this.supportedAudioCodecList |= 0x01;
        } else {
            this.supportedAudioCodecList &= ~0x01;
        }
    }

    public boolean getAmr() {
        return (this.supportedAudioCodecList & 0x01) == 1;
    }

    public void setNvoc(boolean v) {
        if (v) {
            this.supportedAudioCodecList |= 0x02;
        } else {
            this.supportedAudioCodecList &= ~0x02;
        }
    }

    public boolean getNvoc() {
        return ((this.supportedAudioCodecList >> 1) & 0x01) == 1;
    }

    public void setAmrWb(boolean v) {
        if (v) {
            this.supportedAudioCodecList |= 0x04;
        } else {
            this.supportedAudioCodecList &= ~0x04;
        }
    }

    public boolean getAmrWb() {
        return ((this.supportedAudioCodecList >> 2) & 0x01) == 1;
    }

    public void setAcelp(boolean v) {
        if (v) {
            this.supportedAudioCodecList |= 0x08;
        } else {
            this.supportedAudioCodecList &= ~0x08;
        }
    }

    public boolean getAcelp() {
        return ((this.supportedAudioCodecList >> 3) & 0x01) == 1;
    }

    public void setPcmu(boolean v) {
        if (v) {
            this.supportedAudioCodecList |= 0x10;
        } else {
            this.supportedAudioCodecList &= ~0x10;
        }
    }

    public boolean getPcmu() {
        return ((this.supportedAudioCodecList >> 4) & 0x01) == 1;
    }

    public void setPcma(boolean v) {
        if (v) {
            this.supportedAudioCodecList |= 0x20;
        } else {
            this.supportedAudioCodecList &= ~0x20;
        }
    }

    public boolean getPcma() {
        return ((this.supportedAudioCodecList >> 5) & 0x01) == 1;
    }

    public void setAMBE2(boolean v) {
        if (v) {
            this.supportedAudioCodecList |= 0x40;
        } else {
            this.supportedAudioCodecList &= ~0x40;
        }
    }

    public boolean getAMBE2() {
        return ((this.supportedAudioCodecList >> 6) & 0x01) == 1;
    }

    public void setEvs(boolean v) {
        if (v) {
            this.supportedAudioCodecList |= 0x80;
        } else {
            this.supportedAudioCodecList &= ~0x80;
        }
    }

    public boolean getEvs() {
        return ((this.supportedAudioCodecList >> 7) & 0x01) == 1;
    }
    //endregion


    public void setAmrParameter(AmrParameterHelp amrParameterHelp) {
        this.amrParameter = amrParameterHelp.encode();
    }

    public AmrParameterHelp getAmrParameter() {
        AmrParameterHelp amrParameterHelp = new AmrParameterHelp();
        return amrParameterHelp.decode(amrParameter);
    }

    public void setAmrWbParameter(AmrWbParameterHelp amrWbParameterHelp) {
        this.amrWbParameter = amrWbParameterHelp.encode();
    }

    public AmrWbParameterHelp getAmrWbParameter() {
        AmrWbParameterHelp amrWbParameterHelp = new AmrWbParameterHelp();
        return amrWbParameterHelp.decode(amrWbParameter);
    }

    public int getSsrc() {
        return ssrc;
    }

    public void setSsrc(int ssrc) {
        this.ssrc = ssrc;
    }

    public void setEvsParameter(EvsParameterHelp evsParameterHelp) {
        this.evsParameter = evsParameterHelp.encode();
    }

    public EvsParameterHelp getEvsParameter() {
        EvsParameterHelp evsParameterHelp = new EvsParameterHelp();
        return evsParameterHelp.decode(evsParameter);
    }

    public byte[] getAudioCodecListPriority() {
        return audioCodecListPriority;
    }

    /**
     * Reads the bytes as decimal digits, most significant first: {1, 2, 3} gives 1*100 + 2*10 + 3
     * = 123. Each byte is taken unsigned, so a byte above 9 is still multiplied in rather than
     * rejected, and a null list gives 0.
     */
    public int getAudioCodecListPriorityInt() {
        if (audioCodecListPriority != null) {
            int result = 0;
            int len = audioCodecListPriority.length;
            for (int i = 0; i < audioCodecListPriority.length; i++) {
                byte a = audioCodecListPriority[i];
                double b = (a & 0xFF) * Math.pow(10, (len - 1) - i);
                // Math.pow returns a double, so each step adds in double and truncates the sum
                // back to int.
                result = (int) (b + result);
            }
            return result;
        }
        return 0;
    }

    /**
     * Splits the decimal text of priority into one byte per digit, each converted by
     * ValueExchangeUtil.intToByte; a negative value throws NumberFormatException when parseInt
     * meets the lone minus sign.
     */
    public void setAudioCodeListPriorityInt(int priority) {
        String audioCodecListPriority = priority + "";
        this.audioCodecListPriority = new byte[audioCodecListPriority.length()];
        for (int i = 0; i < audioCodecListPriority.length(); i++) {
            String s = audioCodecListPriority.substring(i, i + 1);
            this.audioCodecListPriority[i] = ValueExchangeUtil.intToByte(Integer.parseInt(s));
        }


    }

    public void setAudioCodecListPriority(byte... audioCodecListPriority) {
        // Keeps the passed array itself, so a caller that changes that array afterwards changes
        // this object's priority list too.
        this.audioCodecListPriority = audioCodecListPriority;
    }

    @Override
    public String toString() {
        // Each call decodes fresh parameter helpers and re-reads the address, prints ssrc in hex,
        // and shows the priority bytes with Arrays.toString.
        return "AudioDescription{" +
                "ipAddress=" + getIpAddressString() +
                ", port=" + ValueExchangeUtil.getUnsignedByte(port) +
                ", supportedAudioCodecList=" + printSupportedAudioCodecList() +
                ", amrParameter=" + getAmrParameter().toString() +
                ", amrWbParameter=" + getAmrWbParameter().toString() +
                ", ssrc=" + ValueExchangeUtil.intToHex(ssrc) +
                ", evsParameter=" + getEvsParameter().toString() +
                ", audioCodecListPriority=" + Arrays.toString(audioCodecListPriority) +
                '}';
    }

    /**
     * Lists the Nvoc, Amr, AMBE2, AmrWb and Evs bits only, each as Name=1 with a trailing space;
     * the Acelp, Pcmu and Pcma bits are not printed.
     */
    private String printSupportedAudioCodecList() {

        StringBuilder sb = new StringBuilder();

        if (getNvoc()) {
            sb.append("Nvoc=1 ");
        }
        if (getAmr()) {
            sb.append("Amr=1 ");
        }
        if (getAMBE2()) {
            sb.append("Ambe=1 ");
        }
        if (getAmrWb()) {
            sb.append("AmrWb=1 ");
        }
        if (getEvs()) {
            sb.append("Evs=1 ");
        }
        return sb.toString();
    }
}
