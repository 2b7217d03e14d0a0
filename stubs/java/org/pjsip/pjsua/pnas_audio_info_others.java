/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * library that is not available here). Plain Java holder: Further audio parameters: ssrc and end-to-end encryption.
 */
package org.pjsip.pjsua;

public class pnas_audio_info_others {
    private int e2ee_needed;
    private long ssrc;
    private short[] quantum_key;
    private pj_str_t dev_sn;

    public int getE2ee_needed() {
        return e2ee_needed;
    }

    public void setE2ee_needed(int e2ee_needed) {
        this.e2ee_needed = e2ee_needed;
    }

    public long getSsrc() {
        return ssrc;
    }

    public void setSsrc(long ssrc) {
        this.ssrc = ssrc;
    }

    public short[] getQuantum_key() {
        return quantum_key;
    }

    public void setQuantum_key(short[] quantum_key) {
        this.quantum_key = quantum_key;
    }

    public pj_str_t getDev_sn() {
        return dev_sn;
    }

    public void setDev_sn(pj_str_t dev_sn) {
        this.dev_sn = dev_sn;
    }
}
