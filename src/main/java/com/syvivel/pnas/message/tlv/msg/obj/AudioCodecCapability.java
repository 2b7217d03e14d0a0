/*
 * Holds an audio codec capability as tagged fields: one byte whose bits flag supported codecs,
 * plus three encoded byte arrays for codec parameters. Each boolean setter sets or clears one bit
 * of that byte, and the matching getter shifts the bit down and tests it, so flags can be written
 * in any order without disturbing each other. The parameter setters store the helper's encode()
 * output, and the getters decode the stored bytes into a new helper on every call. A helper
 * returned by a getter is therefore detached: changing it has no effect here until it is passed
 * back to a setter. toString is built on those getters.
 */
package com.syvivel.pnas.message.tlv.msg.obj;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVObject;
import com.syvivel.pnas.message.tlv.msg.help.AmrParameterHelp;
import com.syvivel.pnas.message.tlv.msg.help.AmrWbParameterHelp;
import com.syvivel.pnas.message.tlv.msg.help.EvsParameterHelp;

@TLVObject
public class AudioCodecCapability {

    /**
     * Bit mask of codec flags, bit 0 (0x01) through bit 7 (0x80); for example after setAmr(true)
     * and setEvs(true) it holds 0x81, which as a signed Java byte reads as -127.
     */
    @TLVField(tag = 40, index = 1)
    private byte supportedAudioCodecList;

    @TLVField(tag = 1, index = 2)
    private byte[] amrParameter;

    @TLVField(tag = 236, index = 3)
    private byte[] amrWbParameter;

    /**
     * Starts as a three-byte array, so getEvsParameter has bytes to decode even before
     * setEvsParameter is called; the AMR and AMR-WB arrays stay null until their setters run.
     */
    @TLVField(tag = 223, index = 4)
    private byte[] evsParameter = new byte[3];


    //region supportedAudioCodecList

    public void setAmr(boolean v) {
        if (v) {
            // The compound assignment widens to int for the OR and narrows back to byte, so no
            // cast is needed; every flag setter here relies on the same rule.
            this.supportedAudioCodecList |= 0x01;
        } else {
            // ~0x01 is all ones except bit 0, so the AND clears only this flag and leaves the
            // other codec bits as they were.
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

    public boolean getPCMU() {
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
        // Shifting the byte sign-extends it, so 0x80 (-128) becomes -1 after >> 7; masking with
        // 0x01 still leaves 1, so the test also works for the top bit.
        return ((this.supportedAudioCodecList >> 7) & 0x01) == 1;
    }

    //endregion

    public void setAmrParameter(AmrParameterHelp amrParameterHelp) {
        // encode() runs once here, so later changes to the helper object don't reach the stored
        // bytes.
        this.amrParameter = amrParameterHelp.encode();
    }

    public AmrParameterHelp getAmrParameter() {
        AmrParameterHelp amrParameterHelp = new AmrParameterHelp();
        // A fresh helper decodes the raw array on each call, so the result always reflects the
        // current stored bytes.
        return amrParameterHelp.decode(amrParameter);
    }

    public void setAmrWbParameter(AmrWbParameterHelp amrWbParameterHelp) {
        this.amrWbParameter = amrWbParameterHelp.encode();
    }

    public AmrWbParameterHelp getAmrWbParameter() {
        AmrWbParameterHelp amrWbParameterHelp = new AmrWbParameterHelp();
        return amrWbParameterHelp.decode(amrWbParameter);
    }

    public void setEvsParameter(EvsParameterHelp evsParameterHelp) {
        this.evsParameter = evsParameterHelp.encode();
    }

    public EvsParameterHelp getEvsParameter() {
        EvsParameterHelp evsParameterHelp = new EvsParameterHelp();
        return evsParameterHelp.decode(evsParameter);
    }

    @Override
    public String toString() {
        return "AudioCodecCapability{" +
                "supportedAudioCodecList=" + printSupportedAudioCodecList() +
                ", amrParameter=" + getAmrParameter().toString() +
                ", amrWbParameter=" + getAmrWbParameter().toString() +
                ", evsParameter=" + getEvsParameter().toString() +
                '}';
    }

    /**
     * Names only the Nvoc, Amr, AMBE2, AmrWb and Evs bits, each as Name=1 followed by a space, and
     * gives an empty string when none of those bits is set.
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
