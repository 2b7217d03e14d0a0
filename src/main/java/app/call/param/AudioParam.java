/*
 * Describes one side's audio offer. It holds a bit mask of the offered codecs, the AMR settings as
 * inline masks, and AMR-WB and EVS settings in sub-objects that may be null. It also holds the RTP
 * address and port, the local SSRC, the codec priority, the DTX flag and a media attribute.
 * Instances come from a fixed local default, from a copy of another param, or from a decoded
 * AudioDescription, and the decoding constructor fixes which bit means which codec or option. The
 * static constants name those bits and some plain rate and ptime values, and ipToString formats a
 * packed IPv4 address.
 */
package app.call.param;

import com.syvivel.pnas.message.tlv.msg.obj.AudioDescription;

public class AudioParam
{
    // codec type mask
    public static int CODEC_BIT_1                  = 0x0001;           // AMR

    public static int CODEC_BIT_2                  = 0x0002;           // NVOC

    public static int CODEC_BIT_4                  = 0x0004;           // AMR WB

    public static int CODEC_BIT_8                  = 0x0008;           // ACELP

    public static int CODEC_BIT_16                 = 0x0010;

    public static int CODEC_BIT_32                 = 0x0020;

    public static int CODEC_BIT_64                 = 0x0040;           // AMBE2

    public static int CODEC_BIT_128                = 0x0080;           // EVS

    public static int CODEC_BIT_256                = 0x0100;

    // AMR BITRATE
    public static int FLAG_1                       = 0x01;               // 4.75

    public static int FLAG_2                       = 0x02;               // 12.2

    public static int FLAG_4                       = 0x04;

    public static int FLAG_8                       = 0x08;

    public static int FLAG_16                      = 0x10;

    public static int FLAG_32                      = 0x20;

    public static int FLAG_64                      = 0x40;

    public static int FLAG_128                     = 0x80;

    public static int FLAG_256                     = 0x100;

    public static int FLAG_512                     = 0x200;

    public static int FLAG_1024                    = 0x400;

    public static int FLAG_2048                    = 0x800;

    public static int BITRATE_6600                 = 6600;

    public static int BITRATE_23050                = 23050;

    public static int BITRATE_2200                 = 2200;

    public static int BITRATE_2400                 = 2400;

    public static int BITRATE_4750                 = 4750;

    public static int BITRATE_12200                = 12200;

    public static int BITRATE_3600                 = 3600;

    // Audio PTIME
    public static int PTIME_20                     = 20;

    public static int PTIME_40                     = 40;

    public static int PTIME_60                     = 60;

    public static int PTIME_80                     = 80;

    public static int PTIME_120                    = 120;

    public static byte FORMAT_FLAG_1               = 0x01;

    public static byte FORMAT_FLAG_2               = 0x02;

    public static byte FORMAT_FLAG_4               = 0x04;

    public static byte FORMAT_FLAG_16              = 0x10;

    public static byte BYTE_FLAG_1                 = 0x01;

    public static byte BYTE_FLAG_2                 = 0x02;

    /**
     * BYTE_FLAG_16 and BYTE_FLAG_32 equal the format bits 0x10 (byte alignment) and 0x20 (save
     * mode) that the decoding constructor sets in octetAlignedMode.
     */
    public static byte BYTE_FLAG_16                = 0x10;

    public static byte BYTE_FLAG_32                = 0x20;

    /**
     * One bit per offered codec, as set by the AudioDescription constructor: 0x01 AMR, 0x02 NVOC,
     * 0x04 AMR WB, 0x08 ACELP, 0x40 AMBE2, 0x80 EVS. That constructor never sets 0x10, 0x20 or
     * 0x100.
     */
    public int      codecMask                   = 0;

    public boolean    amrOverPdcpSupported        = false;

    public short      rtpPort                     = 0;

    /**
     * AMR rate mask, not a rate in bit/s: 0x01 comes from bitRate4_75 and 0x02 from bitRate12_2,
     * matching FLAG_1 and FLAG_2.
     */
    public int        amrBitrate                  = 0;
    
    /**
     * A mask rather than milliseconds, unlike the PTIME_* constants: 0x01, 0x02, 0x04 and 0x10
     * come from the 20, 40, 60 and 120 ms flags.
     */
    public int ptime = 0;

    public int        octetAlignedMode            = 0;

    public PnasIpAddress  ipAddress              = null;

    /**
     * May be null. The decoding constructor creates it only when the description has an AMR-WB
     * block, and the copy constructor checks for null before copying.
     */
    public AmrWbParam amrWbParam                  = null;

