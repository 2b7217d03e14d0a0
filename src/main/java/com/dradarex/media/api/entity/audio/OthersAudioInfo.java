/*
 * Plain bean with per-call audio extras: an SSRC, a key as a short array, a device serial string
 * and an end-to-end flag.
 */
package com.dradarex.media.api.entity.audio;

public class OthersAudioInfo {

    /**
     * 语音同源产生的
     */
    private long ssrc;
    
    /**
     * 量子密钥
     */
    private short[] quantumKey;
    
    private String devSN;

    /**
     * 是否需要端到端
     */
    private int isNeedE2ee;

    public int getIsNeedE2ee() {
        return isNeedE2ee;
    }

    public void setIsNeedE2ee(int isNeedE2ee) {
        this.isNeedE2ee = isNeedE2ee;
    }

    public long getSsrc() {
        return ssrc;
    }

    public void setSsrc(long ssrc) {
        this.ssrc = ssrc;
    }

    /**
     * The key array is stored and returned by reference, not copied, so changing it after
     * setQuantumKey or through this getter changes what every holder of the object sees.
     */
    public short[] getQuantumKey() {
        return quantumKey;
    }

    public void setQuantumKey(short[] quantumKey) {
        this.quantumKey = quantumKey;
    }

    public String getDevSN() {
        return devSN;
    }

    public void setDevSN(String devSN) {
        this.devSN = devSN;
    }
}
