/*
 * Carries the per-call flags: emergency, pre-occupied, audio and video end-to-end encryption,
 * floor, answer, floor request and low bitrate. They are either set one at a time or copied from a
 * decoded CallRequest. GroupCall reads them back when it builds its CallAccept.
 */
package app.call.param;

import com.syvivel.pnas.message.tlv.msg.CallRequest;

public class CallAttributes
{
    public boolean emergency       = false;
    
    public boolean preOccupied     = false;

    public boolean audioE2ee           = false;

    public boolean videoE2ee           = false;

    public boolean floor           = false;
    
    public boolean answer      = false;
    
    public boolean floorRequest = false;
    /** Low bitrate mode: the NVOC codec runs at 2200 instead of 2400 bit/s. */
    public boolean lowBitrateMode = false;
    

    public CallAttributes()
    {
     
    }

    /**
     * Copies seven flags from the request. lowBitrateMode is not read here and stays false.
     */
    public CallAttributes(CallRequest p_callRequest)
    {
        this.emergency = p_callRequest.getEmergency();
        
        this.preOccupied = p_callRequest.getPreOccupied();

        this.audioE2ee = p_callRequest.getAudioE2EE();

        this.videoE2ee = p_callRequest.getVideoE2EE();

        this.floor = p_callRequest.getFloor();

        this.answer = p_callRequest.getAnswer();
        
        this.floorRequest = p_callRequest.getFloorReq();
        
    }

    public boolean isEmergency()
    {
        return emergency;
    }

    public void setEmergency(boolean isEmergency)
    {
        this.emergency = isEmergency;
    }

    /**
     * There is no setter, so outside the CallRequest constructor this flag changes only by writing
     * the public field.
     */
    public boolean isPreOccupied()
    {
        return preOccupied;
    }

    public boolean isAudioE2ee()
    {
        return audioE2ee;
    }

    public void setAudioE2ee(boolean isE2ee)
    {
        this.audioE2ee = isE2ee;
    }

    public boolean isVideoE2ee()
    {
        return videoE2ee;
    }

    public void setVideoE2ee(boolean isE2ee)
    {
        this.videoE2ee = isE2ee;
    }

    public boolean isFloor()
    {
        return floor;
    }

    public void setFloor(boolean isForbidRotFloor)
    {
        this.floor = isForbidRotFloor;
    }

    public boolean isAnswer()
    {
        return answer;
    }

    public void setAnswer(boolean isFoaoroacsu)
    {
        this.answer = isFoaoroacsu;
    }

    public boolean isFloorRequest()
    {
        return floorRequest;
    }
    
    public void setFloorRequest(boolean floorRequest)
    {
        this.floorRequest = floorRequest;
    }
    
    /**
     * The output omits videoE2ee, floorRequest and lowBitrateMode, and labels audioE2ee, floor and
     * answer as isE2ee, isForbidRotFloor and isFoaoroacsu, so log text does not match the field
     * names.
     */
    @Override
    public String toString()
    {
        return "PnasCallAttribute [isEmergency=" + emergency + ", isPreOccupy=" + preOccupied + ", isE2ee=" + audioE2ee
                + ", isForbidRotFloor=" + floor + ", isFoaoroacsu=" + answer + "]";
    }

    /**
     * There is no setter; the flag changes only through the public field.
     */
    public boolean isLowBitrateMode()
    {
        return lowBitrateMode;
    }
}