    /**
     * May be null under the same rules as amrWbParam, keyed on the EVS parameter block and codec
     * bit 0x80.
     */
    public EvsParam   evsParam                    = null;

    public int      localAudioSsrc                = 0;
    
    /**
     * Stays 0 unless the description carries a codec priority list.
     */
    public int codecPriority = 0;
    /** AMR DTX (discontinuous transmission) offered; the negotiated param keeps it when both sides offer it. */
    public boolean amrDtx = false;
    /** Media attribute of the local side, carried into the negotiated param. */
    public int mediaAttribute = 0;
    

    public AudioParam()
    {
        //default config
        //1.support NVOC/AMR WB/AMBE2/EVS
        this.codecMask = 0xc6;
        //2.amr config
        if ((this.codecMask & 0x01) == 0x01)
        {
            // Skipped with the default mask because 0xc6 & 0x01 is 0, so the AMR fields keep their
            // initial value 0.
            this.amrOverPdcpSupported = false;
            this.octetAlignedMode = 0x30;
            this.amrBitrate = 0x03;
            this.ptime = 0x01;
        }
        //3.amr wb config
        if ((this.codecMask & 0x04) == 0x04)
        {
            // Runs with the default mask because 0xc6 & 0x04 equals 0x04; the EVS block below runs
            // too, because 0xc6 & 0x80 equals 0x80.
            amrWbParam = new AmrWbParam();
        }
        //4.evs config
        if ((this.codecMask & 0x80) == 0x80)
        {
            this.evsParam = new EvsParam();
        }

        this.ipAddress = new PnasIpAddress();
        this.rtpPort = 0;
        //5.local audio ssrc
        this.localAudioSsrc = 0;
    }

    /**
     * Copies the AMR fields only when the source's AMR bit is set. It deep-copies each sub-param
     * only when both its codec bit is set and the object exists, so a set bit with a null
     * sub-param yields null here too.
     */
    public AudioParam(AudioParam pnasAudioParam)
    {
        this.codecMask = pnasAudioParam.codecMask;
        if ((pnasAudioParam.getCodecMask() & 0x01) == 0x01)
        {
            this.amrOverPdcpSupported = pnasAudioParam.isAmrOverPdcpSupported();
            this.octetAlignedMode = pnasAudioParam.getOctetAlignedMode();
            this.amrBitrate = pnasAudioParam.getAmrBitrate();
            this.ptime = pnasAudioParam.getPtime();
        }
        if (((pnasAudioParam.getCodecMask() & 0x04) == 0x04) && (pnasAudioParam.getAmrWbParam() != null))
        {
            amrWbParam = new AmrWbParam(pnasAudioParam.getAmrWbParam());
        }
        if ((pnasAudioParam.getCodecMask() & 0x80) == 0x80 && (pnasAudioParam.getEvsParam() != null))
        {
            this.evsParam = new EvsParam(pnasAudioParam.getEvsParam());
        }
        this.codecPriority = pnasAudioParam.getCodecPriority();
        // The source's ipAddress must be non-null because it is dereferenced. A new PnasIpAddress
        // is built from its value, so the two params do not share one address object.
        this.ipAddress = new PnasIpAddress(pnasAudioParam.getIpAddress().getIpAddress());
        this.rtpPort = pnasAudioParam.getRtpPort();
        this.localAudioSsrc = pnasAudioParam.getLocalAudioSsrc();
        this.mediaAttribute = pnasAudioParam.getMediaAttribute();
    }

