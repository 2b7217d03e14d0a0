/*
 * Packs UE capability flags into a two-byte field and unpacks them again. The first byte holds
 * seven one-bit flags at bits 0 to 6, and the second byte is reserved. decode writes the public
 * fields of this instance in place and returns the same object, so callers read the flags off the
 * result.
 */
package com.syvivel.pnas.message.tlv.msg.help;

import app.util2.LogUtil2;

public class UeZenlavioCapabilityHelp
{
    private static final String TAG = "UeZenlavioCapabilityHelp";

    /**
     * Each flag must be 0 or 1, because encode shifts the raw value without masking it and a
     * larger value would spill into the neighbouring bits.
     */
    public byte bitE2EE = 0;
    public byte bitPdcpHC = 0;
    public byte bitAmrOverPdcp = 0;
    public byte bitHaflDuplexPCall = 0;
    public byte bitNasVideo = 0;
    public byte bitChangePwd = 0;
    public byte bitSupportHttps = 0;
    public byte bitRsv2;

    public UeZenlavioCapabilityHelp()
    {
        bitE2EE = 0;
        bitPdcpHC = 0;
        bitAmrOverPdcp = 0;
        bitHaflDuplexPCall = 0;
        bitNasVideo = 0;
        bitChangePwd = 0;
        bitSupportHttps = 0;

        bitRsv2 = 0x0;

    }

    public byte[] encode()
    {
        byte[] bytes = new byte[2];
        // For example, bitE2EE=1 and bitNasVideo=1 give 1 | (1 << 4) = 0x11; the 0x7f mask keeps
        // bit 7 clear.
        bytes[0] = (byte)((bitE2EE | (bitPdcpHC << 1) | (bitAmrOverPdcp << 2) |
                (bitHaflDuplexPCall << 3) | (bitNasVideo << 4) | (bitChangePwd << 5) | (bitSupportHttps << 6))
            & 0x7f);

        // The second byte is always written as 0; bitRsv2 is never encoded, so a value read into
        // it by decode is lost on the next encode.
        bytes[1] = 0;

        return bytes;
    }

    public UeZenlavioCapabilityHelp decode(byte[] buf)
    {
        // The input must be exactly two bytes; any other length is logged and leaves every field
        // unchanged.
        if((buf == null) || (buf.length != 2))
        {
            LogUtil2.error(TAG, "buf is null");
            return this;
        }

        // buf[0] is sign-extended into an int, but each flag takes one masked bit from 0 to 6, so
        // the sign does not affect any flag.
        int value = buf[0];

        bitE2EE = (byte)(value & 0x1);
        bitPdcpHC = (byte)((value >> 1) & 0x1);
        bitAmrOverPdcp = (byte)((value >> 2) & 0x1);
        bitHaflDuplexPCall = (byte)((value >> 3) & 0x1);
        bitNasVideo = (byte)((value >> 4) & 0x1);
        bitChangePwd = (byte)((value >> 5) & 0x1);
        bitSupportHttps = (byte)((value >> 6) & 0x1);
        bitRsv2 = buf[1];
        return this;
    }

    @Override
    public String toString()
    {
        return "UeZenlavioCapabilityHelp{" +
            "bitE2EE=" + bitE2EE +
            ", bitPdcpHC=" + bitPdcpHC +
            ", bitAmrOverPdcp=" + bitAmrOverPdcp +
            ", bitHaflDuplexPCall=" + bitHaflDuplexPCall +
            ", bitNasVideo=" + bitNasVideo +
            ", bitChangePwd=" + bitChangePwd +
            ", bitSupportHttps=" + bitSupportHttps +
            ", bitRsv2=" + bitRsv2 +
            '}';
    }
}
