/*
 * Holds a video codec capability: a byte of codec flags and two encoded parameter arrays for the
 * H264 and H265 fields. Each flag setter ORs in or clears one bit from 0x01 to 0x10, and each
 * getter shifts its bit down and tests it; bits 5 to 7 are not touched by any method here. Both
 * parameter arrays go through the same helper type. The getters construct the helper with false
 * for the H264 field and true for the H265 field, then decode the stored bytes. The setters store
 * whatever the passed helper encodes.
 */
package com.syvivel.pnas.message.tlv.msg.obj;

import com.syvivel.pnas.message.tlv.annotation.TLVField;
import com.syvivel.pnas.message.tlv.annotation.TLVObject;
import com.syvivel.pnas.message.tlv.msg.help.H264OrH265ParameterHelp;

@TLVObject
public class VideoCodecCapability {
    /**
     * Five flags in bits 0 to 4; for example setH264(true) then setH265(true) gives 0x12.
     */
    @TLVField(tag = 41, index = 1)
    private byte supportedVideoCodecList;

    @TLVField(tag = 28, index = 2)
    private byte[] h264Parameter;

    @TLVField(tag = 59, index = 3)
    private byte[] h265Parameter;

    public void setVp8(boolean v) {
        if (v) {
            this.supportedVideoCodecList |= 0x01;
        } else {
            // The complement mask clears only the Vp8 bit and keeps the other flags.
            this.supportedVideoCodecList &= ~0x01;
        }
    }

    public boolean getVp8() {
        return (this.supportedVideoCodecList & 0x01) == 1;
    }

    public void setH264(boolean v) {
        if (v) {
            this.supportedVideoCodecList |= 0x02;
        } else {
            this.supportedVideoCodecList &= ~0x02;
        }
    }

    public boolean getH264() {
        return ((this.supportedVideoCodecList >> 1) & 0x01) == 1;
    }

    public void setMpeg4(boolean v) {
        if (v) {
            this.supportedVideoCodecList |= 0x04;
        } else {
            this.supportedVideoCodecList &= ~0x04;
        }
    }

    public boolean getMpeg4() {
        return ((this.supportedVideoCodecList >> 2) & 0x01) == 1;
    }

    public void setH263(boolean v) {
        if (v) {
            this.supportedVideoCodecList |= 0x08;
        } else {
            this.supportedVideoCodecList &= ~0x08;
        }
    }

    public boolean getH263() {
        return ((this.supportedVideoCodecList >> 3) & 0x01) == 1;
    }

    public void setH265(boolean v) {
        if (v) {
            this.supportedVideoCodecList |= 0x10;
        } else {
            this.supportedVideoCodecList &= ~0x10;
        }
    }

    public boolean getH265() {
        return ((this.supportedVideoCodecList >> 4) & 0x01) == 1;
    }

    public H264OrH265ParameterHelp getH264Parameter() {
        // The constructor flag is false here and true in getH265Parameter, so each array is
        // decoded with its own helper setting.
        H264OrH265ParameterHelp h264OrH265ParameterHelp = new H264OrH265ParameterHelp(false);
        return h264OrH265ParameterHelp.decode(h264Parameter);
    }

    public void setH264Parameter(H264OrH265ParameterHelp h264OrH265ParameterHelp) {
        // encode() runs once here, so later changes to the helper don't reach h264Parameter.
        this.h264Parameter = h264OrH265ParameterHelp.encode();
    }

    public H264OrH265ParameterHelp getH265Parameter() {
        H264OrH265ParameterHelp h264OrH265ParameterHelp = new H264OrH265ParameterHelp(true);
        return h264OrH265ParameterHelp.decode(h265Parameter);
    }

    public void setH265Parameter(H264OrH265ParameterHelp h264OrH265ParameterHelp) {
        this.h265Parameter = h264OrH265ParameterHelp.encode();
    }


    /**
     * Lists every set flag in bit order, each as Name=1 with a trailing space; an empty mask gives
     * an empty string.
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

    @Override
    public String toString() {
        // Decodes both parameter arrays on every call, so the printed parameters reflect the
        // currently stored bytes.
        return "VideoCodecCapability{" +
                "supportedVideoCodecList=" + printSupportedVideoCodecList() +
                ", h264Parameter=" + getH264Parameter().toString() +
                ", h265Parameter=" + getH265Parameter().toString() +
                '}';
    }
}
