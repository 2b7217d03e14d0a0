/*
 * Holds an EVS codec offer in the inherited AMR fields, using bitRate and ptime as bit masks. It
 * can be built with fixed default masks, as a copy of four fields, or from a decoded help object
 * that sets one bit per flag equal to 1. That last constructor fixes the layout: twelve rate bits
 * run from bitRate5_9 on 0x0001 to bitRate128 on 0x0800.
 */
package app.call.param;

import com.syvivel.pnas.message.tlv.msg.help.EvsParameterHelp;

public class EvsParam extends AmrParam
{

    /**
     * These constants are plain bit-per-second values, unlike the mask stored in bitRate.
     */
    public static int bitRate5900 = 5900;

    public static int bitRate7200 = 7200;

    public static int bitRate24400 = 24400;

    public EvsParam()
    {
        // 66 is 0x42 = 0x40 + 0x02, which the help-object constructor maps to bitRate24_4 and
        // bitRate7_2. A ptime of 1 is the 20 ms bit.
        setBitRate(66);
        setPtime(1);
        setOverPdcpSupported(false);
    }

    public EvsParam(EvsParam pnasEvsParam)
    {
        setBitRate(pnasEvsParam.getBitRate());
        setPtime(pnasEvsParam.getPtime());
        setOctetAlignedMode(pnasEvsParam.getOctetAlignedMode());
        setOverPdcpSupported(pnasEvsParam.isOverPdcpSupported());
    }

    /**
     * octetAlignedMode is not set here and stays 0. Each mask starts at 0, so a help object with
     * no flags set gives 0 rates and 0 ptimes.
     */
    public EvsParam(EvsParameterHelp evsParam)
    {
        int tmpBiteRate = 0;
        if (1 == evsParam.bitRate5_9)
        {
            tmpBiteRate = tmpBiteRate | 0x0001;
        }
        if (1 == evsParam.bitRate7_2)
        {
            tmpBiteRate = tmpBiteRate | 0x0002;
        }
        if (1 == evsParam.bitRate8)
        {
            tmpBiteRate = tmpBiteRate | 0x0004;
        }
        if (1 == evsParam.bitRate9_6)
        {
            tmpBiteRate = tmpBiteRate | 0x0008;
        }
        if (1 == evsParam.bitRate13_2)
        {
            tmpBiteRate = tmpBiteRate | 0x0010;
        }
        if (1 == evsParam.bitRate16_4)
        {
            tmpBiteRate = tmpBiteRate | 0x0020;
        }
        if (1 == evsParam.bitRate24_4)
        {
            tmpBiteRate = tmpBiteRate | 0x0040;
        }
        if (1 == evsParam.bitRate32)
        {
            tmpBiteRate = tmpBiteRate | 0x0080;
        }
        if (1 == evsParam.bitRate48)
        {
            tmpBiteRate = tmpBiteRate | 0x0100;
        }
        if (1 == evsParam.bitRate64)
        {
            tmpBiteRate = tmpBiteRate | 0x0200;
        }
        if (1 == evsParam.bitRate96)
        {
            tmpBiteRate = tmpBiteRate | 0x0400;
        }
        if (1 == evsParam.bitRate128)
        {
            tmpBiteRate = tmpBiteRate | 0x0800;
        }
        setBitRate(tmpBiteRate);

        int tmpPtime = 0;
        if (1 == evsParam.bitPtime20ms)
        {
            tmpPtime = tmpPtime | 0x0001;
        }
        if (1 == evsParam.bitPtime40ms)
        {
            tmpPtime = tmpPtime | 0x0002;
        }
        if (1 == evsParam.bitPtime60ms)
        {
            tmpPtime = tmpPtime | 0x0004;
        }
        if (1 == evsParam.bitPtime120ms)
        {
            // Bit 0x08 is skipped, so 120 ms lands on 0x10, the same place the AMR ptime masks
            // use.
            tmpPtime = tmpPtime | 0x0010;
        }
        setPtime(tmpPtime);
        
        // This only ever turns the flag on; it otherwise keeps its initial false.
        if (1 == evsParam.bitEvsOverPdcpInd)
        {
            setOverPdcpSupported(true);
        }

    }
}
