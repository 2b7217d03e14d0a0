/*
 * Holds the settings of one AMR-style codec offer as public fields, each with a getter and a
 * setter, and stores values as given with no range check. EvsParam extends it and fills the same
 * fields from its own bit masks.
 */
package app.call.param;

public class AmrParam
{
    /**
     * EvsParam fills this as a bit mask with one bit per rate, not as a rate in bit/s.
     */
    public int bitRate = 0;
    
    public int ptime = 0;

    public int octetAlignedMode = 0;
    
    public boolean overPdcpSupported = false;
    /** DTX offered; the negotiated EVS param keeps it when both sides offer it. */
    public boolean dtx = false;
    
    public AmrParam()
    {
        super();
    }

    public int getBitRate()
    {
        return bitRate;
    }

    public void setBitRate(int bitRate)
    {
        this.bitRate = bitRate;
    }

    public int getPtime()
    {
        return ptime;
    }

    public void setPtime(int ptime)
    {
        this.ptime = ptime;
    }

    public int getOctetAlignedMode()
    {
        return octetAlignedMode;
    }

    public void setOctetAlignedMode(int octetAlignedMode)
    {
        this.octetAlignedMode = octetAlignedMode;
    }

    /**
     * @return the overPdcpSupported
     */
    public boolean isOverPdcpSupported()
    {
        return overPdcpSupported;
    }

    /**
     * @param overPdcpSupported the overPdcpSupported to set
     */
    public void setOverPdcpSupported(boolean overPdcpSupported)
    {
        this.overPdcpSupported = overPdcpSupported;
    }
    

    public boolean isDtx()
    {
        return dtx;
    }

    public void setDtx(boolean dtx)
    {
        this.dtx = dtx;
    }
}
