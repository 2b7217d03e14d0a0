/*
 * Holds an H.264 video offer as two bit masks, one for frame rate and one for resolution. It can
 * be built from defaults, as a copy, or from a decoded help object that sets one bit per flag
 * equal to 1.
 */
package app.call.param;

import com.syvivel.pnas.message.tlv.msg.help.H264OrH265ParameterHelp;

public class H264Param
{
    
    public int frameRateMask         = 0;
    public int resolutionMask           = 0;
    

    /**
     * The default frame-rate mask 0xf sets all four bits, bitFrameRate1 through bitFrameRate4.
     */
    public H264Param()
    {
        //default config
        this.frameRateMask = 0xf;
        // 0x1863 is 0x1000 + 0x800 + 0x40 + 0x20 + 0x02 + 0x01, which the help-object constructor
        // maps to 4096x2160, 2048x1080, 640x480, 352x288, 1280x720 and 1920x1088.
        this.resolutionMask = 0x1863;
    }
    
    public H264Param(H264Param pnasH264Param)
    {
        this.frameRateMask = pnasH264Param.getFrameRateMask();
        this.resolutionMask = pnasH264Param.getResolutionMask();
    }

    /**
     * Both masks start at 0 here, so a help object with no flags set gives zero masks.
     */
    public H264Param(H264OrH265ParameterHelp h264Param)
    {
        if (1 == h264Param.bitFrameRate1)
        {
            this.frameRateMask |= 0x01;
        }
        if (1 == h264Param.bitFrameRate2)
        {
            this.frameRateMask |= 0x02;
        }
        if (1 == h264Param.bitFrameRate3)
        {
            this.frameRateMask |= 0x04;
        }
        if (1 == h264Param.bitFrameRate4)
        {
            this.frameRateMask |= 0x08;
        }

        if (1 == h264Param.bit1920x1088)
        {
            this.resolutionMask |= 0x01;
        }
        if (1 == h264Param.bit1280x720)
        {
            this.resolutionMask |= 0x02;
        }
        // 1024x768 takes 0x08 and 800x600 takes 0x04, so the bits do not follow the order of the
        // checks. Bit 0x400 is not set by any flag in this constructor.
        if (1 == h264Param.bit1024x768)
        {
            this.resolutionMask |= 0x08;
        }
        if (1 == h264Param.bit800x600)
        {
            this.resolutionMask |= 0x04;
        }
        if (1 == h264Param.bit176x144)
        {
            this.resolutionMask |= 0x10;
        }
        if (1 == h264Param.bit352x288)
        {
            this.resolutionMask |= 0x20;
        }
        if (1 == h264Param.bit640x480)
        {
            this.resolutionMask |= 0x40;
        }
        if (1 == h264Param.bit320x240)
        {
            this.resolutionMask |= 0x80;
        }
        if (1 == h264Param.bit720x576)
        {
            this.resolutionMask |= 0x100;
        }
        if (1 == h264Param.bit704x576)
        {
            this.resolutionMask |= 0x200;
        }
        if (1 == h264Param.bit2048x1080)
        {
            this.resolutionMask |= 0x800;
        }
        if (1 == h264Param.bit4096x2160)
        {
            this.resolutionMask |= 0x1000;
        }

    }

    public int getFrameRateMask()
    {
        return frameRateMask;
    }

    public void setFrameRateMask(int videoFps)
    {
        this.frameRateMask = videoFps;
    }

    public int getResolutionMask()
    {
        return resolutionMask;
    }

    public void setResolutionMask(int videoRatio)
    {
        this.resolutionMask = videoRatio;
    }
    
   
}
