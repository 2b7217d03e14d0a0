/*
 * Holds an AMR-WB codec offer as three bit masks for bit rate, packet time and payload format,
 * plus an encrypt-library flag and a DTX flag. It can be built three ways: from defaults, as a
 * copy of another instance, or from a decoded parameter help object. The help-object constructor
 * is the one that fixes which bit stands for which flag, and the default masks follow the same
 * layout.
 */
package app.call.param;

import com.syvivel.pnas.message.tlv.msg.help.AmrWbParameterHelp;

public class AmrWbParam
{
    /**
     * Bits 0x01 to 0x100 cover nine rates, so the value does not fit in a byte.
     */
    public int bitrateMask         = 0;
    public int ptimeMask           = 0;
    public int formatMask          = 0x0; 
    public boolean encryptLibSupported = false;
    /** DTX of the negotiated param; negotiation always turns it off. */
    public boolean dtx = false;
    

    /**
     * Default masks follow the bit layout of the help-object constructor. Bitrate 0x81 is 0x80 +
     * 0x01, which is bitRate23_05 and bitRate6_6.
     */
    public AmrWbParam()
    {
        //default config
        this.bitrateMask = 0x81;
        // 0x15 is 0x10 + 0x04 + 0x01, which is the 120, 60 and 20 ms bits; the 40 ms bit 0x02 is
        // clear.
        this.ptimeMask = 0x15;
        // 0x30 sets both format bits: 0x10 for byte alignment and 0x20 for save mode.
        this.formatMask = 0x30;
        this.encryptLibSupported = false;
    }

    public AmrWbParam(AmrWbParam pnasAmrWbParam)
    {
        this.bitrateMask = pnasAmrWbParam.bitrateMask;
        this.ptimeMask = pnasAmrWbParam.ptimeMask;
        this.formatMask = pnasAmrWbParam.formatMask;
        this.encryptLibSupported = pnasAmrWbParam.encryptLibSupported;
    }

    /**
     * Each mask starts at 0 and gains one bit for every flag that equals exactly 1; any other
     * value leaves its bit clear, so an object with no flags set gives all-zero masks.
     */
    public AmrWbParam(AmrWbParameterHelp amrWbParam)
    {
        if (1 == amrWbParam.bitRate6_6)
        {
            this.bitrateMask |= 0x01;
        }
        if (1 == amrWbParam.bitRate8_85)
        {
            this.bitrateMask |= 0x02;
        }
        if (1 == amrWbParam.bitRate12_65)
        {
            this.bitrateMask |= 0x04;
        }
        if (1 == amrWbParam.bitRate14_25)
        {
            this.bitrateMask |= 0x08;
        }
        if (1 == amrWbParam.bitRate15_85)
        {
            this.bitrateMask |= 0x10;
        }
        if (1 == amrWbParam.bitRate18_25)
        {
            this.bitrateMask |= 0x20;
        }
        if (1 == amrWbParam.bitRate19_85)
        {
            this.bitrateMask |= 0x40;
        }
        if (1 == amrWbParam.bitRate23_05)
        {
            this.bitrateMask |= 0x80;
        }
        if (1 == amrWbParam.bitRate23_85)
        {
            this.bitrateMask |= 0x100;
        }

        if (1 == amrWbParam.bitPtime20ms)
        {
            this.ptimeMask |= 0x01;
        }
        if (1 == amrWbParam.bitPtime40ms)
        {
            this.ptimeMask |= 0x02;
        }
        if (1 == amrWbParam.bitPtime60ms)
        {
            this.ptimeMask |= 0x04;
        }
        if (1 == amrWbParam.bitPtime120ms)
        {
            // Bit 0x08 is skipped, so 120 ms lands on 0x10, the same place the default mask and
            // the AMR ptime mask use.
            this.ptimeMask |= 0x10;
        }

        if (1 == amrWbParam.bitFormatByteAlignment)
        {
            this.formatMask |= 0x10;
        }
        if (1 == amrWbParam.bitFormatSaveMode)
        {
            this.formatMask |= 0x20;
        }
        
        if(1 == amrWbParam.bitAmrwbEncryptLib)
        {
            this.encryptLibSupported = true;
        }
            
    }

    public int getBitrateMask()
    {
        return bitrateMask;
    }

    public void setBitrateMask(int amrBitrate)
    {
        this.bitrateMask = amrBitrate;
    }

    public int getPtimeMask()
    {
        return ptimeMask;
    }

    public void setPtimeMask(int audioPtime)
    {
        this.ptimeMask = audioPtime;
    }

    public int getFormatMask()
    {
        return formatMask;
    }

    public void setFormatMask(int octetAlignedMode)
    {
        this.formatMask = octetAlignedMode;
    }


    public boolean isEncryptLibSupported()
    {
        return encryptLibSupported;
    }

    public void setEncryptLibSupported(boolean amrwbEncryptLibSupported)
    {
        this.encryptLibSupported = amrwbEncryptLibSupported;
    }

    
    
    
    

    public void setDtx(boolean dtx)
    {
        this.dtx = dtx;
    }
}