    public AudioParam(AudioDescription descr)
    {
        this.ipAddress = new PnasIpAddress(descr.getIpAddressString());
        this.rtpPort = descr.getPort();
        // Without a priority list codecPriority keeps its default 0.
        if(descr.getAudioCodecListPriority() != null)
        {
            this.codecPriority = descr.getAudioCodecListPriorityInt();
        }
        // The mask is reset before OR-ing so only codecs flagged in the description appear; for
        // example, AMR plus EVS gives 0x0001 | 0x0080 = 0x0081.
        this.codecMask = 0;

        // amr
        if (descr.getAmr())
        {
            this.codecMask |= 0x0001;
        }
        // nvoc
        if (descr.getNvoc())
        {
            this.codecMask |= 0x0002;
        }
        // amr wb
        if (descr.getAmrWb())
        {
            this.codecMask |= 0x0004;
        }

        // acelp
        if (descr.getAcelp())
        {
            this.codecMask |= 0x0008;
        }

        //ambe2
        if (descr.getAMBE2())
        {
            this.codecMask |= 0x0040;
        }

        // evs
        if (descr.getEvs())
        {
            this.codecMask |= 0x0080;
        }

        // amr para
        if (descr.getAmrParameter() != null)
        {

            // The AMR block is decoded whenever the description has it, whether or not the AMR
            // codec bit was set above. Each flag equal to 1 ORs its bit into a field that starts
            // at 0.
            if (1 == descr.getAmrParameter().bitRate12_2)
            {
                this.amrBitrate = this.amrBitrate | 0x0002;
            }
            if (1 == descr.getAmrParameter().bitRate4_75)
            {
                this.amrBitrate = this.amrBitrate | 0x0001;
            }
            
            if (1 == descr.getAmrParameter().bitPtime20ms)
            {
                this.ptime = this.ptime | 0x0001;
            }
            if (1 == descr.getAmrParameter().bitPtime40ms)
            {
                this.ptime = this.ptime | 0x0002;
            }
            if (1 == descr.getAmrParameter().bitPtime60ms)
            {
                this.ptime = this.ptime | 0x0004;
            }
            if (1 == descr.getAmrParameter().bitPtime120ms)
            {
                this.ptime = this.ptime | 0x0010;
            }
            
            if (1 == descr.getAmrParameter().bitFormatByteAlignment)
            {
                this.octetAlignedMode = this.octetAlignedMode | 0x0010;
            }
            if (1 == descr.getAmrParameter().bitFormatSaveMode)
            {
                this.octetAlignedMode = this.octetAlignedMode | 0x0020;
            }

        }

        // amr wb para
        if (descr.getAmrWbParameter() != null)
        {
            // Created from the parameter block alone, independent of codec bit 0x04; with no block
            // the field stays null.
            amrWbParam = new AmrWbParam(descr.getAmrWbParameter());
        }

        //evs para
        if (descr.getEvsParameter() != null)
        {
            // Same rule as the AMR-WB block: the presence of the EVS parameter block decides, not
            // codec bit 0x80.
            this.evsParam = new EvsParam(descr.getEvsParameter());
        }

    }

    public boolean isAmrOverPdcpSupported()
    {
        return amrOverPdcpSupported;
    }

    public void setAmrOverPdcpSupported(boolean isAMROverPDCPSupported)
    {
        this.amrOverPdcpSupported = isAMROverPDCPSupported;
    }

    public short getRtpPort()
    {
        return rtpPort;
    }

    public void setRtpPort(short rtpPort)
    {
        this.rtpPort = rtpPort;
    }

    public  PnasIpAddress getIpAddress()
    {
        return ipAddress;
    }

    public void setIpAddress(PnasIpAddress ipAddr)
    {
        this.ipAddress = ipAddr;
    }

    public int getAmrBitrate()
    {
        return amrBitrate;
    }

    public void setAmrBitrate(int amrBitrate)
    {
        this.amrBitrate = amrBitrate;
    }

    public int getPtime()
    {
        return ptime;
    }

    public void setPtime(int audioPtime)
    {
        this.ptime = audioPtime;
    }


    public static String ipToString(int IP4)
    {
        int u1 = 0xFF;
        int u2 = 0xFF << 8;
        int u3 = 0xFF << 16;
        int u4 = 0xFF << 24;
        StringBuilder ipStr = new StringBuilder();
        ipStr.append(IP4 & u1).append(".");
        ipStr.append((IP4 & u2) >> 8).append(".");
        ipStr.append((IP4 & u3) >> 16).append(".");
        ipStr.append((IP4 & u4) >>> 24);
        return ipStr.toString();
    }

    public int getCodecMask()
    {
        return codecMask;
    }

    public int getOctetAlignedMode()
    {
        return octetAlignedMode;
    }

    public void setOctetAlignedMode(int octetAlignedMode)
    {
        this.octetAlignedMode = octetAlignedMode;
    }

    public AmrWbParam getAmrWbParam()
    {
        return amrWbParam;
    }

    public void setCodecMask(int audioCodecList)
    {
        this.codecMask = audioCodecList;
    }

    public EvsParam getEvsParam()
    {
        return evsParam;
    }

    public int getCodecPriority()
    {
        return codecPriority;
    }

    public int getLocalAudioSsrc()
    {
        return localAudioSsrc;
    }

    public void setLocalAudioSsrc(int localAudioSsrc)
    {
        this.localAudioSsrc = localAudioSsrc;
    }

    public boolean isAmrDtx()
    {
        return amrDtx;
    }

    public void setAmrDtx(boolean amrDtx)
    {
        this.amrDtx = amrDtx;
    }

    public int getMediaAttribute()
    {
        return mediaAttribute;
    }

    public void setMediaAttribute(int mediaAttribute)
    {
        this.mediaAttribute = mediaAttribute;
    }
}
