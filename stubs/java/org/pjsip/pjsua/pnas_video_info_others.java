/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * library that is not available here). Plain Java holder: Further video parameters: capture device, caller side, orientation, ssrc, encryption.
 */
package org.pjsip.pjsua;

public class pnas_video_info_others {
    private int cap_dev;
    private int lord_called;
    private int orient;
    private long ssrc;
    private int e2ee_needed;

    public int getCap_dev() {
        return cap_dev;
    }

    public void setCap_dev(int cap_dev) {
        this.cap_dev = cap_dev;
    }

    public int getLord_called() {
        return lord_called;
    }

    public void setLord_called(int lord_called) {
        this.lord_called = lord_called;
    }

    public int getOrient() {
        return orient;
    }

    public void setOrient(int orient) {
        this.orient = orient;
    }

    public long getSsrc() {
        return ssrc;
    }

    public void setSsrc(long ssrc) {
        this.ssrc = ssrc;
    }

    public int getE2ee_needed() {
        return e2ee_needed;
    }

    public void setE2ee_needed(int e2ee_needed) {
        this.e2ee_needed = e2ee_needed;
    }
}
